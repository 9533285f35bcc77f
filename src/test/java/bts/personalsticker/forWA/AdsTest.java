/*
 * Drives the ad paths through the static AdRequest.fill switch, which AppTestBase turns off before
 * each test, and through the AdClick count kept in prefs.
 */
package bts.personalsticker.forWA;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AdsTest extends AppTestBase {

    @Test
    public void withNoFillTheBannerShowsAndTheFifthClickNavigatesAtOnce() {
        // With no fill, the banner stays and the native slot is hidden.
        NextActivity home = Robolectric.buildActivity(NextActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner_ad).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.native_ad_container).getVisibility());
        // Preset to 4 so that the next counted click is the fifth.
        setAdClick(4);
        home.StartClick(null);
        // Without a loaded interstitial the screen opens at once. The count reaches 5, and the
        // tips click that follows leaves it at 5.
        assertEquals(MainActivity.class.getName(), next(home).getComponent().getClassName());
        assertEquals(5, adClick());
        home.TipsClick(null);
        assertEquals(ipsActivity.class.getName(), next(home).getComponent().getClassName());
        assertEquals(5, adClick());
    }

    @Test
    public void withFillTheFifthClickShowsTheInterstitialThenNavigatesAndResets() {
        AdRequest.fill = true;
        NextActivity home = Robolectric.buildActivity(NextActivity.class).setup().get();
        setAdClick(4);
        home.StartClick(null);
        // With fill, the interstitial comes first, so nothing has started until the main loop
        // runs. After that the navigation happens and the count resets to 0.
        assertNull(next(home));
        idle();
        assertEquals(MainActivity.class.getName(), next(home).getComponent().getClassName());
        assertEquals(0, adClick());

        MainActivity packs = Robolectric.buildActivity(MainActivity.class).setup().get();
        setAdClick(4);
        // Back on the packs list takes the same fifth-click path and ends on the home screen.
        packs.onBackPressed();
        assertNull(next(packs));
        idle();
        assertEquals(NextActivity.class.getName(), next(packs).getComponent().getClassName());
        assertEquals(0, adClick());
    }

    @Test
    public void aFilledNativeAdLandsInItsContainer() {
        AdRequest.fill = true;
        MainActivity packs = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = packs.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        // A filled native ad shows in place of the banner, and its title text is the ad's
        // advertiser name.
        assertEquals(View.GONE, packs.findViewById(R.id.admob_banner).getVisibility());
        assertEquals(packs.nativeAd.getAdvertiserName(), ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
    }
}
