/*
 * Read-only content provider in which a UriMatcher sorts each request into one of four kinds. Both
 * query and openAssetFile rebuild the pack list from storage on every call, so nothing is kept
 * between requests. Metadata and sticker lists come back as MatrixCursors built on the spot. Each
 * image request renders a square copy of the matching PNG into the cache folder and returns a
 * read-only descriptor to that copy. Packs are found by comparing each pack's computed identifier
 * with the identifier in the URI.
 */
package bts.personalsticker.forWA;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import unnamed.StickerPack;
import unnamed.StickerPackList;

/**
 * Serves the sticker packs to WhatsApp as its sticker API reads them: the packs' metadata, the
 * stickers of a pack, and each sticker (512x512 WebP) and tray icon (96x96 PNG) made from the
 * pack's PNG files. Packs are the folders StickerPackList finds, looked up by their identifier.
 */
public class StickerProvider extends ContentProvider {
    /**
     * URIs reach this provider only when they carry the authority it is registered with;
     * PackStatus and the add intents pass this value.
     */
    public static final String AUTHORITY = "bts.personalsticker.forWA.provider";
    /**
     * WhatsApp takes no pack with fewer stickers.
     */
    public static final int minStickers = 3;
    /**
     * The file name the tray icon is listed under in metadata and asked for again through
     * stickers_asset.
     */
    private static final String TRAY_ICON = "tray_icon.png";
    private static final int METADATA = 1;
    private static final int METADATA_ONE = 2;
    private static final int STICKERS = 3;
    private static final int STICKER_ASSET = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_ONE);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKER_ASSET);
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, since every request scans storage afresh.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        // For metadata/<id>, only the pack whose identifier equals the last path segment is added,
        // so an unknown id yields an empty cursor, not null.
        if (match == METADATA || match == METADATA_ONE) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                    "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                    "sticker_pack_publisher_email", "sticker_pack_publisher_website",
                    "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"});
            for (StickerPack pack : new StickerPackList().packs) {
                String identifier = pack.getIdentifier(getContext());
                if (match == METADATA || identifier.equals(uri.getLastPathSegment())) {
                    // The publisher is the app's own name and the icon column names the tray file
                    // that openAssetFile answers. The store link is built from the package name;
                    // the iOS, email, website, privacy and licence columns are empty strings.
                    cursor.addRow(new Object[]{identifier, pack.getName(), getContext().getString(R.string.app_name),
                            TRAY_ICON, "https://play.google.com/store/apps/details?id=" + getContext().getPackageName(),
                            "", "", "", "", ""});
                }
            }
            return cursor;
        }
        if (match == STICKERS) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            StickerPack pack = findPack(uri.getLastPathSegment());
            // The pack != null test in the condition turns an unknown identifier into an empty
            // cursor; each sticker is listed by its file name with no emoji.
            for (int i = 0; pack != null && i < pack.getCount(); i++) {
                cursor.addRow(new Object[]{pack.getSticker(i).getName(), ""});
            }
            return cursor;
        }
        // Null answers every URI that matches neither query pattern, stickers_asset ones included.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // The ternary keeps segments.get(1) from running on a URI with too few segments. For
        // stickers_asset/<id>/psm0.png the segments are stickers_asset, <id> and psm0.png.
        StickerPack pack = MATCHER.match(uri) == STICKER_ASSET ? findPack(segments.get(1)) : null;
        // An empty pack is refused too, because the tray icon is taken from its first sticker.
        if (pack == null || pack.getCount() == 0) {
            throw new FileNotFoundException("No pack for " + uri);
        }
        String name = segments.get(2);
        boolean tray = name.equals(TRAY_ICON);
        // A tray request always uses the first PNG in name order. Otherwise the loop looks for a
        // file whose name equals the requested one and stops at the first hit.
        File source = tray ? pack.getSticker(0) : null;
        for (int i = 0; source == null && i < pack.getCount(); i++) {
            if (pack.getSticker(i).getName().equals(name)) {
                source = pack.getSticker(i);
            }
        }
        if (source == null) {
            throw new FileNotFoundException("No sticker " + uri);
        }
        // The copy is rendered under the cache folder by pack identifier and requested name, so
        // each request overwrites the earlier copy of the same image.
        File image = new File(getContext().getCacheDir(), "sticker_assets/" + segments.get(1) + "/" + name);
        // Tray icons become 96-pixel PNGs and stickers become 512-pixel WebP images.
        writeImage(source, tray ? 96 : 512, tray ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.WEBP, image);
        // Offset 0 with UNKNOWN_LENGTH hands the reader the whole rendered file.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    private StickerPack findPack(String identifier) {
        // Walks every folder of external storage on each call and returns the first pack whose
        // identifier matches, or null.
        for (StickerPack pack : new StickerPackList().packs) {
            if (pack.getIdentifier(getContext()).equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    /**
     * Fits the source image, centred and unstretched, into a transparent square of the given size.
     */
    private void writeImage(File source, int size, Bitmap.CompressFormat format, File target) throws FileNotFoundException {
        // decodeFile gives null for a file it can't decode, and the caller sees that as
        // FileNotFoundException.
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            throw new FileNotFoundException("Not an image: " + source);
        }
        // An ARGB_8888 bitmap starts fully transparent, so the margins left by the fit stay clear.
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The smaller ratio makes the longer side fill the square. A 1024x512 source into 512
        // gives scale 0.5, so 512x256 drawn at (0,128)-(512,384). A 100x50 source is scaled up the
        // same way, by 5.12.
        float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        // A null source rectangle draws the whole bitmap, and FILTER_BITMAP_FLAG smooths the
        // scaling.
        new Canvas(square).drawBitmap(bitmap, null, new Rect((size - width) / 2, (size - height) / 2,
                (size + width) / 2, (size + height) / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
        // Creates sticker_assets/<id> in the cache folder on first use; FileOutputStream fails if
        // the folder is still missing.
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            // Quality 90 applies to WebP; PNG output ignores it.
            square.compress(format, 90, out);
        } catch (IOException e) {
            // The IOException is rewrapped because openAssetFile may throw only
            // FileNotFoundException.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Lists get directory types, one pack's metadata gets an item type, and each asset gets
        // the image format that openAssetFile writes for it.
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_ONE:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKER_ASSET:
                return uri.getLastPathSegment().equals(TRAY_ICON) ? "image/png" : "image/webp";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // All writes are refused; the data comes only from the storage folders.
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }
}
