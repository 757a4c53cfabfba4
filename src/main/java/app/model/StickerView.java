/*
 * Draws one bitmap sticker over the photo through a matrix and handles its touches. stickerData
 * holds the sticker's matrix and bitmap offset, and drawMatrix combines them; drawing, corners,
 * center and the hit tests all go through it. onTouchEvent selects on down, then drags or scales
 * and turns on move, and passes each handled event to a GestureDetector for tap and long press.
 * Changing blur, motion blur or focal zoom calls refresh, which rebuilds effectBitmap from
 * stickerBitmap; onDraw shows effectBitmap when it is present.
 */
package app.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.fensazo.BlurEditor;
import art.luxury.widgets.textsticker.DecorateView;
import collage.lib.core.base.data.decor.DecorateData;
import design.app.sticker.core.StickerPosition;

/**
 * An image sticker over the photo. A finger on it selects it and drags it; when it is selected,
 * its frame shows a delete handle (top left), which removes it, and a zoom handle (bottom
 * right), which scales and turns it about its centre. The sticker is drawn with its alpha and
 * its effects (blur, motion blur, focal zoom). A tap on the selected sticker starts its edit mode,
 * which ends when it is deselected; a long press asks for a duplicate (EditModeListener).
 */
public class StickerView extends DecorateView {

    public interface SelectedListener {
        void onSelected(StickerView sticker);
    }

    /** Told when the sticker is to be duplicated, and when its edit mode starts and ends. */
    public interface EditModeListener {
        void onDuplicate(Bitmap bitmap, Matrix matrix);

        void onEditModeStarted(StickerView sticker);

        void onEditModeEnded(StickerView sticker);
    }

    public static final int NONE = 0, DRAG = 1, ZOOM = 2;
    /** Copies drawn for the motion blur and the focal zoom. */
    public static final int STEPS = 8;

    public Bitmap stickerBitmap;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public String stickerId;
    public String path;
    public StickerPosition stickerData = new StickerPosition();
    public Paint stickerPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean viewSelected;
    public SelectedListener selectedListener;
    public int touchMode = NONE;
    public float lastX, lastY;
    public EditModeListener editModeListener;
    public boolean editMode;
    /** Whether the sticker was selected when the finger went down (a tap then starts edit mode). */
    public boolean wasSelected;
    /** The touch mode the finger started with. */
    public int downMode = NONE;
    /** Set while an EraserView edits this sticker: the sticker is hidden then (refresh). */
    public boolean erasing;
    /** Blur radius 0..25. */
    public int blurSticker;
    /** Motion blur distance 0..5 (a fifth of the sticker's width per unit) and angle in degrees. */
    public float motionBlurDistance, motionBlurAngle;
    /** Focal zoom strength 0..100, along each axis. */
    public int focalZoomVertical, focalZoomHorizontal;
    /** The sticker bitmap with its effects, or null when it has none. */
    public Bitmap effectBitmap;
    public GestureDetector gestures;

