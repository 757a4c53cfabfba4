/*
 * Extends DecorateData with a bitmap offset. getMatrix returns the inherited stickerMatrix object
 * itself, so editing the returned matrix moves the sticker.
 */
package design.app.sticker.core;

import android.graphics.Matrix;

import collage.lib.core.base.data.decor.DecorateData;

/**
 * Where a sticker sits: its matrix, and the offset of its bitmap under that matrix.
 */
public class StickerPosition extends DecorateData {

    public float offsetX;
    public float offsetY;

    public Matrix getMatrix() {
        return stickerMatrix;
    }
}
