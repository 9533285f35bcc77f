/*
 * Tests the packs list against real folders on the test's external storage, which StickerPackList
 * walks. It covers what each card shows, the empty view, reloads after a permission grant or the
 * add flow, the add and tap actions, the menu, the rating prompt over several launches, and the
 * refusal dialog. Prefs are not reset between opens inside one test, so later opens see what
 * earlier ones stored.
 */
package bts.personalsticker.forWA;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PackListTest extends AppTestBase {

    private MainActivity open() {
        // idle lets the pack scan deliver its result through the main loop before any card is
        // read.
        MainActivity packs = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return packs;
    }

    private static View card(MainActivity packs, int position) {
        RecyclerView list = packs.findViewById(R.id.sticker_pack_list);
        // Gives null for a position not yet laid out, so only cards on screen can be read.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void everyFolderOfPngsIsAPackWithNameCountAndThumbnail() throws Exception {
        // Download holds 3 PNGs and Pictures/cats holds 1 plus a text file; Pictures itself has no
        // PNG, so there are exactly two packs.
        folder("Download", 3);
        File nested = folder("Pictures/cats", 1);
        new File(nested, "notes.txt").createNewFile();
        MainActivity packs = open();
        RecyclerView list = packs.findViewById(R.id.sticker_pack_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Download comes first because the walk visits folders in name order, parents before
        // children.
        assertEquals("Download", text(card(packs, 0), R.id.pack_name));
        // The count label is singular for one file, and notes.txt is not counted.
        assertEquals("3 images", text(card(packs, 0), R.id.count));
        assertEquals("cats", text(card(packs, 1), R.id.pack_name));
        assertEquals("1 image", text(card(packs, 1), R.id.count));
        assertNotNull(((ImageView) card(packs, 1).findViewById(R.id.thumbnail)).getDrawable());
        assertEquals(View.VISIBLE, card(packs, 0).findViewById(R.id.add_button).getVisibility());
        assertEquals(View.GONE, packs.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, packs.findViewById(R.id.progress_container).getVisibility());
    }

    @Test
    public void noPackShowsTheEmptyView() {
        MainActivity packs = open();
        // With no folder of PNGs at all, the empty view shows.
        assertEquals(View.VISIBLE, packs.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void reloadsOnAPermissionGrantAndAfterTheAddFlow() throws Exception {
        MainActivity packs = open();
        RecyclerView list = packs.findViewById(R.id.sticker_pack_list);
        // The folder is created after the first scan, so it is listed only if the grant triggers a
        // fresh scan.
        folder("a", 3);
        packs.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, packs.findViewById(R.id.empty).getVisibility());
        folder("b", 3);
        // Returning from the add flow with request code 1 rescans as well, which picks up b.
        shadowOf(packs).callOnActivityResult(1, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void addSendsThePackToWhatsAppOrWarnsWhenItIsTooSmall() throws Exception {
        // a meets the three-sticker minimum and b does not.
        folder("a", 3);
        folder("b", 2);
        MainActivity packs = open();
        card(packs, 0).findViewById(R.id.add_button).performClick();
        Intent intent = next(packs);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertTrue(intent.getStringExtra("sticker_pack_id").startsWith("a-"));
        // The literal value of StickerProvider.AUTHORITY, the provider WhatsApp asks for the pack.
        assertEquals("bts.personalsticker.forWA.provider", intent.getStringExtra("sticker_pack_authority"));
        assertEquals("a", intent.getStringExtra("sticker_pack_name"));

        card(packs, 1).findViewById(R.id.add_button).performClick();
        assertNull(next(packs));
        // A pack that is too small gets the update-WhatsApp prompt here, not the details screen's
        // too-few message.
        assertEquals(app.getString(R.string.add_pack_fail_prompt_update_whatsapp), dialogMessage());
    }

    @Test
    public void tapOpensDetailsAndAddNewOpensTheImageSearch() throws Exception {
        File folder = folder("a", 3);
        MainActivity packs = open();
        card(packs, 0).performClick();
        Intent details = next(packs);
        assertEquals(SecondActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets the folder's absolute path, and opening it counts one ad click.
        assertEquals(folder.getAbsolutePath(), details.getStringExtra(SecondActivity.folderExtra));
        assertEquals(1, adClick());

        packs.findViewById(R.id.add_new).performClick();
        // The add-new button starts a view intent for a web search address.
        assertTrue(next(packs).getData().toString().startsWith("https://www.google.com/search?"));
    }

    @Test
    public void menuEntriesOpenTheirTargetsAndUpGoesHome() {
        MainActivity packs = open();
        // clickMenuItem returns true only if the activity handled the item.
        assertTrue(shadowOf(packs).clickMenuItem(R.id.dwn_sticker));
        assertEquals(DownSticker.class.getName(), next(packs).getComponent().getClassName());
        assertEquals(1, adClick());
        shadowOf(packs).clickMenuItem(R.id.rate);
        assertEquals("market://details?id=" + app.getPackageName(), next(packs).getDataString());
        shadowOf(packs).clickMenuItem(R.id.share);
        assertEquals(Intent.ACTION_SEND, next(packs).getAction());
        shadowOf(packs).clickMenuItem(R.id.privacy);
        assertTrue(next(packs).getDataString().startsWith("https://"));
        shadowOf(packs).clickMenuItem(R.id.more_apps);
        assertEquals("market://search?q=pub:Sample+Studio", next(packs).getDataString());
        shadowOf(packs).clickMenuItem(android.R.id.home);
        assertEquals(NextActivity.class.getName(), next(packs).getComponent().getClassName());
        // Of the six entries, two raise the count: the download screen, counted at once, and one
        // more.
        assertEquals(2, adClick());
    }

    @Test
    public void ratingPromptShowsFromTheSecondLaunch() {
        open();
        // There is no prompt on the first launch; from the second launch on, it shows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        open();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // Later closes the prompt and counts one ad click, but the prompt returns on the next
        // launch.
        prompt.findViewById(R.id.later_btn).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(1, adClick());

        open();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.findViewById(R.id.never_btn).performClick();
        assertFalse(prompt.isShowing());
        // reset clears the remembered dialog, so a null after the next open proves that Never
        // stopped the prompt.
        ShadowAlertDialog.reset();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lowRatingThanksAndClosesHighRatingOpensTheStore() {
        open();
        // This is the second open, so the prompt is up.
        MainActivity packs = open();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) prompt.findViewById(R.id.rating_bar)).setRating(3);
        // Three stars counts as low: the thanks text shows and the prompt stays for three seconds
        // of looper time, then closes and sets dontshowagain.
        assertEquals(app.getString(R.string.thanks_rateus), ((TextView) prompt.findViewById(R.id.rating_desc)).getText().toString());
        assertTrue(prompt.isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(prompt.isShowing());
        assertTrue(SplashActivity.prefs.getBoolean("dontshowagain", false));
        // Duration.ZERO means no task is left on the main loop, so the delayed close left nothing
        // pending.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // Clearing the flag brings the prompt back on the next open.
        SplashActivity.prefs.edit().putBoolean("dontshowagain", false).commit();
        packs = open();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) prompt.findViewById(R.id.rating_bar)).setRating(4);
        // Four stars opens the store page at once, finishes the list and closes the prompt.
        assertEquals("market://details?id=" + app.getPackageName(), next(packs).getDataString());
        assertTrue(packs.isFinishing());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void deniedStorageShowsItsDialog() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity packs = open();
        // A refused read request shows the permission dialog.
        packs.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.error_permission_denied), dialogMessage());
    }
}
