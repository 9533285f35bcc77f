/* Stand-in for the Facebook Audience Network SDK, which can't be had here: only the members this app calls. */
package com.facebook.ads;

/**
 * Any ad: NativeAd and InterstitialAd.
 */
public interface Ad {
}
