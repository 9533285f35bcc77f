/*
 * Runs a menu screen that copies fourteen bundled sticker images into the external Download
 * folder, shows a native ad or a banner in its place, and routes the start and tips buttons
 * through a click counter kept in SplashActivity's static preferences. onCreate sets the order:
 * first the permission check or the copy, then the preferences setup, the native ad load and both
 * interstitial loads, so the click handlers find the counter store and ad objects ready. When the
 * counter reaches 5, a click first tries the com.facebook.ads interstitial, then the AdMob one.
 * Navigation waits until the shown ad is closed, or happens at once if neither ad is loaded. The
 * store, rate and share buttons hand off to external apps.
 */
package bts.personalsticker.forWA;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.CompatActivity;
import unnamed.MessageDialog;
import unnamed.PermissionHelper;

public class NextActivity extends CompatActivity {
    /**
     * Host for the inflated native ad. showNativeAd adds a child each time it runs, and the native
     * ad listener toggles this container against bannerAd so only one of the two is visible.
     */
    RelativeLayout adContainer;
    public NativeAd nativeAd;
    private AdView bannerAd;
    /**
     * Recreated by loadInterstitial, which destroys the previous instance first.
     * showInterstitialThenOpen reads it, so onCreate must have called loadInterstitial before any
     * click arrives.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created once in onCreate. It is reloaded in its own onAdClosed handler after each showing,
     * so the same instance serves every later attempt.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    private void showNativeAd(NativeAd ad) {

        // Drops any earlier view registration for this ad before registerViewForInteraction binds
        // it to the new layout below.
        ad.unregisterView();

        // Inflated with attachToRoot false so the cast gets the LinearLayout itself; it is then
        // added to adContainer by hand.
        LinearLayout adView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.native_ad_layout, adContainer, false);
        adContainer.addView(adView);

// Add the AdChoices icon
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, ad, true);
        adChoicesContainer.addView(adChoicesView, 0);

// Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

// Set the Text.
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdBody.setText(ad.getAdBodyText());

// Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the button take clicks. The icon view is passed on its own for the ad
        // library to fill.
        ad.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    /**
     * Copies until read returns -1, writing only count bytes on each pass. A short final read, say
     * 300 of 1024 bytes, therefore adds no stale buffer bytes. It closes neither stream; the
     * caller's try blocks do that.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        final int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        while (true) {
            int count = in.read(buffer);
            if (count == -1)
                break;
            out.write(buffer, 0, count);
        }
    }

    /**
     * Second ad stage. If adMobInterstitial is ready it is shown, otherwise navigation happens at
     * once. Action 1 opens MainActivity, 2 opens ipsActivity, and any other value does nothing.
     */
    private void showAdThenOpen(final int action) {
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
            // The counter reset and the navigation happen only in onAdClosed, so the user moves on
            // only after dismissing the ad.
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // With the counter back at 0, the next four counted clicks go straight through
                    // and the fifth tries an ad again.
                    SplashActivity.prefsEditor.putInt("AdClick", 0).apply();
                    // Requests a fresh ad into the same instance so a later fifth click can find
                    // isLoaded true.
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                    switch (action) {
                        case 1:
                            startActivity(new Intent(NextActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            break;
                        case 2:
                            startActivity(new Intent(NextActivity.this, ipsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            break;
                    }
                }
            });
        } else {
            // No AdMob ad is ready, so the counter is left at 5 and the next counted click tries
            // both ads again.
            switch (action) {
                case 1:
                    startActivity(new Intent(NextActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;
                case 2:
                    startActivity(new Intent(NextActivity.this, ipsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;
            }
        }
    }

    /**
     * Writes psm0.png through psm13.png from the assets into Download under external storage,
     * replacing files of the same name. A failure on one file is logged and the loop moves on to
     * the next. It needs WRITE_EXTERNAL_STORAGE, which is why it runs from onCreate only when that
     * permission is already held, and otherwise from onRequestPermissionsResult.
     */
    private void copyStickerAssets() {
        AssetManager assetManager = getAssets();
        for (int i = 0; i < 14; i++) {
            String filename = "psm" + String.valueOf(i) + ".png";
            // The outer try-with-resources closes the asset stream and the inner one closes the
            // file stream, even when the copy throws.
            try (InputStream in = assetManager.open(filename)) {
                String mkdirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
                File out = new File(mkdirName, filename);
                try (OutputStream fout = new FileOutputStream(out)) {
                    copyStream(in, fout);
                    fout.flush();
                }

            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    /**
     * Opens the publisher search in a store app through the market scheme. On
     * ActivityNotFoundException it opens the same search as a web page instead.
     */
    public void MoreClick(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Apps")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=Sample+Apps")));
        }
    }

    /**
     * Uses the same fallback as MoreClick, built from this app's own package name so the rating
     * page matches the installed app.
     */
    public void RateClick(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Sends plain text through ACTION_SEND without a chooser, so the system picks the target app
     * or asks the user.
     */
    public void ShareClick(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Create your Own Stickers for Whatsapp Messanger. \nGet this fabulous app \"Personal Sticker Maker\" at: https://play.google.com/store/apps/details?id=" + this.getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    public void StartClick(View v) {
        // The counter stops at 5; at 5 an interstitial is shown before moving on
        int n = SplashActivity.prefs.getInt("AdClick", 0);
        if (n < 5) {
            n++;
        }
        SplashActivity.prefsEditor.putInt("AdClick", n).apply();

        // Example: a stored 4 becomes 5 and takes the ad path. A stored 5 stays 5 and takes it
        // again, because only an ad close handler writes 0.
        if (n == 5) {
            showInterstitialThenOpen(1);
        } else {
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    /**
     * Counts the click the same way as StartClick, but passes action 2 so the ad path ends in
     * ipsActivity.
     */
    public void TipsClick(View v) {
        int n = SplashActivity.prefs.getInt("AdClick", 0);
        if (n < 5) {
            n++;
        }
        SplashActivity.prefsEditor.putInt("AdClick", n).apply();

        if (n == 5) {
            showInterstitialThenOpen(2);
        } else {
            startActivity(new Intent(this, ipsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    /**
     * First ad stage. If interstitialAd.isAdLoaded() is false, or the listener's onError fires, this
     * falls through to showAdThenOpen with the same action. onInterstitialDismissed reloads, resets
     * the counter and navigates.
     */
    public void showInterstitialThenOpen(final int action) {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            // The listener is attached after show(). Navigation waits for onInterstitialDismissed,
            // so the user stays on this screen until then.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failure reported for this ad falls through to the AdMob stage with the
                    // same action, so the click still ends in navigation.
                    showAdThenOpen(action);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Replaces the shown instance with a new one so the next ad stage has a fresh
                    // load in flight.
                    loadInterstitial();
                    SplashActivity.prefsEditor.putInt("AdClick", 0).apply();
                    switch (action) {
                        case 1:
                            startActivity(new Intent(NextActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            break;
                        case 2:
                            startActivity(new Intent(NextActivity.this, ipsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            break;
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        } else {
            showAdThenOpen(action);
        }
    }

    /**
     * The new instance has no listener until showInterstitialThenOpen sets one, so its load result
     * is not observed here.
     */
    public void loadInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_ad));
        interstitialAd.loadAd();
    }

    /**
     * Builds an AdMob interstitial with the admob_in unit and starts loading it. Later reloads
     * reuse this instance instead of calling this method again.
     */
    public void loadAdMobInterstitial() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.admob_in));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adMobInterstitial.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen directly. It opens ExitActivity, and if ExitActivity is
        // already in the task, CLEAR_TOP removes everything above it, this screen included.
        startActivity(new Intent(this, ExitActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next);

        // Below API 23, or with the permission already granted, the copy runs at once. Otherwise
        // it waits for onRequestPermissionsResult with request code 1.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            copyStickerAssets();
        }

        // Sets up SplashActivity's shared static prefs and editor when they are still null, so the
        // click handlers' reads and writes have a store.
        if (SplashActivity.prefs == null) {
            SplashActivity.prefs = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
            SplashActivity.prefsEditor = SplashActivity.prefs.edit();
        }

        bannerAd = findViewById(R.id.banner_ad);
        adContainer = findViewById(R.id.native_ad_container);

        nativeAd = new NativeAd(this, getResources().getString(R.string.native_ad_2));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // A loaded ad that is not the one held in nativeAd is not shown. The banner takes
                // the space instead, just as on error.
                if ((nativeAd == null || nativeAd != ad)) {
                    adContainer.setVisibility(View.GONE);
                    bannerAd.setVisibility(View.VISIBLE);
                    bannerAd.loadAd(new AdRequest.Builder().build());
                    return;
                }

                adContainer.setVisibility(View.VISIBLE);
                bannerAd.setVisibility(View.GONE);
                showNativeAd(nativeAd);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adContainer.setVisibility(View.GONE);
                bannerAd.setVisibility(View.VISIBLE);
                bannerAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        nativeAd.loadAd();

        loadAdMobInterstitial();
        // Both interstitials start loading now, so the first fifth click may already find one
        // ready.
        loadInterstitial();
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            // Pauses the banner while the screen is hidden; onResume resumes it after
            // super.onResume.
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, so any permission result goes through this test. An empty
        // grantResults counts as a refusal and shows the error dialog instead of copying.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            copyStickerAssets();
        } else {
            MessageDialog.newInstance(R.string.need_read_permission_for_export, false).show(getFragmentManagerCompat(), "error_dialog");
        }
    }
}
