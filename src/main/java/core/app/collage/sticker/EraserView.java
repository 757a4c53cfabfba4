/*
 * Erases a sticker by painting into a separate alpha mask and composing the result, leaving the
 * sticker's bitmap unchanged. Each touch is mapped by toBitmap into bitmap pixels. stamp then
 * paints soft dots along the segment into mask, and compose rebuilds result as the original kept
 * by the mask. onDraw shows result through the sticker's matrix and the view zoom. Each stroke
 * first copies the mask onto undoList, and undo and redo swap whole mask copies between the lists,
 * telling the listener after each change.
 */
package core.app.collage.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.model.StickerView;

/**
 * Eraser over one sticker, drawn where the sticker is (which is hidden meanwhile). In mode 2 a
 * finger erases, in mode 3 it brings the erased parts back, in mode 4 one finger moves and two
 * fingers zoom the view. The brush has a size (in the sticker bitmap's pixels) and a hardness
 * (0..100, soft edge below 100). Every stroke can be undone and redone; getSourceBitmap is the
 * erased sticker.
 */
public class EraserView extends View {

    /** Told when undo and redo become possible or impossible. */
    public interface UndoRedoStageChangeListener {
        void onUndoEmpty();

        void onRedoAvailable();

        void onRedoEmpty();

        void onUndoAvailable();
    }

    public static final int MODE_ERASE = 2, MODE_REDRAW = 3, MODE_ZOOM = 4;
    /** Strokes kept for undo. */
    public static final int HISTORY = 15;

    public StickerView sticker;
    /**
     * The sticker's bitmap as it was when the view opened; the code here only reads it.
     */
    public Bitmap original;
    /** Alpha mask of what is kept: opaque keeps, transparent is erased. */
    public Bitmap mask;
    /**
     * A mutable copy that compose rebuilds entirely after every change.
     */
    public Bitmap result;
    public Canvas maskCanvas;
    /**
     * Each entry is a full ARGB copy of the mask, so a 1000x1000 sticker takes about 4 MB per
     * step.
     */
    public ArrayList<Bitmap> undoList = new ArrayList<>();
    public ArrayList<Bitmap> redoList = new ArrayList<>();
    public UndoRedoStageChangeListener listener;
    public int mode = MODE_ERASE;
    /**
     * The brush diameter in bitmap pixels.
     */
    public int sizeEraser = 40;
    public int hardness = 50;
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint resultPaint = new Paint();
    /** The zoom of mode 4, after the sticker's own matrix. */
    public Matrix viewMatrix = new Matrix();
    /**
     * The last finger position and pinch state, in view coordinates.
     */
    public float lastX, lastY, lastDistance, lastMidX, lastMidY;
    /**
     * stroking is true for the whole gesture when it began in erase or redraw mode; touching makes
     * onDraw show the cursor.
     */
    public boolean touching, stroking;
    public float cursorX, cursorY;

    public EraserView(Context context, StickerView sticker) {
        super(context);
        this.sticker = sticker;
        original = sticker.stickerBitmap;
        mask = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(mask);
        // Fully opaque black keeps everything to begin with; only the mask's alpha matters in
        // compose.
        maskCanvas.drawColor(Color.BLACK);
        // The copy gives result its own pixels, so composing does not touch the sticker's bitmap.
        result = original.copy(Bitmap.Config.ARGB_8888, true);
        // DST_IN keeps the drawn original only in proportion to the mask's alpha: mask alpha 128
        // leaves a pixel at half its alpha.
        resultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        // This is cleared only in finishEditing.
        sticker.erasing = true;
    }

    public void setUndoRedoStageChangeListener(UndoRedoStageChangeListener listener) {
        this.listener = listener;
    }

    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    /** 2 erase, 3 redraw, 4 zoom. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSizeEraser(int size) {
        // Sizes under 1 become 1, so the brush radius and the dot spacing stay above zero.
        sizeEraser = Math.max(1, size);
        invalidate();
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = Math.max(0, Math.min(100, hardness));
    }

    public int getHardness() {
        return hardness;
    }

    /** The sticker with what was erased taken out. */
    public Bitmap getSourceBitmap() {
        return result;
    }

    /** Ends the editing: the sticker shows again (after its refresh), the history is dropped. */
    public void finishEditing() {
        sticker.erasing = false;
        undoList.clear();
        redoList.clear();
    }

    public void undo() {
        if (undoList.isEmpty()) {
            return;
        }
        // The current mask goes to redo before the older one replaces it, so redo can return to
        // it. A copy is needed because the mask is drawn into in place.
        redoList.add(mask.copy(Bitmap.Config.ARGB_8888, true));
        setMask(undoList.remove(undoList.size() - 1));
        report();
    }

    public void redo() {
        if (redoList.isEmpty()) {
            return;
        }
        // The same swap in reverse, so undo can go back to the mask shown now.
        undoList.add(mask.copy(Bitmap.Config.ARGB_8888, true));
        setMask(redoList.remove(redoList.size() - 1));
        report();
    }

    public void setMask(Bitmap bitmap) {
        mask = bitmap;
        // The old Canvas still draws into the replaced bitmap, so it must be rebuilt.
        maskCanvas = new Canvas(mask);
        compose();
    }

    public void report() {
        if (listener == null) {
            return;
        }
        // Both states are reported on each call, so the listener can set its undo and redo
        // controls from either one.
        if (undoList.isEmpty()) {
            listener.onUndoEmpty();
        } else {
            listener.onUndoAvailable();
        }
        if (redoList.isEmpty()) {
            listener.onRedoEmpty();
        } else {
            listener.onRedoAvailable();
        }
    }

