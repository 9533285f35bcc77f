/*
 * Builds a content URI for WhatsApp's whitelist-check provider, naming this app's authority and
 * one pack identifier, then queries it and reads the single result column.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import bts.personalsticker.forWA.StickerProvider;

/**
 * Asks WhatsApp whether it already has a pack of this app.
 */
public class PackStatus {

    /**
     * False when WhatsApp gives no answer, e.g. when it is not installed.
     */
    public static boolean isAdded(Context context, String identifier) {
        Uri uri = new Uri.Builder().scheme("content").authority("com.whatsapp.provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            // An empty cursor gives false, and a cursor without a result column throws from
            // getColumnIndexOrThrow. Only the value 1 counts as added.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } finally {
            // Closing in finally releases the cursor even when reading it throws.
            cursor.close();
        }
    }
}
