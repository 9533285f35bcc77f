/*
 * Checks the app's sticker provider as WhatsApp uses it: the pack list, one pack's metadata, its
 * sticker rows and the image files behind them. It also checks that pack identifiers are stable
 * and limited to a small character set. The last test puts a fake WhatsApp whitelist provider in
 * place and checks that packs it reports as added are marked on the pack list and on the pack
 * screen. Each test builds sticker folders through the base class's folder helper and reads
 * everything back through the content resolver.
 */
package bts.personalsticker.forWA;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import unnamed.StickerPack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


public class WhatsAppTest extends AppTestBase {
    /**
     * Authority of the app's sticker provider; the helpers below append paths such as
     * metadata/<id>, stickers/<id> and stickers_asset/<id>/<name> to it.
     */
    private static final Uri BASE = Uri.parse("content://bts.personalsticker.forWA.provider");

    /** WhatsApp's whitelist provider: reports the packs whose identifiers it was given as added. */
    public static class WhitelistProvider extends ContentProvider {
        /**
         * Static because setupContentProvider builds the provider instance from the class, so the
         * test hands it the identifier this way; while it is null, every query answers 0.
         */
        static String added;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            boolean ours = StickerProvider.AUTHORITY.equals(uri.getQueryParameter("authority"));
            cursor.addRow(new Object[]{ours && uri.getQueryParameter("identifier").equals(added) ? 1 : 0});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports a successful start; the remaining operations answer null or
            // 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Passes no projection, selection or order, so the provider chooses the columns and rows.
     */
    private Cursor query(String path) {
        return app.getContentResolver().query(Uri.withAppendedPath(BASE, path), null, null, null, null);
    }

    /**
     * try-with-resources closes the cursor once its row count is read.
     */
    private int count(String path) {
        try (Cursor cursor = query(path)) {
            return cursor.getCount();
        }
    }

    /**
     * Opens stickers_asset/<id>/<name> as a stream and decodes it into a bitmap; decodeStream
     * gives null if the bytes are not an image.
     */
    private Bitmap asset(String id, String name) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(Uri.withAppendedPath(BASE, "stickers_asset/" + id + "/" + name))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void providerServesEachPackAsWhatsAppReadsIt() throws Exception {
        // Two folders make two packs, so metadata counts 2; only the Download pack is inspected.
        File folder = folder("Download", 3);
        folder("other", 1);
        // This identifier keys every path queried below.
        String id = new StickerPack(folder).getIdentifier(app);
        assertEquals(2, count("metadata"));
        String tray;
        // metadata/<id> must give exactly one row, holding the id, the folder's name as the pack
        // name and the file name of the tray icon.
        try (Cursor metadata = query("metadata/" + id)) {
            assertTrue(metadata.moveToFirst());
            assertEquals(1, metadata.getCount());
            assertEquals(id, metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Download", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
            tray = metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon"));
        }
        // A 3-sticker folder lists psm0.png, psm1.png and psm2.png in that order, with the cursor
        // position giving the digit, and each file must decode to 512 by 512.
        try (Cursor stickers = query("stickers/" + id)) {
            assertEquals(3, stickers.getCount());
            while (stickers.moveToNext()) {
                String name = stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name"));
                assertEquals("psm" + stickers.getPosition() + ".png", name);
                Bitmap sticker = asset(id, name);
                assertEquals(512, sticker.getWidth());
                assertEquals(512, sticker.getHeight());
            }
        }
        // The tray icon, named by sticker_pack_icon, must decode 96 pixels wide.
        assertEquals(96, asset(id, tray).getWidth());
        // psm0.png is typed image/webp despite its .png name.
        assertEquals("image/webp", app.getContentResolver().getType(Uri.withAppendedPath(BASE, "stickers_asset/" + id + "/psm0.png")));
    }

    @Test
    public void unknownPackOrFileGivesNothing() throws Exception {
        String id = new StickerPack(folder("Download", 3)).getIdentifier(app);
        // Unknown ids give an empty cursor rather than null, since count reads getCount on the
        // result.
        assertEquals(0, count("metadata/nope"));
        assertEquals(0, count("stickers/nope"));
        // One unknown pack, and one known pack asked for psm9 when it has only 3 stickers; both
        // must throw FileNotFoundException, and fail catches a stream that opens.
        for (String path : new String[]{"nope/psm0.png", id + "/psm9.png"}) {
            try {
                app.getContentResolver().openInputStream(Uri.withAppendedPath(BASE, "stickers_asset/" + path));
                fail(path);
            } catch (FileNotFoundException expected) {
            }
        }
    }

    @Test
    public void identifiersAreStableAndUseOnlyAllowedCharacters() throws Exception {
        // The name has a space, a slash, a non-ASCII letter, an ampersand and an exclamation mark,
        // all outside or at the edge of the allowed set.
        File odd = folder("my stickers/ça & co!", 1);
        String id = new StickerPack(odd).getIdentifier(app);
        // A new File with the same path must give the same id.
        assertEquals(id, new StickerPack(new File(odd.getPath())).getIdentifier(app));
        // Letters, digits, underscore, dot, space and hyphen only, 1 to 128 characters; the id is
        // the assert message, so a failure shows it.
        assertTrue(id, id.matches("[A-Za-z0-9_. -]{1,128}"));
        // The same last name under another parent must give another id, so the id does not come
        // from the final name alone.
        assertFalse(id.equals(new StickerPack(folder("other/ça & co!", 1)).getIdentifier(app)));
    }

    @Test
    public void packsWhatsAppHasShowAsAddedOnBothScreens() throws Exception {
        File added = folder("added", 3);
        folder("fresh", 3);
        // First pass: no whitelist provider is registered yet, so position 0, the added folder's
        // pack, shows no added icon.
        MainActivity packs = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView list = packs.findViewById(R.id.sticker_pack_list);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.added_icon).getVisibility());

        WhitelistProvider.added = new StickerPack(added).getIdentifier(app);
        // Registers the fake under WhatsApp's whitelist authority, and the activity is built again
        // so the list is filled with the provider in place.
        Robolectric.setupContentProvider(WhitelistProvider.class, "com.whatsapp.provider.sticker_whitelist_check");
        packs = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        list = packs.findViewById(R.id.sticker_pack_list);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.added_icon).getVisibility());
        // For an added pack the add button is INVISIBLE, still taking its space, while the fresh
        // pack at position 1 keeps its icon GONE.
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_button).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.added_icon).getVisibility());

        // SecondActivity takes the pack as a folder path in folderExtra; for an added pack its
        // add-to-WhatsApp button must be GONE.
        Intent intent = new Intent(app, SecondActivity.class).putExtra(SecondActivity.folderExtra, added.getAbsolutePath());
        SecondActivity details = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
        idle();
        assertEquals(View.GONE, details.findViewById(R.id.add_to_whatsapp_button).getVisibility());
    }
}