    /** result = original kept by mask. */
    public void compose() {
        // Clearing first makes result exactly the original before masking, so parts brought back
        // in mode 3 reappear at full strength rather than over stale pixels.
        result.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, resultPaint);
        invalidate();
    }

    /** Where the sticker bitmap is drawn on this view. */
    public Matrix drawMatrix() {
        Matrix matrix = sticker.drawMatrix();
        // The sticker's matrix comes first and viewMatrix after, so the zoom acts in view
        // coordinates around the fingers.
        matrix.postConcat(viewMatrix);
        return matrix;
    }

    /** A view point in the sticker bitmap's pixels. */
    public float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, inverse stays the identity and the point is used as it
        // stands.
        drawMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    /** Erases (or brings back) a soft dot at each step of the segment, in bitmap pixels. */
    public void stamp(float x0, float y0, float x1, float y1) {
        float radius = sizeEraser / 2f;
        // solid is where the dot starts to fade: hardness 50 keeps the inner half of the radius
        // fully opaque. The cap at 0.99 keeps the last two gradient stops apart.
        float solid = Math.min(0.99f, hardness / 100f);
        // DST_OUT takes the dot's alpha out of the mask. With no xfermode (mode 3), the black dot
        // is drawn over the mask and restores its alpha.
        brushPaint.setXfermode(mode == MODE_ERASE ? new PorterDuffXfermode(PorterDuff.Mode.DST_OUT) : null);
        float length = (float) Math.hypot(x1 - x0, y1 - y0);
        // Dots are a quarter radius apart, and at least 1 px: a 100 px segment with size 40
        // (radius 20, step 5) gets 20 steps, which is 21 dots counting both ends.
        int steps = Math.max(1, (int) (length / Math.max(1, radius / 4)));
        for (int i = 0; i <= steps; i++) {
            float x = x0 + (x1 - x0) * i / steps, y = y0 + (y1 - y0) * i / steps;
            brushPaint.setShader(new RadialGradient(x, y, radius, new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[]{0, solid, 1}, Shader.TileMode.CLAMP));
            maskCanvas.drawCircle(x, y, radius, brushPaint);
        }
        // The image is composed once per segment rather than once per dot.
        compose();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The mode at touch-down decides the whole gesture; a mode change mid-stroke takes
                // effect at the next touch-down.
                stroking = mode != MODE_ZOOM;
                if (stroking) {
                    // The mask before the stroke is saved and the oldest entry is dropped past
                    // HISTORY. Redo is cleared because a new stroke starts a new branch of the
                    // history.
                    undoList.add(mask.copy(Bitmap.Config.ARGB_8888, true));
                    if (undoList.size() > HISTORY) {
                        undoList.remove(0);
                    }
                    redoList.clear();
                    float[] p = toBitmap(x, y);
                    // A tap with no move still leaves one dot.
                    stamp(p[0], p[1], p[0], p[1]);
                    report();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == MODE_ZOOM && event.getPointerCount() == 2) {
                    // Records the pinch's starting spread and midpoint, which the first two-finger
                    // move compares against.
                    lastDistance = distance(event);
                    lastMidX = (event.getX(0) + event.getX(1)) / 2;
                    lastMidY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroking) {
                    // Both ends are mapped through the current matrix, from the previous event's
                    // position to this one.
                    float[] from = toBitmap(lastX, lastY), to = toBitmap(x, y);
                    stamp(from[0], from[1], to[0], to[1]);
                } else if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    // lastDistance is 0 when no earlier spread was taken, so the scale is skipped
                    // rather than dividing by zero.
                    if (lastDistance > 0) {
                        // Example: fingers moving from 200 px apart to 220 px apart scale the view
                        // by 1.1 around their midpoint.
                        viewMatrix.postScale(d / lastDistance, d / lastDistance, midX, midY);
                    }
                    viewMatrix.postTranslate(midX - lastMidX, midY - lastMidY);
                    lastDistance = d;
                    lastMidX = midX;
                    lastMidY = midY;
                    invalidate();
                    // Skips the update at the end, so lastX and lastY stay put during the pinch,
                    // and POINTER_UP sets them from the finger left.
                    return true;
                } else if (event.getPointerCount() == 1) {
                    viewMatrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left keeps moving the view from where it is
                int left = event.getActionIndex() == 0 ? 1 : 0;
                x = event.getX(left);
                y = event.getY(left);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing both flags ends the stroke and hides the cursor at the next draw.
                touching = false;
                stroking = false;
                invalidate();
                break;
            default:
                break;
        }
        // Every event except a pinch move ends here, so the next move measures from this position.
        cursorX = x;
        cursorY = y;
        lastX = x;
        lastY = y;
        return true;
    }

    public static float distance(MotionEvent event) {
        // Only pointers 0 and 1 are measured.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public void onDraw(Canvas canvas) {
        Matrix matrix = drawMatrix();
        // bitmapPaint's alpha (setBitmapAlpha) fades only this preview, not result itself.
        canvas.drawBitmap(result, matrix, bitmapPaint);
        if (touching && mode != MODE_ZOOM) {
            // mapRadius turns the brush radius from bitmap pixels into view pixels, so the circle
            // matches the area the brush covers at the current zoom.
            canvas.drawCircle(cursorX, cursorY, matrix.mapRadius(sizeEraser / 2f), cursorPaint);
        }
    }
}
