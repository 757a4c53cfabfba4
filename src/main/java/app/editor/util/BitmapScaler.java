/*
 * Fits a bitmap into a box, scaling with bilinear filtering.
 */
package app.editor.util;

import android.graphics.Bitmap;

public class BitmapScaler {

    /**
     * The bitmap scaled, with its aspect kept, to the largest size that fits maxW x maxH.
     */
    public static Bitmap scale(Bitmap bitmap, int maxW, int maxH) {
        // The smaller ratio wins: 4000x3000 into 1080x1080 gives 0.27, so the result is 1080x810.
        // Images smaller than the box are enlarged.
        float ratio = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
