/*
 * Shows the stickers of one folder, given by the folderExtra intent extra, in a grid, and offers
 * to add them as a pack to WhatsApp. onStart launches LoadStickersTask, which builds a StickerPack
 * and its added status in the background, then hands it to StickerAdapter and enables the add
 * button; onStop cancels the task. The add button and back navigation share the AdClick counter in
 * SplashActivity.prefs with NextActivity. At 5 they go through a two-stage interstitial before
 * adding or finishing. A successful add result finishes the screen. The native ad and banner
 * handling follows NextActivity's.
 */
package bts.personalsticker.forWA;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.CompatActionBar;
import unnamed.CompatActivity;
import unnamed.MessageDialog;
import unnamed.PackStatus;
import unnamed.StickerPack;
import unnamed.StickerImageView;
import unnamed.ThumbnailLoader;

public class SecondActivity extends CompatActivity {
    RelativeLayout adContainer;
    public NativeAd nativeAd;
    /**
     * Intent extra key whose value must be the sticker folder path. onStart always builds a File
     * from it, and onCreate does too when there is an action bar. File throws NullPointerException
     * on a null path, so the launching intent must carry this extra.
     */
    public static String folderExtra = "folder";
    /**
     * Holds the loaded pack. addStickerPack reads its stickers field, which stays null until
     * LoadStickersTask finishes.
     */
    private StickerAdapter stickerAdapter;
    /**
     * The running load, or null once onStop has cancelled it.
     */
    private LoadStickersTask loadTask;
    /**
     * Disabled in onCreate and enabled only in LoadStickersTask.showStickers, so a click cannot
     * reach addStickerPack before a pack has been loaded.
     */
    private View addButton;
    private View progressView;
    /**
     * Created in onCreate with the detail image size and used by StickerAdapter to fill each cell.
     */
    private ThumbnailLoader thumbnailLoader;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    private void showNativeAd(NativeAd ad) {

        // Drops any earlier view registration for this ad before it is bound to the newly inflated
        // layout.
        ad.unregisterView();

        LinearLayout adView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.native_ad_layout, adContainer, false);
        adContainer.addView(adView);

// Add the AdChoices icon
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
        // Index 0 places the AdChoices view first among the container's children.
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
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdBody.setText(ad.getAdBodyText());

// Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are registered to take clicks.
        ad.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    /**
     * Second ad stage. It shows the AdMob interstitial if one is loaded and acts in onAdClosed,
     * after resetting the counter and reloading; otherwise it acts at once. Action 1 adds the
     * pack, 3 finishes the screen, and any other value does nothing.
     */
    private void showAdThenAct(final int action) {
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    SplashActivity.prefsEditor.putInt("AdClick", 0).apply();
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                    if (action == 1) {
                        addStickerPack();
                    } else if (action == 3) {
                        finish();
                    }
                }
            });
        } else {
            // With no AdMob ad ready, the counter stays at 5, so the next counted click tries the
            // ads again.
            if (action == 1) {
                addStickerPack();
            } else if (action == 3) {
                finish();
            }
        }
    }

    /**
     * Returns silently while no pack is loaded, and shows an error dialog when there are too few
     * stickers. Otherwise it asks WhatsApp to enable the pack, passing the pack id, this app's
     * provider authority and the pack name.
     */
    private void addStickerPack() {
        if (this.stickerAdapter.stickers == null) {
            return;
        }
        // WhatsApp needs at least three stickers in a pack
        if (this.stickerAdapter.stickers.stickers == null || this.stickerAdapter.stickers.stickers.length < 3) {
            MessageDialog.newInstance(R.string.error_too_few_stickers, false).show(getFragmentManagerCompat(), "error_dialog");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", this.stickerAdapter.stickers.getIdentifier(this));
        intent.putExtra("sticker_pack_authority", "bts.personalsticker.forWA.provider");
        intent.putExtra("sticker_pack_name", this.stickerAdapter.stickers.getName());
        try {
            // Request code 1 routes the reply to the case 1 branch of onActivityResult.
            this.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // Raised when no installed app handles the action. The exception message is shown in a
            // long toast.
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First ad stage, structured like NextActivity: fall back to showAdThenAct when
     * interstitialAd.isAdLoaded() is false or onError fires. onInterstitialDismissed reloads, resets
     * the counter and then acts.
     */
    public void showInterstitialThenAct(final int action) {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            // The listener is attached after show(). Adding or finishing waits for
            // onInterstitialDismissed.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failure reported for this ad falls through to the AdMob stage with the
                    // same action.
                    showAdThenAct(action);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Replaces the shown instance with a newly loading one and resets the counter
                    // before acting.
                    loadInterstitial();
                    SplashActivity.prefsEditor.putInt("AdClick", 0).apply();
                    if (action == 1) {
                        addStickerPack();
                    } else if (action == 3) {
                        finish();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        } else {
            showAdThenAct(action);
        }
    }

    /**
     * Destroys any earlier instance, then loads a new one using the interstitial_ad_1 placement.
     * It has no listener until showInterstitialThenAct sets one.
     */
    public void loadInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_ad_1));
        interstitialAd.loadAd();
    }

    /**
     * Creates one AdMob instance for this activity, using admob_in_1. showAdThenAct reloads it
     * after each close.
     */
    public void loadAdMobInterstitial() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.admob_in_1));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adMobInterstitial.loadAd(adRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Success finishes the screen. A cancel carrying a validation_error extra only
                // logs it, and a plain cancel leaves the screen as it is.
                if (resultCode == RESULT_OK) {
                    finish();
                } else if (resultCode == RESULT_CANCELED && data != null) {
                    String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        AppLog.log("Validation failed:" + validationError);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The counter stops at 5; at 5 an interstitial is shown before leaving
        int n = SplashActivity.prefs.getInt("AdClick", 0);
        if (n < 5) {
            n++;
        }
        SplashActivity.prefsEditor.putInt("AdClick", n).apply();

        // Example: a stored 4 becomes 5 and takes the ad path with action 3. After an ad closes
        // the counter is 0, so the next four presses go back directly.
        if (n == 5) {
            showInterstitialThenAct(3);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);

        if (SplashActivity.prefs == null) {
            SplashActivity.prefs = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
            SplashActivity.prefsEditor = SplashActivity.prefs.edit();
        }

        bannerAd = findViewById(R.id.banner_ad);
        adContainer = findViewById(R.id.native_ad_container);

        // Uses the native_ad_3 placement. The listener below picks the native view or the banner
        // fallback.
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_ad_3));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // A loaded ad that is not the one held in nativeAd is not shown. The banner
                // replaces the container instead.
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
        // Both interstitials start loading during creation, so a later threshold click may find
        // one ready.
        loadInterstitial();

        this.thumbnailLoader = new ThumbnailLoader(this.getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size));

        RecyclerView stickerPackList = (RecyclerView) findViewById(R.id.sticker_list);
        // Starts with one column until the first layout pass supplies the real width.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        stickerPackList.setLayoutManager(layoutManager);
        stickerPackList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The column count is recomputed on every layout pass as list width divided by the
                // image size, and integer division drops the remainder. For example, 1080 px over
                // 250 px gives 4 columns.
                int colunas = stickerPackList.getWidth() / stickerPackList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
                layoutManager.setSpanCount(colunas);
            }
        });
        // The adapter reports no items until LoadStickersTask calls setData.
        stickerAdapter = new StickerAdapter(this);
        stickerPackList.setAdapter(stickerAdapter);

        addButton = findViewById(R.id.add_to_whatsapp_button);
        addButton.setEnabled(false);
        addButton.setOnClickListener(new AddPackClickListener());

        progressView = findViewById(R.id.details_progress);

        final CompatActionBar supportActionBar = getActionBarCompat();
        if (supportActionBar != null) {
            // Uses the folder's last path segment as a first title. showStickers sets the same
            // title again and adds a count subtitle.
            File folder = new File(getIntent().getStringExtra(folderExtra));
            supportActionBar.setTitle(folder.getName());
            supportActionBar.setHomeAsUpEnabled(true);
        }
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow goes through onBackPressed, so it also counts toward the ad
        // threshold.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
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

    /**
     * Runs a new load each time the activity becomes visible, so coming back from the add flow
     * refreshes added. onStop cancels it.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.loadTask = new LoadStickersTask(this, new File(getIntent().getStringExtra(folderExtra)));
        this.loadTask.execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.loadTask != null) {
            // cancel(true) may interrupt the background work, and a cancelled AsyncTask does not
            // call onPostExecute, so a stopped screen is not updated by the old load.
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    /**
     * Counts the click like onBackPressed. It either adds the pack at once or, at 5, goes through
     * the ad path with action 1.
     */
    class AddPackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int n = SplashActivity.prefs.getInt("AdClick", 0);
            if (n < 5) {
                n++;
            }
            SplashActivity.prefsEditor.putInt("AdClick", n).apply();

            if (n == 5) {
                showInterstitialThenAct(1);
            } else {
                addStickerPack();
            }
        }
    }

    /**
     * Builds the StickerPack and checks PackStatus off the main thread, then fills the grid and
     * the add button on the main thread.
     */
    class LoadStickersTask extends AsyncTask<Void, Void, StickerPack> {

        /**
         * Kept so onPostExecute can reach the activity's adapter, progress view, button and action
         * bar.
         */
        final SecondActivity activity;
        final File folder;

        LoadStickersTask(SecondActivity activity, File file) {
            this.activity = activity;
            this.folder = file;
        }

        protected StickerPack loadStickers(Void... voidArr) {
            StickerPack stickerFolder = new StickerPack(this.folder);
            // The added status is looked up with the application context, keyed by the pack's
            // identifier.
            stickerFolder.added = PackStatus.isAdded(activity.getApplicationContext(), stickerFolder.getIdentifier(activity.getApplicationContext()));
            return stickerFolder;
        }

        protected void showStickers(StickerPack stickerFolder) {
            this.activity.stickerAdapter.setData(stickerFolder);
            this.activity.progressView.setVisibility(View.GONE);
            this.activity.addButton.setEnabled(true);
            // A pack that is already added hides the button instead of leaving it enabled.
            this.activity.addButton.setVisibility(stickerFolder.added ? View.GONE : View.VISIBLE);
            CompatActionBar supportActionBar = this.activity.getActionBarCompat();
            if (supportActionBar != null) {
                supportActionBar.setTitle(this.folder.getName());
                // The plural form and the shown number both come from getCount. In English, for
                // example, 1 picks the singular label and 12 the plural.
                supportActionBar.setSubtitle(this.activity.getResources().getQuantityString(R.plurals.sticker_pack_number_of_stickers_label, stickerFolder.getCount(), stickerFolder.getCount()));
                supportActionBar.setHomeAsUpEnabled(true);
            }
        }

        @Override
        protected StickerPack doInBackground(Void... voidArr) {
            return loadStickers(voidArr);
        }

        @Override
        protected void onPostExecute(StickerPack stickerFolder) {
            super.onPostExecute(stickerFolder);
            showStickers(stickerFolder);
        }
    }

    /**
     * Connects the loaded StickerPack to the grid. The item count is 0 until setData supplies a
     * pack, and each bound cell is filled by the activity's thumbnailLoader.
     */
    public class StickerAdapter extends RecyclerView.Adapter {


        final SecondActivity activity;
        StickerPack stickers;

        public StickerAdapter(SecondActivity activity) {
            this.activity = activity;
        }

        public StickerViewHolder createHolder(ViewGroup viewGroup, int i) {
            return newItemHolder(viewGroup, i);
        }

        @Override
        public int getItemCount() {
            return this.stickers == null ? 0 : this.stickers.getCount();
        }

        public void bindStickerView(StickerViewHolder stickerViewHolder, int index) {
            // The cast relies on newItemHolder creating a StickerImageView for every item view, so
            // that view must be an ImageView.
            activity.thumbnailLoader.load(stickers.getSticker(index), (ImageView) stickerViewHolder.itemView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindStickerView((StickerViewHolder) viewHolder, position);
        }

        void setData(StickerPack folder) {
            this.stickers = folder;
            // Rebinds every cell, because the whole pack is replaced at once.
            notifyDataSetChanged();
        }

        public StickerViewHolder newItemHolder(ViewGroup viewGroup, int i) {
            // Builds a new StickerImageView in code for each holder instead of inflating one. The
            // view type i is ignored.
            return new StickerViewHolder(activity, new StickerImageView(viewGroup.getContext()));
        }
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        final SecondActivity activity;

        StickerViewHolder(SecondActivity activity, View view) {
            super(view);
            this.activity = activity;
            // Applies the same padding, sticker_pack_details_image_padding, on all four sides of
            // the cell.
            int i = view.getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding);
            view.setPadding(i, i, i, i);
        }
    }
}
