/*
 * Covers the home screen: the copying of the bundled stickers into Download, the storage request
 * and its refusal dialog, each button's target together with the ad count, and both answers on the
 * exit screen.
 */
package bts.personalsticker.forWA;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void copiesBundledStickersWhenStorageIsGranted() {
        // Made before the screen starts so the copies have a folder to land in; all fourteen psm
        // files must arrive non-empty.
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        Robolectric.buildActivity(NextActivity.class).setup();
        for (int i = 0; i < 14; i++) {
            assertTrue("psm" + i, new File(download, "psm" + i + ".png").length() > 0);
        }
    }

    @Test
    public void deniedStorageShowsItsDialog() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NextActivity home = Robolectric.buildActivity(NextActivity.class).setup().get();
        // Exactly one permission is asked for, and the refusal is then fed back with request code
        // 1.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.need_read_permission_for_export), dialogMessage());
    }

    @Test
    public void buttonsOpenTheirTargets() {
        NextActivity home = Robolectric.buildActivity(NextActivity.class).setup().get();
        // The buttons are the children of the layout root, in the same order as expected.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        String[] expected = {MainActivity.class.getName(), ipsActivity.class.getName(),
                "market://search?q=pub:Sample+Apps", "market://details?id=" + app.getPackageName(), Intent.ACTION_SEND};
        for (int i = 0; i < expected.length; i++) {
            buttons.getChildAt(i).performClick();
            Intent intent = next(home);
            // The target is the component class for screens, the data URI for store links, and the
            // action for share, whose intent carries neither.
            String target = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.getData() != null ? intent.getData().toString() : intent.getAction();
            assertEquals(expected[i], target);
        }
        // Only two of the five clicks are counted.
        assertEquals(2, adClick());

        home.onBackPressed();
        // Back opens the exit screen instead of leaving.
        assertEquals(ExitActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void exitScreenYesClosesAndNoReturns() {
        for (String answer : new String[]{"yes", "no"}) {
            ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
            ViewGroup layout = (ViewGroup) ((ViewGroup) exit.findViewById(android.R.id.content)).getChildAt(0);
            // Yes is the layout's second child and No its third.
            View button = layout.getChildAt(answer.equals("yes") ? 1 : 2);
            button.performClick();
            assertTrue(answer, exit.isFinishing());
            // Both answers finish the screen without starting another one.
            assertNull(answer, next(exit));
        }
    }
}
