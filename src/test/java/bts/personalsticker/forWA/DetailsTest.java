/*
 * Checks the details screen built from a real folder: the grid's layout, the add button with its
 * WhatsApp intent and size check, and the ad count on add and on back.
 */
package bts.personalsticker.forWA;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends AppTestBase {

    private SecondActivity open(File folder) {
        Intent intent = new Intent(app, SecondActivity.class).putExtra(SecondActivity.folderExtra, folder.getAbsolutePath());
        // Opened with the folder path extra; idle lets the folder load finish before anything is
        // checked.
        SecondActivity details = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
        idle();
        return details;
    }

    @Test
    public void showsTheFolderStickersInAGridFittedToTheWidth() throws Exception {
        SecondActivity details = open(folder("cats", 4));
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        assertEquals(4, grid.getAdapter().getItemCount());
        int size = app.getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
        assertTrue(grid.getWidth() >= 2 * size);
        // The span is the grid width over the cell size, rounded down; a 1000-pixel grid with
        // 300-pixel cells gives 3 columns.
        assertEquals(grid.getWidth() / size, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("cats", details.getActionBar().getTitle());
        assertEquals("4 stickers", details.getActionBar().getSubtitle());
        View add = details.findViewById(R.id.add_to_whatsapp_button);
        assertTrue(add.isEnabled());
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.details_progress).getVisibility());
    }

    @Test
    public void addSendsThePackOrWarnsWhenItIsTooSmall() throws Exception {
        // Three stickers is exactly minStickers, so the add goes ahead.
        SecondActivity details = open(folder("cats", 3));
        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        Intent intent = next(details);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        // The id starts with the folder name and a hyphen, the form getIdentifier produces.
        assertTrue(intent.getStringExtra("sticker_pack_id").startsWith("cats-"));
        assertEquals(StickerProvider.AUTHORITY, intent.getStringExtra("sticker_pack_authority"));
        assertEquals("cats", intent.getStringExtra("sticker_pack_name"));
        assertEquals(1, adClick());

        // receiveResult looks up the request code of an intent started for result, so this also
        // shows that add used startActivityForResult. RESULT_OK then finishes the screen.
        shadowOf(details).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(details.isFinishing());

        // Two stickers is below the minimum, so there is no intent, only the warning dialog.
        details = open(folder("dogs", 2));
        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        assertNull(next(details));
        assertEquals(app.getString(R.string.error_too_few_stickers), dialogMessage());
    }

    @Test
    public void backIsCountedAndLeaves() throws Exception {
        SecondActivity details = open(folder("cats", 3));
        // Back counts one ad click and closes the screen.
        details.onBackPressed();
        assertEquals(1, adClick());
        assertTrue(details.isFinishing());
    }
}
