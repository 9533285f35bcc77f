/*
 * A recursive walk from the external storage root builds the pack list once, in the constructor.
 * The list is then read through size, get or the public field.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every folder on external storage, at any depth, that holds .png files, as one pack each.
 */
public class StickerPackList {
    public List<StickerPack> packs = new ArrayList<>();

    public StickerPackList() {
        collect(Environment.getExternalStorageDirectory());
    }

    private void collect(File folder) {
        File[] children = folder.listFiles();
        // Null means the folder can't be listed, which ends this branch.
        if (children == null) {
            return;
        }
        // A folder is added before its subfolders, and siblings are visited in name order, so
        // Download comes before Pictures/cats.
        StickerPack pack = new StickerPack(folder);
        if (pack.getCount() > 0) {
            packs.add(pack);
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child);
            }
        }
    }

    public int size() {
        return packs.size();
    }

    public StickerPack get(int index) {
        return packs.get(index);
    }
}
