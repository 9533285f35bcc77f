/*
 * Decodes on the calling thread in two passes: the first reads only the image bounds, and the
 * second decodes at the sample factor chosen from them.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows an image file in a view, decoded at about the given size in pixels.
 */
public class ThumbnailLoader {
    private final int size;

    public ThumbnailLoader(int size) {
        this.size = size;
    }

    /**
     * A file that can't be decoded leaves the view empty.
     */
    public void load(File file, ImageView view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the factor while one more halving still leaves both sides at least size. For
        // 2000x1500 and size 300, factor 2 gives 1000x750 and 4 gives 500x375; 8 would give 250
        // wide, so the loop stops at 4.
        while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        view.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
    }
}
