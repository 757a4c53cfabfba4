/*
 * Holds a draggable divider's state: its centre for hit testing, its slope, a disabled flag and
 * the corner points that move with it.
 */
package lib.collage.core.grid.model.cells;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A divider between cells that can be dragged: the corners of the cells on its line move with it.
 * slope is the divider's slope: 0 lies across (moves up and down), a large value stands up
 * (moves left and right).
 */
public class CollageHandle {

    /**
     * Marks an upright divider. isUpright compares against it exactly, so the slope must be set to
     * this constant, not computed.
     */
    public static final float UPRIGHT = 1e6f;

    public PointF center = new PointF();
    public float slope;
    public boolean disabled;
    public List<PointF> points = new ArrayList<>();

    public boolean isUpright() {
        return slope == UPRIGHT;
    }

    public boolean contains(float x, float y, float radius) {
        // The hit area is a circle of the given radius around center, with the boundary included.
        return Math.hypot(x - center.x, y - center.y) <= radius;
    }
}
