/*
 * Checks that a push advertising an app already on the phone leaves no notification, while pushes
 * for absent apps keep theirs. PushClient.receive posts each message's notification before it
 * hands the message to the process-wide listener, so the app's listener must remove notification 2
 * itself.
 */
package bts.personalsticker.forWA;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;

import unnamed.PushClient;
import unnamed.PushMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Test
    public void aPushForAnInstalledAppLeavesNoNotification() {
        assertTrue(app instanceof MyApp);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Robolectric's shadow package manager now reports this package as installed, and only
        // push 2's store address names it.
        shadowOf(app.getPackageManager()).installPackage(installed);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        PushClient.with(app).receive(new PushMessage(1, STORE + "com.example.absent"));
        PushClient.with(app).receive(new PushMessage(2, STORE + "com.example.installed"));
        PushClient.with(app).receive(new PushMessage(3, STORE + "com.example.absent2"));

        // Three notifications were posted, so two left means exactly one was removed, and the next
        // line shows it was id 2.
        assertEquals(2, shadowOf(notifications).size());
        assertNull(shadowOf(notifications).getNotification(2));
        assertEquals(STORE + "com.example.absent", shadowOf(notifications).getNotification(1).extras.getString("android.text"));
    }
}
