/*
 * Builds rectangular collage templates from short grid codes. create picks the codes for a photo
 * count, clamped to 1..9, and template turns each code into one Template. It walks the lines,
 * splits each line evenly into its cells, and records each cell's corner points and which of its
 * sides touch the canvas edge. SPECS and layouts are parallel, so a template's index in templates
 * matches its thumbnail in layouts.
 */
package collage.lib.core.base.data.layout;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import frames.collage.app.core.kit.layout.CellPlacement;
import luxury.art.remove.background.photo.editor.R;

/**
 * The collage templates for 1 to 9 photos. A template is a grid given by its rows ("r") or
 * columns ("c") and the number of cells in each: "r23" is a row of 2 over a row of 3. layouts
 * holds each photo count's template thumbnails, in the same order.
 */
public class CollageBuilder {

    /**
     * The digits in a code sum to the photo count of its entry: "r23" gives 2 + 3 = 5 cells for 5
     * photos. Each digit is one character, so a line holds at most 9 cells.
     */
    public static final String[][] SPECS = {
            {"r1"},
            {"c11", "r11"},
            {"c111", "r111", "c12"},
            {"r22", "c1111", "r13"},
            {"r23", "c23"},
            {"r33", "c33"},
            {"r34", "r43"},
            {"r44", "c44"},
            {"r333"},
    };

    /**
     * Must keep the same shape as SPECS. Adding a code without a thumbnail, or a thumbnail without
     * a code, misaligns the picker.
     */
    public static int[][] layouts = {
            {R.drawable.collage_1_1},
            {R.drawable.collage_2_1, R.drawable.collage_2_2},
            {R.drawable.collage_3_1, R.drawable.collage_3_2, R.drawable.collage_3_3},
            {R.drawable.collage_4_1, R.drawable.collage_4_2, R.drawable.collage_4_3},
            {R.drawable.collage_5_1, R.drawable.collage_5_2},
            {R.drawable.collage_6_1, R.drawable.collage_6_2},
            {R.drawable.collage_7_1, R.drawable.collage_7_2},
            {R.drawable.collage_8_1, R.drawable.collage_8_2},
            {R.drawable.collage_9_1},
    };

    /**
     * One template at its size: the corners of each cell, which photo each cell shows (none
     * listed: cell i shows photo i), and for each cell which of its sides (left, top, right,
     * bottom) lie on the canvas edge (1) rather than against another cell (0).
     */
    public static class Template {
        public List<PointF[]> cellPoints = new ArrayList<>();
        public List<CellPlacement> bindings = new ArrayList<>();
        public Matrix extra = new Matrix();
        public List<int[]> borders = new ArrayList<>();
        public int mainIndex;

        public int getMainIndex() {
            return mainIndex;
        }

        /**
         * Templates built here are always axis-aligned grids.
         */
        public boolean isShaped() {
            return false;
        }

        /**
         * Side flags in left, top, right, bottom order, for the cell at the same index in
         * cellPoints.
         */
        public int[] getBorders(int cell) {
            return borders.get(cell);
        }
    }

    public List<Template> templates = new ArrayList<>();

    /** The templates for count photos (1 to 9) on a w by h canvas. */
    public static CollageBuilder create(Context context, int count, int w, int h, boolean freeform) {
        CollageBuilder builder = new CollageBuilder();
        // A count of 0 or less uses the 1-photo codes, and above 9 the 9-photo codes. A count of 4
        // yields three templates.
        for (String spec : SPECS[Math.max(1, Math.min(9, count)) - 1]) {
            builder.templates.add(template(spec, w, h));
        }
        return builder;
    }

    public static Template template(String spec, int w, int h) {
        Template template = new Template();
        boolean rows = spec.charAt(0) == 'r';
        // The first character is the orientation, and each following digit is one line.
        int lines = spec.length() - 1;
        for (int line = 0; line < lines; line++) {
            // A non-digit character gives a value outside 0..9, and a '0' line adds no cells.
            int cells = spec.charAt(line + 1) - '0';
            for (int cell = 0; cell < cells; cell++) {
                float a0 = (float) line / lines, a1 = (float) (line + 1) / lines;
                float b0 = (float) cell / cells, b1 = (float) (cell + 1) / cells;
                // For rows, cells go across (x from b) and lines stack downward (y from a);
                // columns swap the two axes.
                float left = (rows ? b0 : a0) * w, right = (rows ? b1 : a1) * w;
                float top = (rows ? a0 : b0) * h, bottom = (rows ? a1 : b1) * h;
                // Corners run clockwise from the top-left.
                template.cellPoints.add(new PointF[]{new PointF(left, top), new PointF(right, top),
                        new PointF(right, bottom), new PointF(left, bottom)});
                // Exact comparisons hold because the first fraction is exactly 0 and the last is n
                // / n, exactly 1, which multiplies back to w or h. In "r23", the middle cell of
                // the bottom row gets {0, 0, 0, 1}.
                template.borders.add(new int[]{left == 0 ? 1 : 0, top == 0 ? 1 : 0, right == w ? 1 : 0, bottom == h ? 1 : 0});
            }
        }
        return template;
    }
}
