/* Stand-in for the Facebook Audience Network SDK, an ad service that is not run here: only the members this app calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

import com.google.android.gms.ads.AdRequest;

/**
 * A native ad. Loads fill only when AdRequest.fill is set; the filled ad has plain texts.
 */
public class NativeAd implements Ad {
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad and tells the listener: onAdLoaded when filled, onError otherwise. */
    public void loadAd() {
        // Reports before loadAd returns, while the SDK reports on a later callback.
        loaded = AdRequest.fill;
        if (loaded) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /** Unregisters the views of an earlier registerViewForInteraction. */
    public void unregisterView() {
    }

    public boolean hasCallToAction() {
        return loaded;
    }

    public String getAdvertiserName() {
        return "Sample ad";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public String getAdBodyText() {
        return "An ad shown by the ad stand-in.";
    }

    /**
     * Does nothing: unlike the SDK, no view becomes clickable, so onAdClicked never fires.
     */
    public void registerViewForInteraction(View view, AdIconView icon, List<View> clickableViews) {
    }
}
