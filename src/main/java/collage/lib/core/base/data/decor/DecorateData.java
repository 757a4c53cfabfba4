/*
 * Holds a decoration's live StickerMatrix and a plain Matrix copy of an earlier state. applyMatrix
 * snapshots before post-concatenating, so savedMatrix always equals the matrix as it was before
 * the most recent applyMatrix.
 */
package collage.lib.core.base.data.decor;

import android.graphics.Matrix;

import lib.collage.kit.canvas.drawing.decor.StickerMatrix;

/**
 * Where a decoration sits: its matrix, and the matrix it had when its data was last saved.
 */
public class DecorateData {

    public StickerMatrix stickerMatrix = new StickerMatrix();
    public Matrix savedMatrix = new Matrix();

    public StickerMatrix getStickerMatrix() {
        return stickerMatrix;
    }

    public Matrix getSavedMatrix() {
        return savedMatrix;
    }

    /** Keeps the current matrix as the saved one, then moves the decoration by the matrix. */
    public void applyMatrix(Matrix matrix) {
        savedMatrix.set(stickerMatrix);
        // postConcat applies the move after the existing transform, in the coordinates the
        // decoration is drawn into.
        stickerMatrix.postConcat(matrix);
    }
}
