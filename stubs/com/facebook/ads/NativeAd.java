/* Stand-in for the Facebook Audience Network SDK, which can't be had here: only the members this app calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

import unnamed.AdLoadRequest;

/**
 * A native ad. Loads fill only when AdLoadRequest.fill is set; the filled ad has plain texts.
 */
public class NativeAd implements Ad {
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad and tells the listener: a(this) when filled, onError otherwise. */
    public void i() {
        loaded = AdLoadRequest.fill;
        if (loaded) {
            listener.a(this);
        } else {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /** Unregisters the views of an earlier registerViewForInteraction. */
    public void u() {
    }

    /** Whether the ad has a call to action. */
    public boolean k() {
        return loaded;
    }

    /** Title. */
    public String m() {
        return "Sample ad";
    }

    /** Call to action. */
    public String n() {
        return "Install";
    }

    /** Social context. */
    public String o() {
        return "Sponsored";
    }

    /** Body. */
    public String p() {
        return "An ad shown by the ad stand-in.";
    }

    public void registerViewForInteraction(View view, AdIconView icon, List<View> clickableViews) {
    }
}
