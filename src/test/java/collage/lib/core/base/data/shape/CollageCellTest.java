/*
 * Checks the geometry of collage cells built from every layout template for 1 to 9 photos: the
 * cells tile the 600 by 600 canvas, points hit the right cell, transforms stop at their limits
 * with return codes, and dragging a divider handle resizes the cells on both sides. Cells are
 * built straight from a template's point lists by the cells helper. A CollageLayer built on those
 * same PointF objects then moves the cells' corners.
 */
package collage.lib.core.base.data.shape;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import collage.lib.core.base.data.filter.BitmapBuilder;
import collage.lib.core.base.data.layout.CollageBuilder;
import lib.collage.core.grid.model.cells.CollageHandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollageCellTest {

    /**
     * A square canvas, so 600 * 600 = 360000 is the area the cells of each template must add up
     * to.
     */
    static final int W = 600, H = 600;

    /**
     * Makes one CollageCell per point list of the template, all on the same photo. The cell at the
     * template's main index gets 4 and the others 1 in that argument, and W goes in both as a size
     * and as the canvas width.
     */
    static CollageCell[] cells(CollageBuilder.Template template, Bitmap photo) {
        CollageCell[] cells = new CollageCell[template.cellPoints.size()];
        for (int j = 0; j < cells.length; j++) {
            cells[j] = new CollageCell(template.cellPoints.get(j), photo, template.getBorders(j), 0, 0, false, j, false,
                    null, null, W, j == template.getMainIndex() ? 4 : 1, template.isShaped(), W, H, true);
        }
        return cells;
    }

    @Test
    public void everyTemplatesCellsCoverTheCanvasWithoutOverlap() {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int count = 1; count <= 9; count++) {
            CollageBuilder builder = CollageBuilder.create(RuntimeEnvironment.getApplication(), count, W, H, false);
            // The builder must make one template for each entry of layouts[count - 1].
            assertEquals(CollageBuilder.layouts[count - 1].length, builder.templates.size());
            for (CollageBuilder.Template template : builder.templates) {
                CollageCell[] cells = cells(template, photo);
                assertEquals(count, cells.length);
                float area = 0;
                for (int i = 0; i < cells.length; i++) {
                    area += cells[i].frame.width() * cells[i].frame.height();
                    for (int j = i + 1; j < cells.length; j++) {
                        RectF overlap = new RectF();
                        // An intersection thinner than 0.01 in either direction is a shared edge,
                        // so only a real two-dimensional overlap fails.
                        assertFalse(overlap.setIntersect(cells[i].frame, cells[j].frame) && overlap.width() > 0.01f && overlap.height() > 0.01f);
                    }
                }
                // With no overlaps, an area sum of 360000 (within 1) means the cells leave no gap.
                assertEquals(W * H, area, 1f);
            }
        }
    }

    @Test
    public void aPointHitsTheCellItFallsInButNotTheSpacing() {
        CollageCell[] cells = cells(CollageBuilder.create(RuntimeEnvironment.getApplication(), 2, W, H, false).templates.get(0),
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // In the first two-photo template, x = 100 lies in cell 0 and x = 500 in cell 1, so the
        // cells meet near x = 300.
        assertTrue(cells[0].containsPoint(100, 300));
        assertFalse(cells[1].containsPoint(100, 300));
        assertTrue(cells[1].containsPoint(500, 300));
        // After resize(20), x = 295 (5 from the shared edge) and x = 10 (10 from the canvas edge)
        // fall in the spacing, while x = 280 is still inside the cell.
        cells[0].resize(20, W, H);
        assertFalse(cells[0].containsPoint(295, 300));
        assertFalse(cells[0].containsPoint(10, 300));
        assertTrue(cells[0].containsPoint(280, 300));
    }

    @Test
    public void transformsStopAtTheirLimitsWithTheirCodes() {
        // a square photo in a tall cell: it fills the height and overflows sideways
        CollageCell cell = cells(CollageBuilder.create(RuntimeEnvironment.getApplication(), 2, W, H, false).templates.get(0),
                Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))[0];
        // applyTransform returns 0 when it made a step, and a non-zero code when a limit stopped
        // it. Codes 12 and 9 are refused at once here, with 5 and 2.
        assertEquals(5, cell.applyTransform(12, true));
        assertEquals(2, cell.applyTransform(9, true));
        int moves = 0;
        // Exactly 10 steps of code 10 are taken before it stops, and the photo still covers the
        // cell afterwards.
        while (cell.applyTransform(10, true) == 0) {
            moves++;
        }
        assertEquals(10, moves);
        assertTrue(cell.covers());
        moves = 0;
        // From there, code 11 takes 20 steps before it stops.
        while (cell.applyTransform(11, true) == 0) {
            moves++;
        }
        assertEquals(20, moves);
        int code = 0;
        // The cap of 30 keeps a transform that never stops from looping forever, and lets the
        // assertion fail instead.
        for (int i = 0; i < 30 && code == 0; i++) {
            code = cell.applyTransform(8, true);
        }
        assertEquals(1, code);
        // With false as the second argument, code 12 makes a step where, with true, it was refused
        // with 5.
        assertEquals(0, cell.applyTransform(12, false));
        cell.applyTransform(1, true);
        code = 0;
        for (int i = 0; i < 30 && code == 0; i++) {
            code = cell.applyTransform(9, false);
        }
        assertEquals(2, code);
        // Stepping code 9 with false until it returns 2 never pushes the zoom below MIN_ZOOM,
        // allowing 1e-3.
        assertTrue(cell.zoom() >= CollageCell.MIN_ZOOM - 1e-3f);
        // refresh(true) makes the photo cover the cell again after those steps.
        cell.refresh(true);
        assertTrue(cell.covers());

        BitmapBuilder blur = new BitmapBuilder();
        // A blur of 40 is asked for, and the applied blur is capped at MAX_BLUR.
        blur.buildBitmap(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), 40);
        assertEquals(BitmapBuilder.MAX_BLUR, blur.getAppliedBlur());
    }

    @Test
    public void aDividerMovesTheSidesOfTheCellsOnItsLine() {
        // In the third three-photo template, cell 0 is the full-height left column. Cells 1 and 2
        // are stacked in the right column, split at y = 300.
        CollageBuilder.Template template = CollageBuilder.create(RuntimeEnvironment.getApplication(), 3, W, H, false).templates.get(2);
        CollageCell[] cells = cells(template, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // The lists hold the cells' own PointF objects, not copies, so the layer and the cells
        // share the same corners.
        ArrayList<ArrayList<PointF>> points = new ArrayList<>();
        for (CollageCell cell : cells) {
            ArrayList<PointF> corners = new ArrayList<>();
            for (PointF point : cell.points) {
                corners.add(point);
            }
            points.add(corners);
        }
        CollageLayer layer = new CollageLayer(RuntimeEnvironment.getApplication(), points, W, H, template.extra);
        layer.build();
        // Set after build. With it, the 1000 px drag below stops with cell 1 at 100 wide.
        layer.halfMinSize = 100;
        // Two handles: the upright divider at (300, 300), and the divider between cells 1 and 2.
        assertEquals(2, layer.handles.size());
        CollageHandle upright = layer.handles.get(0);
        assertEquals(300, upright.center.x, 0.01f);
        assertEquals(300, upright.center.y, 0.01f);
        // (305, 295) is within 10 of the handle's centre, so it counts as a hit.
        assertTrue(upright.contains(305, 295, 10));

        layer.selectedHandle = 0;
        // A 60 px drag to the right widens cell 0 from 300 to 360 and narrows both right-hand
        // cells from 300 to 240.
        layer.moveHandle(60, 0);
        layer.refresh();
        for (CollageCell cell : cells) {
            cell.setFrame(cell.frame, true);
        }
        assertEquals(360, cells[0].frame.width(), 0.01f);
        assertEquals(240, cells[1].frame.width(), 0.01f);
        assertEquals(240, cells[2].frame.width(), 0.01f);
        assertTrue(cells[1].covers());
        // A drag far beyond the room left stops at the limit instead of inverting the cells.
        layer.moveHandle(1000, 0);
        for (CollageCell cell : cells) {
            cell.setFrame(cell.frame, true);
        }
        assertEquals(100, cells[1].frame.width(), 0.01f);

        layer.selectedHandle = 1;
        // A 50 px drag upwards moves the line between cells 1 and 2 to y = 250, giving heights 250
        // and 350. Cell 0 keeps its 600.
        layer.moveHandle(0, -50);
        for (CollageCell cell : cells) {
            cell.setFrame(cell.frame, true);
        }
        assertEquals(250, cells[1].frame.height(), 0.01f);
        assertEquals(350, cells[2].frame.height(), 0.01f);
        assertEquals(600, cells[0].frame.height(), 0.01f);
    }
}
