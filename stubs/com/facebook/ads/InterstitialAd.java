/* Stand-in for the Facebook Audience Network SDK, an ad service that is not run here: only the members this app calls. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A full-screen ad. Loads fill only when AdRequest.fill is set; a shown ad is closed by the
 * user at once, on the next turn of the main loop.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls no listener method, unlike the SDK, which reports onAdLoaded or onError.
     */
    public void loadAd() {
        loaded = AdRequest.fill;
    }

    public void destroy() {
        loaded = false;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; its listener's onInterstitialDismissed tells that it was closed. */
    public void show() {
        // Never calls onInterstitialDisplayed, unlike the SDK.
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }
}
