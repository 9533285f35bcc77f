/* Stand-in for the Facebook Audience Network SDK, an ad service that is not run here: only the members this app calls. */
package com.facebook.ads;

/**
 * Any ad: NativeAd and InterstitialAd.
 */
public interface Ad {
}
