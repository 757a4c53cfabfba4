/*
 * Cuts a sub-bitmap after clamping the requested rectangle into the source, so Bitmap.createBitmap
 * always gets in-range arguments.
 */
package frames.core.collage.layout.parts.image;

import android.graphics.Bitmap;

public class BitmapUtil {

    /** The part of the bitmap at left, top of the size given, kept inside the bitmap. */
    public static Bitmap createBitmap(Bitmap source, int left, int top, int width, int height, boolean filter) {
        // The clamps always keep at least one pixel: on a bitmap 100 wide, left 150 with width 50
        // becomes left 99, width 1.
        left = Math.max(0, Math.min(source.getWidth() - 1, left));
        top = Math.max(0, Math.min(source.getHeight() - 1, top));
        width = Math.max(1, Math.min(source.getWidth() - left, width));
        height = Math.max(1, Math.min(source.getHeight() - top, height));
        return Bitmap.createBitmap(source, left, top, width, height, null, filter);
    }
}
