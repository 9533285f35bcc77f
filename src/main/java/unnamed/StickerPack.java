/*
 * The constructor lists and sorts the folder's PNG files once, and the count, sticker access and
 * identifier all read that snapshot. Files added later are not seen until a new StickerPack is
 * built.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Locale;

/**
 * A folder of PNG images, shown and sent to WhatsApp as one sticker pack.
 */
public class StickerPack {
    private static final FileFilter PNG_FILES = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Lower-casing with Locale.ROOT makes .PNG match too, whatever the device language;
            // subfolders are left out.
            return file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".png");
        }
    };

    public File folder;
    /**
     * The folder's .png files sorted by name, or null when the folder can't be listed.
     */
    public File[] stickers;
    public boolean added;

    public StickerPack(File folder) {
        this.folder = folder;
        this.stickers = folder.listFiles(PNG_FILES);
        if (stickers != null) {
            // Files compare by path, and all of them share one folder, so this is name order:
            // psm0.png, psm1.png, psm10.png, psm2.png.
            Arrays.sort(stickers);
        }
    }

    public String getName() {
        return folder.getName();
    }

    public int getCount() {
        return stickers == null ? 0 : stickers.length;
    }

    public File getSticker(int index) {
        // Valid only for an index below getCount().
        return stickers[index];
    }

    /**
     * The folder's name in the characters WhatsApp accepts, followed by a hash of its path, so two
     * folders of the same name get different ids. At most 109 characters.
     */
    public String getIdentifier(Context context) {
        // Every character that is not a letter, digit, underscore, dot, space or hyphen becomes an
        // underscore, so My Cats! becomes My Cats_.
        String name = getName().replaceAll("[^A-Za-z0-9_. -]", "_");
        if (name.length() > 100) {
            name = name.substring(0, 100);
        }
        // toHexString prints the hash unsigned, giving at most eight hex digits and no minus sign;
        // 100 plus 1 plus 8 makes the length limit.
        return name + "-" + Integer.toHexString(folder.getAbsolutePath().hashCode());
    }

    /**
     * The folder the pack is read from, or null when it can no longer be read.
     */
    public File getSource(Context context) {
        return folder.isDirectory() && folder.canRead() ? folder : null;
    }
}
