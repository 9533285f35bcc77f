/*
 * Square view for the grid cells.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * One sticker in the details grid, kept as high as it is wide.
 */
public class StickerImageView extends ImageView {

    public StickerImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, so a 120-pixel-wide cell measures 120x120 and FIT_CENTER
        // keeps the image whole inside it. Calling setMeasuredDimension meets onMeasure's contract
        // without super.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }
}
