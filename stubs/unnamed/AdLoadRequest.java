/* Stand-in for the Google Mobile Ads SDK's interstitial, which can't be had here: only the members this app calls. */
package unnamed;

/**
 * An ad request. No ad stand-in fills a load unless a test sets fill.
 */
public class AdLoadRequest {
    /** Whether the ad stand-ins answer loads with an ad; false means "no fill". */
    public static boolean fill;

    public static class Builder {
        public AdLoadRequest build() {
            return new AdLoadRequest();
        }
    }
}
