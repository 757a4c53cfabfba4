/*
 * Edits a photo by painting into a mask bitmap the size of the photo. Touches are mapped back
 * through the view matrix into bitmap coordinates and drawn on maskCanvas with a brush rebuilt at
 * the start of each stroke. In blur and colour splash, drawPicture lays down base, then the effect
 * kept or cut by the mask; in mask mode the mask itself is the picture. A copy of the mask is
 * stacked before each stroke, undo and redo swap whole mask bitmaps, and the listener hears of
 * each change. The view matrix is the host's base scale and offsets followed by the gesture zoom.
 */
package app.fensazo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

import app.cut.CollageItem;
import app.cut.CollageView;

/**
 * The brush editor of FensaZoFragment:
 * - blur: where the user paints, the photo is blurred (setBlurBitmap sets how much);
 * - colour splash: the photo is grey, and where the user paints its colour shows;
 * - mask: the layer given (a cut-out, or a sticker) is shown over a faint copy of the photo, and
 *   painting erases it.
 * Restore paints back what painting took. Mode 2 turns blur and colour splash inside out (the
 * effect where not painted). In the zoom state one finger pans and two zoom instead of painting.
 * Each stroke can be undone and redone.
 */
public class BlurEditor extends View {

    /**
     * The oldest copy is dropped first, so at most ten full-size ARGB copies of the mask are held.
     */
    public static final int MAX_UNDO = 10;

    /**
     * The photo; its size sets the size of the mask and of every picture drawn or exported.
     */
    public Bitmap source;
    /** Blur and colour splash: the photo under the effect, and the photo with the effect. */
    public Bitmap base;
    public Bitmap effect;
    /**
     * Fixed at construction. It decides whether base is the photo and effect a blurred copy, or
     * base a grey copy and effect the photo.
     */
    public boolean isBlur;
    /** Blur and colour splash: where the user painted; mask mode: the layer being edited. */
    public Bitmap mask;
    /**
     * Always draws into the current mask; setMask replaces the two together, so strokes made after
     * an undo or redo land on the restored bitmap.
     */
    public Canvas maskCanvas;
    /** Mask mode: the layer as it was given, which restore paints back. */
    public Bitmap originalMask;
    public boolean maskMode;

    /**
     * Ranges from 0 to 100. The constructor blurs at 100 until setBlurBitmap changes it.
     */
    public int blurLevel = 100;
    /**
     * Mode 1 keeps the effect where painted (DST_IN); any other value keeps it where not painted
     * (DST_OUT). Mask mode ignores it.
     */
    public int mode = 1;
    public boolean restore;
    public boolean stateZoom;
    /**
     * Measured in screen pixels. updateBrush divides it by the view scale, so a stroke looks
     * equally wide at any zoom.
     */
    public int strokeWidth = 50;
    public int hardness = 50;

    /**
     * The host sets these to fit the photo in the view; zoomMatrix is applied after them.
     */
    public float baseScale = 1f;
    public float baseX;
    public float baseY;
    public Matrix zoomMatrix = new Matrix();
    public ScaleGestureDetector scaleDetector;
    /**
     * These hold screen coordinates in the zoom state and bitmap coordinates when painting.
     * ACTION_DOWN sets them before any move reads them.
     */
    public float lastX, lastY;
    public Paint brush;
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ArrayList<Bitmap> undoStack = new ArrayList<>();
    public ArrayList<Bitmap> redoStack = new ArrayList<>();
    public CollageItem undoStateListener;

