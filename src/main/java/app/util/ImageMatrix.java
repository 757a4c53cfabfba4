/*
 * Static helpers for mapping bitmaps onto views with Matrix.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageMatrix {

    /**
     * The matrix that fits the bitmap, centred, into width x height.
     */
    public static Matrix createFitMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio: a 200x100 bitmap in 400x400 scales by 2 to 400x200 and is
        // shifted 100 down.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    /**
     * The scale of the view's image matrix (view pixels per image pixel).
     */
    public static float getScale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // MSCALE_X equals the scale only while the matrix has no rotation or skew.
        return values[Matrix.MSCALE_X];
    }
}