    /**
     * The third bitmap is ignored. The frame's stroke is 2 dp wide.
     */
    public StickerView(Activity activity, Bitmap bitmap, Bitmap unused, Bitmap deleteIcon, Bitmap zoomIcon, String stickerId, String path) {
        super(activity);
        this.stickerBitmap = bitmap;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.stickerId = stickerId;
        this.path = path;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * activity.getResources().getDisplayMetrics().density);
        gestures = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Edit mode starts only on a tap on a sticker that was already selected at touch
                // down, when the touch began on its body rather than on the zoom handle.
                if (wasSelected && downMode == DRAG && !editMode && editModeListener != null) {
                    editMode = true;
                    editModeListener.onEditModeStarted(StickerView.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // touchMode stays DRAG while the finger is down on the body. The duplicate gets a
                // mutable copy of the source bitmap, without effects, and its own copy of the
                // matrix.
                if (touchMode == DRAG && editModeListener != null) {
                    editModeListener.onDuplicate(stickerBitmap.copy(Bitmap.Config.ARGB_8888, true), new Matrix(stickerData.getMatrix()));
                }
            }
        });
    }

    public void setStickerViewEditModeListener(EditModeListener listener) {
        editModeListener = listener;
    }

    @Override
    public DecorateData getData() {
        return stickerData;
    }

    public StickerPosition getStickerData() {
        return stickerData;
    }

    /** The sticker as drawn: its bitmap with its effects. */
    public Bitmap getSavedStickerBitmap() {
        return effectBitmap != null ? effectBitmap : stickerBitmap;
    }

    public void setStickerSource(Bitmap bitmap) {
        stickerBitmap = bitmap;
        refresh();
    }

    /**
     * Moves the sticker by (dx, dy), sets its bitmap offset and turns it by angle degrees about
     * its centre; all zero just redraws it with its new source.
     */
    public void updatePosition(float dx, float dy, int offsetX, int offsetY, int angle) {
        // postTranslate moves the sticker in container coordinates. The rotation centre is taken
        // after the move and with the new offsets, because center goes through drawMatrix.
        stickerData.getMatrix().postTranslate(dx, dy);
        stickerData.offsetX = offsetX;
        stickerData.offsetY = offsetY;
        if (angle != 0) {
            float[] c = center();
            stickerData.getMatrix().postRotate(angle, c[0], c[1]);
        }
        invalidate();
    }

    /** Hides the sticker while an eraser edits it, shows it otherwise, and redraws its effects. */
    public void refresh() {
        setVisibility(erasing ? View.INVISIBLE : View.VISIBLE);
        // The effect is always rebuilt from stickerBitmap, so effects never stack. With every
        // effect at zero, or with no bitmap, effectBitmap stays null and the plain bitmap is
        // drawn.
        effectBitmap = null;
        if (stickerBitmap != null && (blurSticker > 0 || motionBlurDistance > 0 || focalZoomVertical > 0 || focalZoomHorizontal > 0)) {
            // Blur runs first whenever any effect is set, with four times blurSticker (25 gives
            // 100), and the smear works on its output.
            Bitmap bitmap = BlurEditor.blur(stickerBitmap, blurSticker * 4);
            if (motionBlurDistance > 0 || focalZoomVertical > 0 || focalZoomHorizontal > 0) {
                bitmap = smear(bitmap);
            }
            effectBitmap = bitmap;
        }
        invalidate();
    }

    /** An average of copies of the bitmap moved along the motion angle and zoomed from the centre. */
    public Bitmap smear(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint step = new Paint(Paint.FILTER_BITMAP_FLAG);
        double angle = Math.toRadians(motionBlurAngle);
        // With distance 5 the copies span the sticker's width, from half a width behind to half a
        // width ahead along the angle.
        float length = motionBlurDistance * w / 5f;
        for (int i = 0; i < STEPS; i++) {
            // t runs from -0.5 for the first copy to 0.5 for the last, in steps of 1/7.
            float t = i / (float) (STEPS - 1) - 0.5f;
            Matrix move = new Matrix();
            // The scale grows from 1 for the first copy to 1 + strength/200 for the last, about
            // the bitmap's centre: strength 100 gives 1.5.
            float sx = 1 + (t + 0.5f) * focalZoomHorizontal / 200f, sy = 1 + (t + 0.5f) * focalZoomVertical / 200f;
            move.setScale(sx, sy, w / 2f, h / 2f);
            move.postTranslate((float) (t * length * Math.cos(angle)), (float) (t * length * Math.sin(angle)));
            // Alpha falls as 255, 127, 85 and so on down to 31, so later copies, drawn on top,
            // count less. The result keeps the source size, so anything moved past its edges is
            // cut off.
            step.setAlpha(255 / (i + 1));
            canvas.drawBitmap(source, move, step);
        }
        return result;
    }

    public int getBlurSticker() {
        return blurSticker;
    }

    public void setBlurSticker(int radius) {
        // Any radius outside 0..25 is clamped; for example, 40 becomes 25.
        blurSticker = Math.max(0, Math.min(25, radius));
        refresh();
    }

    public float getMotionBlurDistance() {
        return motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return motionBlurAngle;
    }

    public void setMotionBlur(float distance, float angle) {
        // Only negative distances are clamped; the distance has no upper bound here, and the angle
        // has no bound at all.
        motionBlurDistance = Math.max(0, distance);
        motionBlurAngle = angle;
        refresh();
    }

    public int getFocalZoomHorizontal() {
        return focalZoomHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalZoomVertical;
    }

    public void setFocalZoom(int vertical, int horizontal) {
        // Negative strengths become 0; there is no upper bound here.
        focalZoomVertical = Math.max(0, vertical);
        focalZoomHorizontal = Math.max(0, horizontal);
        refresh();
    }

    /** The matrix the bitmap is drawn with: the sticker's, after its bitmap offset. */
    public Matrix drawMatrix() {
        Matrix matrix = new Matrix(stickerData.getMatrix());
        // preTranslate applies the offset in bitmap pixels before the sticker matrix, so the
        // offset scales and turns with the sticker: at scale 2, an offsetX of 10 moves it 20 px.
        matrix.preTranslate(stickerData.offsetX, stickerData.offsetY);
        return matrix;
    }

    public void setMatix(Matrix matrix) {
        // Copies the values into stickerData's own matrix rather than keeping the caller's object.
        stickerData.getMatrix().set(matrix);
        invalidate();
    }

    /** Deselecting a sticker in edit mode ends its edit mode. */
    public void setViewSelected(boolean selected) {
        viewSelected = selected;
        if (!selected && editMode) {
            editMode = false;
            if (editModeListener != null) {
                editModeListener.onEditModeEnded(this);
            }
        }
        invalidate();
    }

    public boolean isViewSelected() {
        return viewSelected;
    }

    public void setTextAndStickerSelectedListner(SelectedListener listener) {
        selectedListener = listener;
    }

    public int getBitmapAlpha() {
        return stickerPaint.getAlpha();
    }

    public void setBitmapAlpha(int alpha) {
        stickerPaint.setAlpha(alpha);
        invalidate();
    }

    /** The sticker's corners on the container: left top, right top, right bottom, left bottom. */
    public float[] corners() {
        float w = stickerBitmap.getWidth(), h = stickerBitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        drawMatrix().mapPoints(points);
        return points;
    }

    public float[] center() {
        float[] point = {stickerBitmap.getWidth() / 2f, stickerBitmap.getHeight() / 2f};
        drawMatrix().mapPoints(point);
        return point;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(getSavedStickerBitmap(), drawMatrix(), stickerPaint);
        if (viewSelected) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                // The modulo wraps the last edge from the left-bottom corner back to the left-top
                // one.
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[(2 * i + 2) % 8], c[(2 * i + 3) % 8], framePaint);
            }
            // The handles are centred on the left-top and right-bottom corners and are not turned
            // with the sticker.
            canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2f, c[1] - deleteIcon.getHeight() / 2f, null);
            canvas.drawBitmap(zoomIcon, c[4] - zoomIcon.getWidth() / 2f, c[5] - zoomIcon.getHeight() / 2f, null);
        }
    }

    public static boolean near(float x, float y, float px, float py, Bitmap icon) {
        // Tests a box the size of the icon, centred on the handle point and aligned with the
        // screen.
        return Math.abs(x - px) <= icon.getWidth() / 2f && Math.abs(y - py) <= icon.getHeight() / 2f;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap pixels, so the test follows the sticker's rotation and
        // scale instead of a screen-aligned box.
        drawMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight()).contains(point[0], point[1]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is checked first, and only on a selected sticker; the view
                // removes itself and the gesture ends there.
                if (viewSelected && near(x, y, c[0], c[1], deleteIcon)) {
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                }
                // Saved before selecting, so a tap that selects a sticker does not also start edit
                // mode.
                wasSelected = viewSelected;
                // The zoom handle wins over the body where the two overlap.
                if (viewSelected && near(x, y, c[4], c[5], zoomIcon)) {
                    touchMode = ZOOM;
                } else if (contains(x, y)) {
                    touchMode = DRAG;
                } else {
                    // Returning false on down passes the touch to the views below, and the rest of
                    // this gesture does not reach this view.
                    return false;
                }
                downMode = touchMode;
                // With a listener, the host decides the selection; without one, the sticker
                // selects itself.
                if (selectedListener != null) {
                    selectedListener.onSelected(this);
                } else {
                    setViewSelected(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    // lastX and lastY hold the previous event's point, so each move adds only the
                    // latest step.
                    stickerData.getMatrix().postTranslate(x - lastX, y - lastY);
                } else if (touchMode == ZOOM) {
                    float[] center = center();
                    // The scale is the ratio of the finger's distances from the centre, and the
                    // turn is the change in its angle about the centre: moving from 100 px to 150
                    // px away scales by 1.5. A zero start distance skips the scale, avoiding
                    // division by zero.
                    float before = (float) Math.hypot(lastX - center[0], lastY - center[1]);
                    float after = (float) Math.hypot(x - center[0], y - center[1]);
                    if (before > 0) {
                        stickerData.getMatrix().postScale(after / before, after / before, center[0], center[1]);
                    }
                    float turn = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]));
                    stickerData.getMatrix().postRotate(turn, center[0], center[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                notifyTouchUp();
                break;
            default:
                break;
        }
        // Down events that removed the sticker or missed it have already returned and never reach
        // the detector.
        gestures.onTouchEvent(event);
        // Saved after every handled event, so the first move measures from the down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
