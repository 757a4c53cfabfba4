package app.util;

import android.graphics.Matrix;
import android.widget.ImageView;

public class ImageMatrix {

    /**
     * The scale of the view's image matrix (view pixels per image pixel).
     */
    public static float getScale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
