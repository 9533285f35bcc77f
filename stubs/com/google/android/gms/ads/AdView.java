/* Stand-in for the Google Mobile Ads SDK's banner, which can't be had here: only the members this app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner: a grey bar once a request fills, nothing otherwise.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(AdRequest.fill ? Color.LTGRAY : Color.TRANSPARENT);
    }

    /**
     * Releases nothing, unlike the SDK's destroy.
     */
    public void destroy() {
    }

    /** Pauses the banner; a real one stops refreshing, this one has nothing to refresh. */
    public void pause() {
    }

    /** Resumes a paused banner. */
    public void resume() {
    }
}
