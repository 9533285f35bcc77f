/*
 * Base for the screen tests. The @Before method resets the shared state, and the static helpers
 * let a test run the main loop, take the last started screen or dialog, and read or set the ad
 * click count.
 */
package bts.personalsticker.forWA;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * A fresh app for each test: storage granted, no ad fill, no prefs held from an earlier test, and
 * AsyncTasks run at once (their results still arrive through the main loop).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    Application app;

    @Before
    public void freshApp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the screens take their storage paths; tests that need a refusal deny
        // afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Static fields outlive a test, so they are cleared here. adClick and setAdClick then work
        // only once a screen in the test has set them again.
        SplashActivity.prefs = null;
        SplashActivity.prefsEditor = null;
        AdRequest.fill = false;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A folder on external storage holding the first count bundled stickers. */
    File folder(String path, int count) throws Exception {
        // For example, folder("cats", 4) creates cats on external storage and copies psm0.png to
        // psm3.png into it from the test assets; a missing asset throws.
        File folder = new File(Environment.getExternalStorageDirectory(), path);
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            try (InputStream in = app.getAssets().open("psm" + i + ".png");
                 OutputStream out = new FileOutputStream(new File(folder, "psm" + i + ".png"))) {
                in.transferTo(out);
            }
        }
        return folder;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        // Takes the oldest started intent not yet read, so each call returns a new one, or null
        // when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String dialogMessage() {
        // Idles first so that a dialog shown from a posted task is up; returns null when none is
        // showing.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    static int adClick() {
        // Gives 0 when the key has never been written.
        return SplashActivity.prefs.getInt("AdClick", 0);
    }

    static void setAdClick(int count) {
        // commit writes synchronously, so the next read sees the value.
        SplashActivity.prefsEditor.putInt("AdClick", count).commit();
    }
}
