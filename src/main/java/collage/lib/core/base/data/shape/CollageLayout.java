/*
 * Holds one laid-out template's cells with the template's matrix and the selected cell's index;
 * setMainIndex and getSelectedIndex write and read the same field.
 */
package collage.lib.core.base.data.shape;

import android.graphics.Matrix;

/**
 * One template laid out: its cells, the template's matrix, and the selected cell.
 */
public class CollageLayout {

    public CollageCell[] cells;
    public Matrix extra;
    public int selectedIndex;

    public CollageLayout(CollageCell[] cells) {
        this.cells = cells;
    }

    public void setMainIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