    /**
     * The mask starts fully transparent, so in mode 1 only base shows until the user paints.
     */
    public BlurEditor(Context context, Bitmap source, boolean isBlur) {
        super(context);
        this.source = source;
        this.isBlur = isBlur;
        base = isBlur ? source : grey(source);
        effect = isBlur ? blur(source, blurLevel) : source;
        setMask(Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888));
        init(context);
    }

    public BlurEditor(Context context, Bitmap source, Bitmap mask) {
        super(context);
        this.source = source;
        maskMode = true;
        originalMask = mask;
        // Strokes go to a copy, leaving originalMask untouched for restore to draw from.
        setMask(mask.copy(Bitmap.Config.ARGB_8888, true));
        init(context);
    }

    public final void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each callback multiplies by the factor since the previous callback, about the
                // fingers' focus.
                zoomMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public final void setMask(Bitmap bitmap) {
        mask = bitmap;
        maskCanvas = new Canvas(mask);
    }

    /** A grey copy of the bitmap. */
    public static Bitmap grey(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns every pixel into its grey value while keeping alpha.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /**
     * A blurred copy: the bitmap is shrunk by a factor that grows with level (0 to 100), box
     * blurred, and scaled back up.
     */
    public static Bitmap blur(Bitmap src, int level) {
        if (level <= 0) {
            // Returns src itself rather than a copy, so at level 0 the effect is the photo
            // unchanged.
            return src;
        }
        // Example: level 100 gives a factor of 13.5, so a 1080-wide photo is shrunk to 80; level 8
        // gives a factor of 2.
        float factor = 1 + level / 8f;
        int w = Math.max(1, Math.round(src.getWidth() / factor));
        int h = Math.max(1, Math.round(src.getHeight() / factor));
        // shrunk in halves, so that every pixel counts (one bilinear step skips pixels)
        Bitmap small = src;
        // Halves while more than twice the target: 1080 becomes 540, then 270, then 135, and the
        // loop stops because 135 is under 160.
        while (small.getWidth() > 2 * w || small.getHeight() > 2 * h) {
            small = Bitmap.createScaledBitmap(small, Math.max(w, small.getWidth() / 2), Math.max(h, small.getHeight() / 2), true);
        }
        small = Bitmap.createScaledBitmap(small, w, h, true);
        int[] in = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        // Neighbours are clamped to the edge, so border pixels repeat and n is
                        // always 9.
                        int px = Math.min(w - 1, Math.max(0, x + dx)), py = Math.min(h - 1, Math.max(0, y + dy));
                        int c = in[py * w + px];
                        a += c >>> 24;
                        r += c >> 16 & 0xFF;
                        g += c >> 8 & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        // The scale back up is filtered, which spreads the box blur further.
        return Bitmap.createScaledBitmap(Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888), src.getWidth(), src.getHeight(), true);
    }

    /**
     * Maps bitmap coordinates to view coordinates: scale, then offset, then zoom. With baseScale
     * 0.5, baseX 20, baseY 0 and no zoom, the point (100,40) maps to (70,20).
     */
    public Matrix getViewMatrix() {
        Matrix matrix = new Matrix();
        matrix.setScale(baseScale, baseScale);
        matrix.postTranslate(baseX, baseY);
        matrix.postConcat(zoomMatrix);
        return matrix;
    }

    /** Draws the edited picture (without the mask mode's backdrop) on the canvas. */
    public void drawPicture(Canvas canvas) {
        if (maskMode) {
            canvas.drawBitmap(mask, 0, 0, bitmapPaint);
            return;
        }
        canvas.drawBitmap(base, 0, 0, bitmapPaint);
        // The separate layer confines the mask's xfermode to the effect; drawn straight onto the
        // canvas, it would also cut into base.
        int layer = canvas.saveLayer(0, 0, source.getWidth(), source.getHeight(), null);
        canvas.drawBitmap(effect, 0, 0, bitmapPaint);
        Paint maskPaint = new Paint();
        // DST_IN keeps effect pixels only where the mask is opaque, and DST_OUT keeps them only
        // where it is transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(mode == 1 ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The save and restore keep the view matrix from staying on the canvas after this draw.
        canvas.save();
        canvas.concat(getViewMatrix());
        if (maskMode) {
            // what was erased shows as a faint photo on grey
            canvas.drawColor(Color.LTGRAY);
            Paint faint = new Paint(Paint.FILTER_BITMAP_FLAG);
            faint.setAlpha(70);
            canvas.drawBitmap(source, 0, 0, faint);
        }
        drawPicture(canvas);
        canvas.restore();
    }

    /** The brush for the next stroke, in the bitmap's pixels. */
    public final void updateBrush() {
        float[] scale = new float[9];
        getViewMatrix().getValues(scale);
        // Only scale and translation are applied, so the X scale is the whole scale. For example,
        // 50 at view scale 2 is 25 bitmap pixels, and at 0.25 it is 200.
        float width = Math.max(1, strokeWidth / scale[Matrix.MSCALE_X]);
        brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeWidth(width);
        // Hardness 50 at width 25 gives a radius of 6.25. At hardness 100 the radius is 0 and no
        // filter is set.
        float soft = width * (100 - hardness) / 200f;
        if (soft > 0) {
            brush.setMaskFilter(new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL));
        }
        if (maskMode != restore) {
            // takes painting away: the effect's area, or the mask layer
            brush.setColor(Color.BLACK);
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        } else if (maskMode) {
            brush.setShader(new BitmapShader(originalMask, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            brush.setColor(Color.BLACK);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stateZoom) {
            scaleDetector.onTouchEvent(event);
            // Panning follows only a single finger, so a pinch does not also move the picture.
            if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        // While a second finger is down nothing is painted.
        if (event.getPointerCount() > 1) {
            return true;
        }
        Matrix inverse = new Matrix();
        // The inverse maps the touch from the view into the mask's pixels.
        getViewMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The copy is taken before the first dab, so undo returns to the mask as it was
                // before the stroke. The brush is rebuilt here, so width, hardness, restore and
                // zoom changes apply from the next stroke.
                pushUndo();
                updateBrush();
                maskCanvas.drawPoint(point[0], point[1], brush);
                break;
            case MotionEvent.ACTION_MOVE:
                maskCanvas.drawLine(lastX, lastY, point[0], point[1], brush);
                break;
            case MotionEvent.ACTION_UP:
                // The up event adds no segment; it only updates the buttons.
                notifyUndoState();
                return true;
            default:
                // Cancel and other actions leave lastX and lastY unchanged.
                return true;
        }
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return true;
    }

    public final void pushUndo() {
        undoStack.add(mask.copy(Bitmap.Config.ARGB_8888, true));
        if (undoStack.size() > MAX_UNDO) {
            undoStack.remove(0);
        }
        // A new stroke makes the undone states unreachable, so the redo stack is cleared.
        redoStack.clear();
    }

    public void undo() {
        if (!undoStack.isEmpty()) {
            // The bitmap itself moves between the stacks without being copied, so each mask is
            // held in one place only.
            redoStack.add(mask);
            setMask(undoStack.remove(undoStack.size() - 1));
            invalidate();
        }
        // The listener is told even when there was nothing to undo, so the buttons stay in step
        // with the stacks.
        notifyUndoState();
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.add(mask);
            setMask(redoStack.remove(redoStack.size() - 1));
            invalidate();
        }
        notifyUndoState();
    }

    public final void notifyUndoState() {
        if (undoStateListener != null) {
            undoStateListener.setUndoEnabled(!undoStack.isEmpty());
            undoStateListener.setRedoEnabled(!redoStack.isEmpty());
        }
    }

    public void setOnUndoStateListener(CollageItem listener) {
        undoStateListener = listener;
    }

    /**
     * a runs undo and b runs redo.
     */
    public CollageView getOnUndoClick() {
        return new CollageView() {
            @Override
            public void a() {
                undo();
            }

            @Override
            public void b() {
                redo();
            }
        };
    }

    public void setStrokeWidth(int width) {
        // Takes effect at the next stroke, because the brush is only built on ACTION_DOWN.
        strokeWidth = width;
    }

    /** The brush's hardness, 0 to 100: the lower, the softer its edge. */
    public void setBlurRadius(int hardness) {
        // Read by updateBrush, so it also applies from the next stroke.
        this.hardness = hardness;
    }

    /** How strongly the blur mode blurs, 0 to 100. */
    public void setBlurBitmap(int level) {
        // The level is stored even in colour splash, where it has no effect. In blur mode every
        // call recomputes the whole blur from source.
        blurLevel = level;
        if (isBlur) {
            effect = blur(source, level);
            invalidate();
        }
    }

    public Bitmap getMaskBitmap() {
        // Returns the live mask rather than a copy; later strokes draw into it, and undo or redo
        // replace it.
        return mask;
    }

    /** The edited picture at the photo's size. */
    public Bitmap getOriginalBitmap() {
        // Drawn without the view matrix or the grey backdrop, at the mask's size, which is the
        // photo's size.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(result));
        return result;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setScale(float scale) {
        baseScale = scale;
        invalidate();
    }

    public void setTranslate(float x) {
        baseX = x;
        invalidate();
    }

    /**
     * Sets the vertical offset baseY.
     */
    public void setCavasMatrix(float y) {
        baseY = y;
        invalidate();
    }

    public void setStateZoom(boolean zoom) {
        stateZoom = zoom;
        // leaving zoom shows again the undo state that zoom hid
        if (!zoom) {
            notifyUndoState();
        }
    }

    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    /**
     * Afterwards undo and redo have nothing to restore, and no listener hears of changes.
     */
    public void release() {
        undoStack.clear();
        redoStack.clear();
        undoStateListener = null;
    }
}
