/* Stand-in for the Facebook Audience Network SDK, an ad service that is not run here: only the members this app calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    /**
     * Ignores the ad and expandable, and draws no AdChoices icon, unlike the SDK.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }

    /** A small icon, as the SDK's. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }
}
