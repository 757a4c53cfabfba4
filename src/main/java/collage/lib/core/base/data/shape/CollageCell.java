/*
 * Keeps a collage cell's geometry and its photo's placement in step. applyBuilderCell stores the
 * template corners. layout then derives frame, rect, path and hitRect from them, and fill or fit
 * sets matrix from rect. Every change to matrix is followed by updateBounds, so bounds holds the
 * photo's mapped box, which covers and refresh compare against rect. Two matrices stack: matrix
 * maps bitmap pixels into the cell, and cellMatrix maps the whole cell onto the canvas; drawTo,
 * containsPoint and the handle tests all go through cellMatrix.
 */
package collage.lib.core.base.data.shape;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;

import collage.lib.core.base.data.border.BorderConfig;

/**
 * One photo cell of a collage template. Its corners (points) come from the template, in the
 * canvas's coordinates, which start at (offsetX, offsetY) in the view; frame is that area in the
 * view, and rect is frame less the spacing (full spacing at the canvas edge, half
 * against another cell). matrix places the photo: at first it fills the cell, centred. The
 * transforms (applyTransform) report a limit instead of going past it: 1 largest zoom, 2 smallest
 * zoom, and while the grid is locked (the photo must cover its cell) 3 to 6 for the left, right,
 * top and bottom edges. A scrap-book (freeform) cell also moves, turns and scales as a whole
 * (cellMatrix), with a close handle at its top left and a transform handle at its bottom right.
 */
public class CollageCell {

    /**
     * ZOOM_STEP multiplies or divides the scale per zoom op, so from the fill scale (zoom 1)
     * sixteen steps are allowed (1.1^16 ≈ 4.59) and the seventeenth, near 5.05, is refused.
     * MOVE_STEP is a fraction of rect's size per move, and TURN_STEP is in degrees.
     */
    public static final float MAX_ZOOM = 5f, MIN_ZOOM = 0.2f, ZOOM_STEP = 1.1f, MOVE_STEP = 0.05f, TURN_STEP = 10f;

    public PointF[] points;
    public Bitmap bitmap;
    /**
     * Per edge, in the order left, top, right, bottom: 1 marks a canvas edge and gets the full
     * spacing, any other value gets half; null is read as all outer.
     */
    public int[] borders;
    public int offsetX, offsetY;
    public boolean freeform;
    public int index;
    public Bitmap deleteIcon, zoomIcon;
    public int gridWidth;
    public int type;
    public boolean shaped;
    public int targetIndex;
    public int width, height;
    /**
     * Starts at 0, so until resize sets it the first layout gives a rect equal to frame.
     */
    public float spacing;
    /**
     * Maps bitmap pixels into the cell's untransformed coordinates; drawTo also uses it as the
     * BitmapShader's local matrix.
     */
    public Matrix matrix = new Matrix();
    /**
     * Identity until a scrap-book gesture moves, turns or scales the cell; drawTo applies it to
     * everything it draws.
     */
    public Matrix cellMatrix = new Matrix();
    public RectF frame = new RectF();
    public RectF rect = new RectF();
    /**
     * mapRect gives the axis-aligned box around the mapped bitmap, so after a turn it is larger
     * than the photo itself.
     */
    public RectF bounds = new RectF();
    /**
     * rect rounded outward to whole pixels; it clips the hit region and positions the frame
     * drawable.
     */
    public Rect hitRect = new Rect();
    public Path path = new Path();
    public float angle;
    public Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public NinePatchDrawable frameDrawable;

    public CollageCell(PointF[] points, Bitmap bitmap, int[] borders, int offsetX, int offsetY, boolean freeform, int index, boolean unused,
                       Bitmap deleteIcon, Bitmap zoomIcon, int gridWidth, boolean shaped, int targetIndex, int width, int height, boolean locked) {
        // Delegates with type 1; the other constructor sets targetIndex to index, so it is
        // overwritten afterwards from the argument.
        this(points, bitmap, borders, offsetX, offsetY, freeform, index, unused, deleteIcon, zoomIcon, gridWidth, 1, shaped, width, height, locked);
        this.targetIndex = targetIndex;
    }

