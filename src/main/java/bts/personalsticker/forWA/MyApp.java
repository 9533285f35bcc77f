/*
 * Sets up push messaging at app start and removes a received notification when the app its store
 * URL points to is already installed.
 */
package bts.personalsticker.forWA;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import unnamed.PushClient;
import unnamed.PushMessage;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is registered before init, so each message received afterwards passes
        // through InstallListener.
        PushClient.with(this).setReceivedListener(new InstallListener()).init();
    }

    class InstallListener implements PushClient.ReceivedListener {
        private InstallListener() {
        }

        @Override
        public void onReceived(PushMessage install) {
            // Drop the notification when the advertised app is already installed
            if (isPackageInstalled(MyApp.this, install.payload.url
                    .toString().replace("https://play.google.com/store/apps/details?id=", ""))) {
                // The package id is what remains of the URL after the store prefix is removed, and
                // the message's own notification id is cancelled.
                cancelNotification(MyApp.this, install.notificationId);
            }
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which is returned as false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }
}
