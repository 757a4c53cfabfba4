/*
 * Turns a template's corner lists into draggable divider handles and moves them. build collects
 * the distinct inner x values (upright lines) and y values, then gives each line a handle holding
 * the very PointF objects that lie on it. moveHandle shifts those corners, which changes every
 * cell on that line at once. moveHandle does not call refresh, so handle centres are recomputed
 * only when refresh is called. moveHandle does nothing until selectedHandle indexes into handles.
 */
package collage.lib.core.base.data.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import lib.collage.core.grid.model.cells.CollageHandle;

/**
 * The dividers of a laid-out template, as handles. The cells' corners are shared with the cells
 * themselves, so moving a handle moves the sides of the cells on its line; no cell gets narrower
 * than halfMinSize.
 */
public class CollageLayer {

    /**
     * Corners within half a pixel count as the same line, and values within half a pixel of 0 or
     * the full size are canvas edges that get no handle.
     */
    public static final float EPSILON = 0.5f;

    public ArrayList<ArrayList<PointF>> cells;
    public int width, height;
    public Matrix extra;
    /**
     * The least distance kept between the moved line and a cell's far side; at 1, a cell can
     * shrink to about 1 px.
     */
    public float halfMinSize = 1f;
    public ArrayList<CollageHandle> handles = new ArrayList<>();
    public boolean handlesEnabled = true;
    /**
     * -1 means no handle is selected.
     */
    public int selectedHandle = -1;

    public CollageLayer(Context context, ArrayList<ArrayList<PointF>> cells, int width, int height, Matrix extra) {
        this.cells = cells;
        this.width = width;
        this.height = height;
        this.extra = extra;
    }

    /** A handle for each inner line that cell sides lie on, upright ones first. */
    public void build() {
        handles.clear();
        for (boolean upright : new boolean[]{true, false}) {
            List<Float> lines = new ArrayList<>();
            for (List<PointF> cell : cells) {
                for (PointF point : cell) {
                    float value = upright ? point.x : point.y;
                    // Example: width 600 with corners at x 0, 300 and 600 gives one upright line
                    // at 300, because 0 and 600 are canvas edges.
                    boolean inner = value > EPSILON && value < (upright ? width : height) - EPSILON;
                    if (inner && indexOf(lines, value) < 0) {
                        lines.add(value);
                    }
                }
            }
            for (float line : lines) {
                CollageHandle handle = new CollageHandle();
                handle.slope = upright ? CollageHandle.UPRIGHT : 0;
                for (List<PointF> cell : cells) {
                    for (PointF point : cell) {
                        if (Math.abs((upright ? point.x : point.y) - line) < EPSILON) {
                            // The PointF objects themselves are collected, so moving them later
                            // moves the cells' own corners.
                            handle.points.add(point);
                        }
                    }
                }
                handles.add(handle);
            }
        }
        refresh();
    }

    public static int indexOf(List<Float> lines, float value) {
        for (int i = 0; i < lines.size(); i++) {
            if (Math.abs(lines.get(i) - value) < EPSILON) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the selected handle across its line by dx or dy, as far as the cells allow. */
    public void moveHandle(float dx, float dy) {
        if (selectedHandle < 0) {
            return;
        }
        CollageHandle handle = handles.get(selectedHandle);
        boolean upright = handle.isUpright();
        // The line's position is read from its first point, since all its points match it within
        // EPSILON.
        float line = upright ? handle.points.get(0).x : handle.points.get(0).y;
        float delta = upright ? dx : dy;
        for (List<PointF> cell : cells) {
            boolean onLine = false;
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            for (PointF point : cell) {
                float value = upright ? point.x : point.y;
                onLine |= handle.points.contains(point);
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
            if (onLine && max - line > EPSILON) {
                delta = Math.min(delta, max - halfMinSize - line);
            } else if (onLine) {
                delta = Math.max(delta, min + halfMinSize - line);
            }
        }
        // The cells see the moved corners only at their next layout, for example through
        // CollageCell.setFrame.
        for (PointF point : handle.points) {
            if (upright) {
                point.x += delta;
            } else {
                point.y += delta;
            }
        }
    }

    /** Puts each handle in the middle of its line again. */
    public void refresh() {
        for (CollageHandle handle : handles) {
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (PointF point : handle.points) {
                minX = Math.min(minX, point.x);
                maxX = Math.max(maxX, point.x);
                minY = Math.min(minY, point.y);
                maxY = Math.max(maxY, point.y);
            }
            // The centre is the middle of the bounding box of the line's points, so it sits
            // halfway along the divider.
            handle.center.set((minX + maxX) / 2, (minY + maxY) / 2);
        }
    }
}
