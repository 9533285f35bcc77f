/* Stand-in for the Google Mobile Ads SDK's interstitial, which can't be had here: only the members this app calls. */
package unnamed;

public abstract class AdCallback {
    public void onAdClosed() {
    }
}
