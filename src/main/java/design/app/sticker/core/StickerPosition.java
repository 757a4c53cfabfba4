package design.app.sticker.core;

import android.graphics.Matrix;

/**
 * Where a sticker sits: its matrix, and the offset of its bitmap under that matrix.
 */
public class StickerPosition {

    public Matrix matrix = new Matrix();
    public float offsetX;
    public float offsetY;

    public Matrix getMatrix() {
        return matrix;
    }
}