    public CollageCell(PointF[] points, Bitmap bitmap, int[] borders, int offsetX, int offsetY, boolean freeform, int index, boolean unused,
                       Bitmap deleteIcon, Bitmap zoomIcon, int gridWidth, int type, boolean shaped, int width, int height, boolean locked) {
        this.bitmap = bitmap;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.gridWidth = gridWidth;
        this.type = type;
        this.shaped = shaped;
        this.targetIndex = index;
        borderPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(Color.WHITE);
        // The outline width is read once here, while the border width and colour are read again at
        // each draw through applyBorder.
        selectPaint.setStrokeWidth(BorderConfig.strokeWidth);
        // bitmap must already be set, since layout and fill read its size.
        applyBuilderCell(points, borders, offsetX, offsetY, freeform, index, width, height, locked);
    }

    /** Takes the template's corners and sizes again, and fills the cell with the photo. */
    public void applyBuilderCell(PointF[] points, int[] borders, int offsetX, int offsetY, boolean freeform, int index, int width, int height, boolean locked) {
        // The array is held by reference, so a CollageLayer moving the shared PointF objects
        // changes these corners, which take effect at the next layout.
        this.points = points;
        // A null borders keeps the earlier edges, so a call that only moves the corners does not
        // lose them.
        if (borders != null) {
            this.borders = borders;
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.freeform = freeform;
        this.index = index;
        this.width = width;
        this.height = height;
        // layout has to run before fill, because fill scales to rect.
        layout();
        fill();
    }

    /** frame, rect, path and hitRect from the corners and the spacing. */
    public void layout() {
        // Starting from the first corner rather than an empty rect keeps (0,0) out of the union.
        // The frame is the bounding box of all the corners.
        frame.set(points[0].x, points[0].y, points[0].x, points[0].y);
        for (PointF point : points) {
            frame.union(point.x, point.y);
        }
        frame.offset(offsetX, offsetY);
        // Example: a frame (0,0,500,500) with spacing 10 and borders {1,0,0,1} gives rect left 10,
        // top 5, right 495, bottom 490.
        int[] edges = borders != null ? borders : new int[]{1, 1, 1, 1};
        rect.set(frame.left + inset(edges[0]), frame.top + inset(edges[1]), frame.right - inset(edges[2]), frame.bottom - inset(edges[3]));
        path.reset();
        // The path is a plain rectangle; rounded corners come from the path effect set in
        // setCornerEffect.
        path.addRect(rect, Path.Direction.CW);
        rect.roundOut(hitRect);
        // bounds depends on matrix and not on rect, so layout leaves the photo where it was;
        // resize and setFrame move it afterwards.
        updateBounds();
    }

    public float inset(int outer) {
        // An inner edge shares the gap with its neighbour at half each, so the gap between two
        // cells equals the outer margin.
        return outer == 1 ? spacing : spacing / 2;
    }

    public void updateBounds() {
        // It starts again from the bitmap's full pixel rectangle, so the result never builds on an
        // older bounds.
        bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
    }

    /** The photo filling the cell, centred (op 1). */
    public void fill() {
        // Example: a 1000x500 photo in a 300x300 rect gives max(0.3, 0.6) = 0.6, so the photo
        // becomes 600x300 and overflows sideways.
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        place(scale);
    }

    /** The whole photo inside the cell, centred (op 0). */
    public void fit() {
        // The same example gives min(0.3, 0.6) = 0.3, so the photo becomes 300x150 with empty
        // bands above and below, and zoom() reads 0.5.
        float scale = Math.min(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        place(scale);
    }

    public void place(float scale) {
        // setScale discards any earlier turn, flip or move before the photo is centred again.
        matrix.setScale(scale, scale);
        // This puts the scaled bitmap's centre on rect's centre. With rect spanning 0..300 and
        // scale 0.6, x becomes 150 - 1000*0.6/2 = -150.
        matrix.postTranslate(rect.centerX() - bitmap.getWidth() * scale / 2, rect.centerY() - bitmap.getHeight() * scale / 2);
        updateBounds();
    }

    /** The photo's scale against the one that fills the cell. */
    public float zoom() {
        float[] v = new float[9];
        matrix.getValues(v);
        // The scale is the length of the matrix's first column, so turns and flips do not change
        // it.
        float scale = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
        return scale / Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
    }

    /** Does op to the photo (see the class comment), or leaves it and returns the limit's code. */
    public int applyTransform(int op, boolean locked) {
        // Copied so that a move refused under the lock can be undone exactly.
        Matrix before = new Matrix(matrix);
        // All turns, flips and zooms pivot on the cell's centre, not on the photo's.
        float cx = rect.centerX(), cy = rect.centerY();
        int code = 0;
        switch (op) {
            // fit and fill replace matrix outright and return at once, even under the lock, so no
            // cover check or refresh follows.
            case 0: fit(); return 0;
            case 1: fill(); return 0;
            case 2: matrix.postRotate(90, cx, cy); break;
            case 3: matrix.postRotate(-90, cx, cy); break;
            case 4: matrix.postScale(-1, 1, cx, cy); break;
            case 5: matrix.postScale(1, -1, cx, cy); break;
            case 6: matrix.postRotate(-TURN_STEP, cx, cy); break;
            case 7: matrix.postRotate(TURN_STEP, cx, cy); break;
            case 8:
                // Example: at zoom 4.8 a step would give 5.28, which is above 5, so 1 is returned
                // and matrix is untouched.
                if (zoom() * ZOOM_STEP > MAX_ZOOM) {
                    return 1;
                }
                matrix.postScale(ZOOM_STEP, ZOOM_STEP, cx, cy);
                break;
            case 9:
                // The floor is 1 (the fill scale) under the lock and MIN_ZOOM otherwise. The small
                // tolerance lets a step that lands on the floor go through, since 1.1 / 1.1 can
                // come out just under 1.
                if (zoom() / ZOOM_STEP < (locked ? 1f : MIN_ZOOM) - 1e-4f) {
                    return 2;
                }
                matrix.postScale(1 / ZOOM_STEP, 1 / ZOOM_STEP, cx, cy);
                break;
            // Each step moves a twentieth of rect's size. code holds the edge limit that is
            // reported if the lock refuses the move.
            case 10: matrix.postTranslate(-MOVE_STEP * rect.width(), 0); code = 3; break;
            case 11: matrix.postTranslate(MOVE_STEP * rect.width(), 0); code = 4; break;
            case 12: matrix.postTranslate(0, -MOVE_STEP * rect.height()); code = 5; break;
            case 13: matrix.postTranslate(0, MOVE_STEP * rect.height()); code = 6; break;
            default: return 0;
        }
        updateBounds();
        // Only moves are refused under the lock. Turns, flips and zooms stand, and refresh then
        // scales or shifts the photo back over the cell.
        if (locked && code != 0 && !covers()) {
            matrix.set(before);
            updateBounds();
            return code;
        }
        if (locked) {
            refresh(true);
        }
        return 0;
    }

    /** Whether the photo covers the whole cell. */
    public boolean covers() {
        // Half a pixel of tolerance on each side keeps float rounding from reporting a gap.
        return bounds.left <= rect.left + 0.5f && bounds.top <= rect.top + 0.5f && bounds.right >= rect.right - 0.5f && bounds.bottom >= rect.bottom - 0.5f;
    }

    /** With the grid locked, the photo is made to cover its cell again. */
    public void refresh(boolean locked) {
        updateBounds();
        if (!locked || covers()) {
            return;
        }
        if (bounds.width() < rect.width() || bounds.height() < rect.height()) {
            // Example: bounds 280 wide in a rect 300 wide gives grow 300/280 ≈ 1.07. Scaling about
            // rect's centre keeps the photo roughly in place.
            float grow = Math.max(rect.width() / bounds.width(), rect.height() / bounds.height());
            matrix.postScale(grow, grow, rect.centerX(), rect.centerY());
            updateBounds();
        }
        // After the growth, at most one side per axis can still be short, and the shift closes
        // that gap: bounds.left 12 against rect.left 10 gives dx -2.
        float dx = bounds.left > rect.left ? rect.left - bounds.left : bounds.right < rect.right ? rect.right - bounds.right : 0;
        float dy = bounds.top > rect.top ? rect.top - bounds.top : bounds.bottom < rect.bottom ? rect.bottom - bounds.bottom : 0;
        matrix.postTranslate(dx, dy);
        updateBounds();
    }

    /** The spacing becomes size; the cell keeps its photo's place against its centre. */
    public void resize(float size, int width, int height) {
        spacing = size;
        this.width = width;
        this.height = height;
        float cx = rect.centerX(), cy = rect.centerY();
        layout();
        // The photo keeps its offset from rect's centre at its old scale: if the new spacing moves
        // the centre 5 px right, the photo moves 5 px right too.
        matrix.postTranslate(rect.centerX() - cx, rect.centerY() - cy);
        updateBounds();
    }

    /** Fits the cell to its corners again after a divider moved; frame is updated in place. */
    public void setFrame(RectF frame, boolean locked) {
        float cx = rect.centerX(), cy = rect.centerY();
        layout();
        // The photo follows rect's centre, then refresh covers any part of a grown cell left bare
        // while locked.
        matrix.postTranslate(rect.centerX() - cx, rect.centerY() - cy);
        refresh(locked);
    }

    public void applyBorder(boolean refit, boolean locked) {
        // Reads the shared BorderConfig on each call, so a change there shows at the next draw.
        borderPaint.setStrokeWidth(BorderConfig.borderWidth);
        borderPaint.setColor(BorderConfig.color);
        if (refit) {
            refresh(locked);
        }
    }

    /** A scrap-book cell casts a shadow under its frame. */
    public void applyShadow(boolean refit, boolean locked) {
        if (freeform) {
            // The blur radius is at least 2 and the shadow is offset 2 px right and down; a grid
            // cell's paint is left as it is.
            borderPaint.setShadowLayer(Math.max(2, BorderConfig.borderWidth), 2, 2, 0x66000000);
        }
        if (refit) {
            refresh(locked);
        }
    }

    public void setCornerEffect(CornerPathEffect effect) {
        // Using the same effect on both paints rounds the photo's and the border's corners alike.
        photoPaint.setPathEffect(effect);
        borderPaint.setPathEffect(effect);
    }

    public void setFrameDrawable(NinePatchDrawable drawable) {
        frameDrawable = drawable;
        refreshFrame();
    }

    public void refreshFrame() {
        if (frameDrawable != null) {
            // hitRect is in the cell's own coordinates, and drawTo applies cellMatrix to the
            // canvas first, so the frame turns and scales with the cell.
            frameDrawable.setBounds(hitRect);
        }
    }

    public float getMinSize() {
        return Math.min(rect.width(), rect.height());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The photo as the crop tool takes it. */
    public Bitmap getCropBitmap() {
        return bitmap;
    }

    /** A new photo (a cropped one); refit puts it to fill the cell. */
    public void setBitmap(Bitmap bitmap, boolean refit, boolean locked) {
        // With refit false the old matrix is kept against the new bitmap's size. refresh always
        // renews bounds, and under the lock it makes the photo cover the cell again.
        this.bitmap = bitmap;
        if (refit) {
            fill();
        }
        refresh(locked);
        refreshFrame();
    }

    /** Drops the photo; the bitmaps are shared by the templates, so none is recycled. */
    public void release() {
        // layout, fill, zoom and drawTo all read bitmap, so the cell needs a new one through
        // setBitmap before any of them runs again.
        bitmap = null;
        photoPaint.setShader(null);
    }

    public void copyValues(float[] values) {
        // values must hold at least 9 entries.
        matrix.getValues(values);
    }

    /** Whether the point (in the canvas's coordinates) falls in the cell as it shows. */
    public boolean containsPoint(float x, float y) {
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        // This undoes cellMatrix, so the point lands in the cell's own coordinates. If cellMatrix
        // cannot be inverted, invert returns false and inverse stays the identity.
        cellMatrix.invert(inverse);
        inverse.mapPoints(point);
        Region region = new Region();
        // The region is the path clipped to hitRect, and it is tested at the nearest whole pixel.
        region.setPath(path, new Region(hitRect));
        return region.contains(Math.round(point[0]), Math.round(point[1]));
    }

    public void drawTo(Canvas canvas, int width, int height, boolean selected, boolean rotationLocked) {
        // Forwards with saveCount 0, export false and single false, so a selected cell gets its
        // outline.
        drawTo(canvas, width, height, 0, selected, false, false);
    }

    /**
     * Draws the photo in the cell's shape, its border, and the outline when selected, inside the
     * caller's layer (saveCount), which it leaves as it found it.
     */
    public void drawTo(Canvas canvas, int width, int height, int saveCount, boolean selected, boolean export, boolean single) {
        // This cell's own save and restoreToCount undo the concat, so cells drawn after it are not
        // moved by its cellMatrix.
        int own = canvas.save();
        canvas.concat(cellMatrix);
        if (frameDrawable != null && freeform) {
            // the cells share one frame drawable: each sets it to its own bounds
            refreshFrame();
            frameDrawable.draw(canvas);
        }
        // A new shader on each draw picks up a bitmap swapped by setBitmap. CLAMP stretches the
        // edge pixels over any part of the path the photo does not reach.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        photoPaint.setShader(shader);
        canvas.drawPath(path, photoPaint);
        if (BorderConfig.borderWidth > 0) {
            // With refit false, this only copies BorderConfig's width and colour onto borderPaint.
            applyBorder(false, false);
            canvas.drawPath(path, borderPaint);
        }
        // An export leaves the selection outline out of the saved picture.
        if (selected && !export) {
            canvas.drawRect(rect, selectPaint);
        }
        if (selected && freeform && deleteIcon != null && zoomIcon != null) {
            // Each icon is centred on its corner of rect, which is the same corner that nearCorner
            // tests.
            canvas.drawBitmap(deleteIcon, rect.left - deleteIcon.getWidth() / 2f, rect.top - deleteIcon.getHeight() / 2f, null);
            canvas.drawBitmap(zoomIcon, rect.right - zoomIcon.getWidth() / 2f, rect.bottom - zoomIcon.getHeight() / 2f, null);
        }
        canvas.restoreToCount(own);
    }

    public float[] getCenter() {
        // The centre is in canvas coordinates, after the cell's move, turn and scale.
        float[] center = {rect.centerX(), rect.centerY()};
        cellMatrix.mapPoints(center);
        return center;
    }

    public float getScale() {
        float[] v = new float[9];
        cellMatrix.getValues(v);
        // The length of cellMatrix's first column, so a turn does not change it.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public void scale(float sx, float sy) {
        float[] center = getCenter();
        // Scaling about the mapped centre keeps the cell in place as it grows or shrinks.
        scaleAround(sx, sy, center[0], center[1]);
    }

    public void scaleAround(float sx, float sy, float px, float py) {
        cellMatrix.postScale(sx, sy, px, py);
    }

    public void rotate(float degrees) {
        float[] center = getCenter();
        cellMatrix.postRotate(degrees, center[0], center[1]);
        // angle counts counter-clockwise turns, as the view's snapping to right angles reads it.
        angle -= degrees;
    }

    /** Moves the cell; with clamp its centre stays on the canvas. */
    public void translate(float dx, float dy, boolean clamp) {
        float[] center = getCenter();
        if (clamp) {
            // Example: with width 1000 and the centre at x 950, dx is held to at most 50, so the
            // centre stops at the right edge; a leftward move is held to at most 950.
            dx = Math.max(-center[0], Math.min(width - center[0], dx));
            dy = Math.max(-center[1], Math.min(height - center[1], dy));
        }
        cellMatrix.postTranslate(dx, dy);
    }

    public boolean isOnTransformHandle(float x, float y) {
        return nearCorner(x, y, rect.right, rect.bottom, zoomIcon);
    }

    public boolean isOnCloseHandle(float x, float y) {
        return nearCorner(x, y, rect.left, rect.top, deleteIcon);
    }

    public boolean nearCorner(float x, float y, float cornerX, float cornerY, Bitmap icon) {
        float[] corner = {cornerX, cornerY};
        cellMatrix.mapPoints(corner);
        // reach is half the icon's larger side, or 24 without an icon. The test is a square around
        // the mapped corner, in canvas coordinates.
        float reach = icon != null ? Math.max(icon.getWidth(), icon.getHeight()) / 2f : 24f;
        return Math.abs(x - corner[0]) <= reach && Math.abs(y - corner[1]) <= reach;
    }
}
