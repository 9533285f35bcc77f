/*
 * Two static helpers log at error level under one tag, so filtering logcat on that tag shows every
 * report.
 */
package unnamed;

import android.util.Log;

/**
 * Writes the app's error reports to the platform log.
 */
public class AppLog {
    private static final String TAG = "StickerMaker";

    public static void log(String message) {
        Log.e(TAG, message);
    }

    public static void log(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
