/*
 * Checks both ways the app can start. The launcher intent must reach SplashActivity, which fills
 * the static prefs and prefsEditor, opens NextActivity and finishes. Started directly,
 * MainActivity must still find the editor, and a back press must count one ad click and open
 * NextActivity.
 */
package bts.personalsticker.forWA;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void launcherSetsPrefsAndOpensHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The preferences live in static fields of SplashActivity, so other screens read them from
        // there.
        assertNotNull(SplashActivity.prefs);
        assertNotNull(SplashActivity.prefsEditor);
        assertEquals(NextActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void packListStartedFirstFindsPrefsAndEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(SplashActivity.prefsEditor);
        main.onBackPressed();
        assertEquals(1, adClick());
        assertEquals(NextActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
