/* Stand-in for the Google Mobile Ads SDK's interstitial, which can't be had here: only the members this app calls. */
package com.google.android.gms.ads;

/**
 * An ad request. No ad stand-in fills a load unless a test sets fill.
 */
public class AdRequest {
    /** Whether the ad stand-ins answer loads with an ad; false means "no fill". */
    public static boolean fill;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
