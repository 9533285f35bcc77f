/* Stand-in for the Google Mobile Ads SDK's interstitial, which can't be had here: only the members this app calls. */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. Loads fill only when AdLoadRequest.fill is set; a shown ad is closed by the
 * user at once, on the next turn of the main loop.
 */
public class FullScreenAd {
    private AdCallback callback;
    private boolean loaded;

    public FullScreenAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdLoadRequest request) {
        loaded = AdLoadRequest.fill;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdClosed();
            }
        });
    }

    public void setAdCallback(AdCallback callback) {
        this.callback = callback;
    }
}
