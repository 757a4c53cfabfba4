/*
 * A Matrix subclass that adds only constructors: one for the identity and one that copies another
 * matrix's values.
 */
package lib.collage.kit.canvas.drawing.decor;

import android.graphics.Matrix;

/**
 * The matrix of a decoration (sticker or text) on its container.
 */
public class StickerMatrix extends Matrix {

    public StickerMatrix() {
    }

    public StickerMatrix(Matrix matrix) {
        super(matrix);
    }
}
