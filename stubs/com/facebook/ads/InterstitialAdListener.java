/* Stand-in for the Facebook Audience Network SDK, which can't be had here: only the members this app calls. */
package com.facebook.ads;

public interface InterstitialAdListener {
    /** Loaded. */
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    /** Clicked. */
    void b(Ad ad);

    /** Displayed. */
    void c(Ad ad);

    /** Dismissed. */
    void d(Ad ad);

    /** Impression logged. */
    void e(Ad ad);
}
