/*
 * Pairs a template cell index with the index of the photo shown in it; both are plain mutable
 * ints.
 */
package frames.collage.app.core.kit.layout;

/**
 * A template cell and the photo it shows.
 */
public class CellPlacement {

    public int cellIndex;
    public int targetIndex;

    public CellPlacement(int cellIndex, int targetIndex) {
        this.cellIndex = cellIndex;
        this.targetIndex = targetIndex;
    }
}
