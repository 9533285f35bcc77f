/* Stand-in for the Google Mobile Ads SDK's banner, which can't be had here: only the members this app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AdLoadRequest;

/**
 * A banner: a grey bar once a request fills, nothing otherwise.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Requests a banner. */
    public void a(AdLoadRequest request) {
        setBackgroundColor(AdLoadRequest.fill ? Color.LTGRAY : Color.TRANSPARENT);
    }

    /** Destroys the banner. */
    public void c() {
    }

    /** Pauses the banner; a real one stops refreshing, this one has nothing to refresh. */
    public void pause() {
    }

    /** Resumes a paused banner. */
    public void resume() {
    }
}
