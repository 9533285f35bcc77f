/* Stand-in for the Facebook Audience Network SDK, which can't be had here: only the members this app calls. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import unnamed.AdLoadRequest;

/**
 * A full-screen ad. Loads fill only when AdLoadRequest.fill is set; a shown ad is closed by the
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

    /** Loads. */
    public void a() {
        loaded = AdLoadRequest.fill;
    }

    /** Destroys. */
    public void b() {
        loaded = false;
    }

    /** Whether an ad is loaded. */
    public boolean c() {
        return loaded;
    }

    /** Shows the loaded ad; its listener's d() tells that it was closed. */
    public void d() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.d(InterstitialAd.this);
            }
        });
    }
}
