/*
 * Lists the sticker packs on the device in a two-column grid, lets the user hand a pack to the
 * sticker host app through the ENABLE_STICKER_PACK intent, and opens the pack detail, download or
 * next screen. LoadPacksTask loads pack data off the UI thread whenever the activity starts, after
 * storage permission is granted, and after the host app returns. PackAdapter and PackHolder then
 * bind that data to cards. Navigation clicks share one "AdClick" counter in SplashActivity's
 * static preferences. On the fifth click the Facebook interstitial is tried first, then the AdMob
 * one, then the screen opens directly. A native ad sits at the top with an AdMob banner as
 * fallback, and a rating dialog can appear from the second counted launch.
 */
package bts.personalsticker.forWA;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Browser;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.CompatActivity;
import unnamed.MessageDialog;
import unnamed.PackStatus;
import unnamed.PermissionHelper;
import unnamed.StickerPack;
import unnamed.StickerPackList;
import unnamed.ThumbnailLoader;

public class MainActivity extends CompatActivity implements RatingBar.OnRatingBarChangeListener {

    /**
     * Created in onCreate; onAdLoaded compares each callback's ad against this instance before
     * showing it.
     */
    public NativeAd nativeAd;
    RelativeLayout nativeAdContainer;
    /**
     * ratingView and ratingDialog are set by showRatingDialog and read by onRatingChanged and the
     * dialog buttons, so those only work after the dialog has been built.
     */
    View ratingView;
    AlertDialog ratingDialog;
    /**
     * The "numRun" value after onCreate has incremented and stored it.
     */
    int launchCount;
    /**
     * The pack load in flight. Each new load cancels the previous one first, and a cancelled
     * AsyncTask does not reach onPostExecute, so only the latest load updates the list.
     */
    private LoadPacksTask loadTask;
    private PackAdapter adapter;
    private View progressView;
    private View emptyView;
    /**
     * Sized to the preview image dimension; PackHolder uses it for each card thumbnail.
     */
    private ThumbnailLoader imageLoader;
    private AdView bannerAd;
    /**
     * Facebook interstitial, first choice on the fifth counted click; initInterstitialAd replaces
     * it after each dismissal.
     */
    private InterstitialAd interstitialAd;
    /**
     * AdMob interstitial, second choice when the Facebook ad is not loaded or fails; it is
     * reloaded in place after it closes.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    private void showNativeAd(NativeAd nativeAd) {
        // Unbinding first detaches the ad from any views of an earlier call before
        // registerViewForInteraction binds it to the newly inflated layout.
        nativeAd.unregisterView();
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and then added explicitly, so the container supplies
        // layout params while the returned view is the LinearLayout itself.
        LinearLayout adLayout = (LinearLayout) mInflater.inflate(R.layout.native_ads, nativeAdContainer, false);
        nativeAdContainer.addView(adLayout);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = (RelativeLayout) adLayout.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        TextView nativeAdTitle = (TextView) adLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adLayout.findViewById(R.id.native_ad_body);
        AdIconView nativeAdIconView = (AdIconView) adLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adLayout.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the card when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        // Only the title and the call-to-action button are registered; the body and social text
        // take no clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(adLayout, nativeAdIconView, clickableViews);
    }

    private void enableStickerPack(StickerPack stickerPack) {
        // A pack with no sticker array, or with fewer than StickerProvider.minStickers stickers,
        // is refused with a dialog and no intent is sent.
        if (stickerPack.stickers == null || stickerPack.stickers.length < StickerProvider.minStickers) {
            MessageDialog.newInstance(R.string.add_pack_fail_prompt_update_whatsapp, false).show(getFragmentManagerCompat(), "error_dialog");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        // The authority must name the content provider that serves this pack, so the host app can
        // query it using this identifier.
        intent.putExtra("sticker_pack_id",  stickerPack.getIdentifier(MainActivity.this));
        intent.putExtra("sticker_pack_authority", "bts.personalsticker.forWA.provider");
        intent.putExtra("sticker_pack_name", stickerPack.getName());
        try {
            // Request code 1 is matched in onActivityResult, which either logs a validation error
            // or reloads the packs so the added flags refresh.
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the action, e.g. the host app is absent, the exception text
            // is shown as a toast.
            Toast.makeText(this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // type: 1 opens DownSticker, 2 opens the pack, 3 opens NextActivity
    private void runAfterAd(final int type, final StickerPack stickerPack) {
        // Second stage of the interstitial chain, reached from showAdThen. With an AdMob ad
        // loaded, navigation waits for onAdClosed. Otherwise the target opens at once and AdClick
        // keeps its value.
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Resetting AdClick to 0 starts the next five-click cycle, and the same
                    // instance is reloaded for that cycle.
                    SplashActivity.prefsEditor.putInt("AdClick", 0).apply();
                    adMobInterstitial.loadAd(new AdRequest.Builder().build());
                    if (type == 1) {
                        startActivity(new Intent(MainActivity.this, DownSticker.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    } else if (type == 2) {
                        openPackDetail(stickerPack);
                    } else if (type == 3) {
                        startActivity(new Intent(MainActivity.this, NextActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }
            });
        } else {
            // Without any loaded ad AdClick stays at 5, so the next counted click tries the
            // interstitials again.
            if (type == 1) {
                startActivity(new Intent(this, DownSticker.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else if (type == 2) {
                openPackDetail(stickerPack);
            }else if (type == 3) {
                startActivity(new Intent(this, NextActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }

    private void openPackDetail(StickerPack stickerPack) {
        // SecondActivity receives only the pack folder's absolute path, not the pack object.
        Intent intent = new Intent(this, SecondActivity.class);
        intent.putExtra(SecondActivity.folderExtra, stickerPack.folder.getAbsolutePath());
        startActivity(intent);
    }

    private void openGoogleImageSearch() {

        String url = "https://www.google.com/search?tbs=itp%3Aclipart%2Csur%3Afc%2Cic%3Atrans&tbm=isch&sa=1&q=funny&oq=funny";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // EXTRA_APPLICATION_ID lets the browser reuse one window for this app, and a new tab is
        // requested for the search.
        i.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
        i.putExtra(Browser.EXTRA_CREATE_NEW_TAB, true);
        try {
            startActivity(i);
        } catch (Exception e) {
            // Any failure to start the browser is logged and reported as a short toast instead of
            // propagating.
            AppLog.log("btn_start internet", e);
            Toast.makeText(getApplicationContext(), R.string.error_open_google, Toast.LENGTH_SHORT).show();
        }
    }

    private void showRatingDialog() {
        // Inflated without a parent because the AlertDialog supplies one through setView.
        ratingView = LayoutInflater.from(this).inflate(R.layout.rating_dailog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(null);
        RatingBar rateBar = (RatingBar) ratingView.findViewById(R.id.rating_bar);
        Button rateNever = (Button) ratingView.findViewById(R.id.never_btn);
        Button rateLater = (Button) ratingView.findViewById(R.id.later_btn);
        rateNever.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // "Never" writes dontshowagain synchronously; checkRatingPrompt reads it before
                // counting launches.
                SplashActivity.prefs.edit().putBoolean("dontshowagain", true).commit();
                ratingDialog.dismiss();
            }
        });
        rateLater.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ratingDialog.dismiss();
                // "Later" also advances the AdClick cycle, capped at 5, although it shows no ad
                // itself.
                int adclickCount = SplashActivity.prefs.getInt("AdClick", 0);
                if (adclickCount < 5) {
                    adclickCount++;
                }
                SplashActivity.prefsEditor.putInt("AdClick", adclickCount).apply();
            }
        });

        // Rating changes go to onRatingChanged, which relies on ratingView and ratingDialog
        // already being set.
        rateBar.setOnRatingBarChangeListener(this);
        dialogBuilder.setView(ratingView);
        ratingDialog = dialogBuilder.create();
        ratingDialog.show();
    }

    private void checkRatingPrompt() {
        // launchCount is the "numRun" value that onCreate has just incremented.
        if (launchCount >= 1) {
            if (!SplashActivity.prefs.getBoolean("dontshowagain", false)) {

                // "launch_count" is separate from "numRun" and only advances while dontshowagain
                // is false. It goes on the shared editor and is written by the commit at the end.
                long launch_count = SplashActivity.prefs.getLong("launch_count", 0) + 1;
                SplashActivity.prefsEditor.putLong("launch_count", launch_count);

                // Get date of first launch
                Long date_firstLaunch = SplashActivity.prefs.getLong("date_firstlaunch", 0);
                // On the first counted call the current time is recorded as the first launch.
                if (date_firstLaunch == 0) {
                    date_firstLaunch = System.currentTimeMillis();
                    SplashActivity.prefsEditor.putLong("date_firstlaunch", date_firstLaunch);
                }
                // With an offset of 0 the time check holds once a first-launch time is stored, so
                // launch_count alone decides. The first call stores 1 and shows nothing; the
                // second stores 2 and shows the dialog, as does each later call until
                // dontshowagain is set.
                if (
                        launch_count >= 2 &&
                                (System.currentTimeMillis() >= (date_firstLaunch + 0))
                        ) {
                    showRatingDialog();
                }
                // commit also writes any other edits still pending on the shared
                // SplashActivity.prefsEditor.
                SplashActivity.prefsEditor.commit();
            }
        }
    }

    /**
     * type is as in runAfterAd, and stickerPack is used only for type 2 (callers pass null
     * otherwise). When interstitialAd.isAdLoaded() is false, or onError runs, the decision falls
     * through to runAfterAd.
     */
    public void showAdThen(final int type, final StickerPack stickerPack) {
        // The Facebook ad is tried first. Its listener is attached after show(), and on dismissal
        // it rebuilds the ad, resets AdClick to 0 and opens the target that matches type.
        if(interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {
                    runAfterAd(type, stickerPack);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The shown instance is destroyed and replaced here so the next cycle has a
                    // fresh ad loading.
                    initInterstitialAd();
                    SplashActivity.prefsEditor.putInt("AdClick",0).apply();
                    if (type == 1) {
                        startActivity(new Intent(MainActivity.this, DownSticker.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    } else if (type == 2) {
                        openPackDetail(stickerPack);
                    } else if (type == 3) {
                        startActivity(new Intent(MainActivity.this, NextActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }else {
            runAfterAd(type, stickerPack);
        }
    }

    /**
     * Destroys and replaces the current instance each time it is called. It runs from onCreate and
     * after the interstitial's onInterstitialDismissed.
     */
    public void initInterstitialAd() {
        // The previous instance is destroyed before being replaced. loadAd is asynchronous, so
        // isAdLoaded reads false until the new load completes.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial));
        interstitialAd.loadAd();
    }

    public void initAdMobInterstitial() {
        // Created once per activity; runAfterAd later reloads this same instance through loadAd.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * Adapter over the StickerPackList last given to setPacks; createHolder and bindHolder do the
     * work behind the RecyclerView callbacks.
     */
    public class PackAdapter extends RecyclerView.Adapter<PackHolder>{

        final MainActivity activity;
        StickerPackList packs;

        public PackAdapter(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public PackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public PackHolder createHolder(ViewGroup parent, int viewType) {
            return new PackHolder(activity, activity.getLayoutInflater().inflate(R.layout.pack_card, parent, false));
        }

        @Override
        public void onBindViewHolder(PackHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(PackHolder holder, int position) {
            holder.bindPack(packs.get(position));
        }

        @Override
        public int getItemCount() {
            // packs is null until the first load finishes, so the grid shows zero items until
            // then.
            return packs == null ? 0 :packs.size();
        }

        void setPacks(StickerPackList packs) {
            // The whole list is replaced, so notifyDataSetChanged rebinds every card.
            this.packs = packs;
            notifyDataSetChanged();
        }
    }


    /**
     * Holds one card's views. bindPack runs again whenever a holder is recycled, so it resets
     * listeners and visibility each time.
     */
    class PackHolder extends RecyclerView.ViewHolder {


        TextView nameView;
        TextView countView;
        ImageView thumbnail;
        View addButton;
        View addedIcon;

        PackHolder(final MainActivity activity, View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.pack_name);
            countView = (TextView) itemView.findViewById(R.id.count);
            addButton = itemView.findViewById(R.id.add_button);
            addedIcon = itemView.findViewById(R.id.added_icon);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        }

        void bindPack(final StickerPack pack) {
            // The card title is the folder name, which can differ from the getName value sent in
            // the enable intent.
            nameView.setText(pack.folder.getName());

            // The plural resource picks its form from the count, e.g. one form for 1 image and
            // another for 5.
            countView.setText(countView.getResources().getQuantityString(R.plurals.plural_image_format, pack.getCount(), pack.getCount()));
            // Math.min(1, count) loads at most the first sticker as the thumbnail, and loads
            // nothing for an empty pack.
            for (int i = 0; i < Math.min(1, pack.getCount()); i++) {
                imageLoader.load(pack.getSticker(i), thumbnail);
            }

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("dbg===>","click");
                    enableStickerPack(pack);
                }
            });
            // INVISIBLE keeps the add button's space so the card does not shift, while the added
            // icon is GONE when not shown.
            if (pack.added) {
                addButton.setVisibility(View.INVISIBLE);
                addedIcon.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                addedIcon.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the counter with the menu, back and "Later" paths. Clicks one to four
                    // open the pack directly, and the fifth goes through showAdThen(2, pack).
                    int adclickCount = SplashActivity.prefs.getInt("AdClick", 0);
                    if (adclickCount < 5) {
                        adclickCount++;
                    }
                    SplashActivity.prefsEditor.putInt("AdClick", adclickCount).apply();
                    if (adclickCount == 5) {
                        showAdThen(2, pack);
                    } else {
                        openPackDetail(pack);
                    }
                }
            });
        }
    }

    /**
     * doInBackground → loadPacksInBackground → loadPacks runs on a worker thread, and
     * onPostExecute → onPacksLoaded → showPacks runs on the UI thread.
     */
    class LoadPacksTask extends AsyncTask<Void, Void, StickerPackList> {

        final MainActivity activity;

        LoadPacksTask(MainActivity activity) {
            this.activity = activity;
        }

        protected StickerPackList loadPacks(Void... voids) {
            StickerPackList packs = new StickerPackList();
            // Only packs whose getSource is non-null get their added flag from PackStatus; the
            // others keep their default value.
            for (StickerPack pack : packs.packs) {
                if (pack.getSource( activity.getApplicationContext()) != null) {
                    pack.added = PackStatus.isAdded(activity.getApplicationContext(), pack.getIdentifier( activity.getApplicationContext()));
                }
            }
            return packs;
        }

        protected void showPacks(StickerPackList packs) {
            activity.adapter.setPacks(packs);
            // Hides the spinner and shows the empty view only when zero packs were found.
            activity.progressView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(packs.size() == 0 ? View.VISIBLE : View.GONE);
        }

        protected StickerPackList loadPacksInBackground(Void... voids) {
            return loadPacks(voids);
        }

        protected void onPacksLoaded(StickerPackList result) {
            super.onPostExecute(result);
            showPacks(result);
        }

        @Override
        protected StickerPackList doInBackground(Void[] params) {
            return loadPacksInBackground(params);
        }

        @Override
        protected void onPostExecute(StickerPackList result) {
            onPacksLoaded(result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // resultCode 0 is Activity.RESULT_CANCELED; with data it may carry a validation
                // error to log. Any other result, or a cancel without data, reloads the packs so a
                // newly added pack shows its added icon.
                if (resultCode == 0 && data != null) {
                    String errorMessage = data.getStringExtra("validation_error");
                    if (errorMessage != null) {
                        AppLog.log("Validation failed:" + errorMessage);
                    }
                } else {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadPacksTask(this);
                    loadTask.execute();
                }
        }
    }

    /**
     * Back never calls super, so this activity is not finished here; it opens NextActivity with
     * CLEAR_TOP instead.
     */
    @Override
    public void onBackPressed() {
        // Every fifth counted click goes through an interstitial first
        int adclickCount = SplashActivity.prefs.getInt("AdClick", 0);
        // Capped at 5, the count stays there until a dismissed or closed interstitial resets it to
        // 0.
        if (adclickCount < 5) {
            adclickCount++;
        }
        SplashActivity.prefsEditor.putInt("AdClick", adclickCount).apply();
        if (adclickCount == 5) {
            showAdThen(3, null);
        } else {
            startActivity(new Intent(this, NextActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    /**
     * Order matters here. Preferences must exist before anything reads SplashActivity.prefs. Both
     * interstitials are created before any click can reach showAdThen. numRun is stored before
     * checkRatingPrompt reads launchCount.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1 leads to onRequestPermissionsResult, which reloads the packs when the
            // permission is granted.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }

        // If SplashActivity has not set the shared static preferences and editor, they are opened
        // here so every later read works.
        if (SplashActivity.prefs == null) {
            SplashActivity.prefs = getSharedPreferences("Prefs", MODE_PRIVATE);
            SplashActivity.prefsEditor = SplashActivity.prefs.edit();
        }

        bannerAd = (AdView) findViewById(R.id.admob_banner);
        nativeAdContainer = (RelativeLayout) findViewById(R.id.native_ad_container);

        nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // A callback for any ad other than the current nativeAd takes the same banner
                // fallback as onError below.
                if (nativeAd == null || nativeAd != ad) {
                    nativeAdContainer.setVisibility(View.GONE);
                    bannerAd.setVisibility(View.VISIBLE);
                    bannerAd.loadAd(new AdRequest.Builder().build());
                    return;
                }

                // Inflate Native Ad into Container
                nativeAdContainer.setVisibility(View.VISIBLE);
                bannerAd.setVisibility(View.GONE);
                showNativeAd(nativeAd);

            }

            @Override
            public void onError(Ad ad, AdError error) {
                // On any native ad error the container is hidden and an AdMob banner is loaded in
                // its place.
                nativeAdContainer.setVisibility(View.GONE);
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

        initAdMobInterstitial();
        initInterstitialAd();
        getActionBarCompat().setHomeAsUpEnabled(true);
        getActionBarCompat().setHomeEnabled(true);

        // Thumbnails are decoded at the preview image size taken from resources.
        imageLoader = new ThumbnailLoader(getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size));
        RecyclerView packRecyclerView = (RecyclerView) findViewById(R.id.sticker_pack_list);
        packRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new PackAdapter(this);
        packRecyclerView.setAdapter(adapter);
        progressView = findViewById(R.id.progress_container);
        emptyView = findViewById(R.id.empty);
        // The add-new button opens the web image search.
        findViewById(R.id.add_new).setOnClickListener(new SearchClickListener(this));

        launchCount = SplashActivity.prefs.getInt("numRun", 0);
        launchCount++;
        // commit writes synchronously, so the new count is stored before checkRatingPrompt runs.
        SplashActivity.prefs.edit().putInt("numRun", launchCount).commit();
        checkRatingPrompt();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The banner and the Facebook interstitial release their resources before the activity is
        // destroyed.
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
        int id = item.getItemId();
        // The download item follows the same five-click cycle, using type 1.
        if (id == R.id.dwn_sticker) {
            int adclickCount = SplashActivity.prefs.getInt("AdClick", 0);
            if (adclickCount < 5) {
                adclickCount++;
            }
            SplashActivity.prefsEditor.putInt("AdClick", adclickCount).apply();
            if (adclickCount == 5) {
                showAdThen(1, null);
            } else {
                startActivity(new Intent(this, DownSticker.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            return true;
        }

        if (id == R.id.rate) {
            rateApp();
            return true;
        }

        if (id == R.id.share) {
            shareApp();
            return true;
        }

        if (id == R.id.privacy) {
            openPrivacyPolicy();
            return true;
        }

        if (id == R.id.more_apps) {
            openDeveloperPage();
            return true;
        }
        // The action bar Up button acts like back, so it also counts toward AdClick.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The banner pauses while the activity is in the background and resumes in onResume.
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

    public void rateApp() {
        try {
            // The store app URI is tried first; if no app handles it, the web store page opens
            // instead.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rateIntent);
        }
    }

    public void openDeveloperPage() {
        try {
            // Same fallback as rateApp: store app first, web page when no activity handles the
            // market URI.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:Sample+Studio")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=Sample+Studio")));
        }
    }

    public void openPrivacyPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://privacy-policy.example/2018/11/information-we-collect-generally.html")));
    }

    public void shareApp() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // Sends this package's store link as plain text to an ACTION_SEND handler.
        share.putExtra(Intent.EXTRA_TEXT, "Create your Own Stickers for Whatsapp Messanger. \nGet this fabulous app \"Personal Sticker Maker\" at: https://play.google.com/store/apps/details?id=" + getPackageName());
        share.setType("text/plain");
        startActivity(share);
    }

    class SearchClickListener implements View.OnClickListener {

        final MainActivity activity;

        SearchClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.openGoogleImageSearch();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Packs reload every time the activity becomes visible, and any earlier load is cancelled
        // first.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadPacksTask(this);
        loadTask.execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here stops a load from updating views after the activity is hidden; clearing
        // the field lets onStart begin afresh.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onRatingChanged(RatingBar rateBar, final float rate, boolean fromUser) {
        // Any change records rating_status before the branch on the value.
        SplashActivity.prefs.edit().putString("rating_status", "rateok").commit();
        // Below 4 stars the dialog thanks the user and closes after 3000 ms, also setting
        // dontshowagain. At 4 or more the store page opens, dontshowagain is set and this activity
        // finishes.
        if (rate < 4) {
            ((TextView) ratingView.findViewById(R.id.rating_desc)).setText(getString(R.string.thanks_rateus));
            // The handler is created on the UI thread, so the delayed dismiss runs there too.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    SplashActivity.prefs.edit().putBoolean("dontshowagain", true).commit();
                    ratingDialog.dismiss();
                }
            };
            long futureTimeMillis = SystemClock.uptimeMillis() + 3000;
            handler.postAtTime(runnable, futureTimeMillis);
            handler.postDelayed(runnable, 3000);
        } else {
            final String appPackageName = getPackageName(); // package name of the app
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            SplashActivity.prefs.edit().putBoolean("dontshowagain", true).commit();
            finish();
            ratingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0 is PackageManager.PERMISSION_GRANTED; only the first result is checked because one
        // permission is requested.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new LoadPacksTask(this);
            loadTask.execute();
        } else {
            MessageDialog.newInstance(R.string.error_permission_denied, false).show(getFragmentManagerCompat(), "error_dialog");
        }
    }

}
