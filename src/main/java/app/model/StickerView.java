package app.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import art.luxury.widgets.textsticker.DecorateView;
import collage.lib.core.base.data.decor.DecorateData;
import design.app.sticker.core.StickerPosition;

/**
 * An image sticker over the photo. A finger on it selects it and drags it; when it is selected,
 * its frame shows a delete handle (top left), which removes it, and a zoom handle (bottom
 * right), which scales and turns it about its centre. The sticker is drawn with its alpha.
 */
public class StickerView extends DecorateView {

    public interface SelectedListener {
        void onSelected(StickerView sticker);
    }

    public static final int NONE = 0, DRAG = 1, ZOOM = 2;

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
    }

    @Override
    public DecorateData getData() {
        return stickerData;
    }

    public StickerPosition getStickerData() {
        return stickerData;
    }

    public Bitmap getSavedStickerBitmap() {
        return stickerBitmap;
    }

    public void setStickerSource(Bitmap bitmap) {
        stickerBitmap = bitmap;
        invalidate();
    }

    public void setMatix(Matrix matrix) {
        stickerData.getMatrix().set(matrix);
        invalidate();
    }

    public void setViewSelected(boolean selected) {
        viewSelected = selected;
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
        stickerData.getMatrix().mapPoints(points);
        return points;
    }

    public float[] center() {
        float[] point = {stickerBitmap.getWidth() / 2f, stickerBitmap.getHeight() / 2f};
        stickerData.getMatrix().mapPoints(point);
        return point;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(stickerBitmap, stickerData.getMatrix(), stickerPaint);
        if (viewSelected) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[(2 * i + 2) % 8], c[(2 * i + 3) % 8], framePaint);
            }
            canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2f, c[1] - deleteIcon.getHeight() / 2f, null);
            canvas.drawBitmap(zoomIcon, c[4] - zoomIcon.getWidth() / 2f, c[5] - zoomIcon.getHeight() / 2f, null);
        }
    }

    public static boolean near(float x, float y, float px, float py, Bitmap icon) {
        return Math.abs(x - px) <= icon.getWidth() / 2f && Math.abs(y - py) <= icon.getHeight() / 2f;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        stickerData.getMatrix().invert(inverse);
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
                if (viewSelected && near(x, y, c[0], c[1], deleteIcon)) {
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                }
                if (viewSelected && near(x, y, c[4], c[5], zoomIcon)) {
                    touchMode = ZOOM;
                } else if (contains(x, y)) {
                    touchMode = DRAG;
                } else {
                    return false;
                }
                if (selectedListener != null) {
                    selectedListener.onSelected(this);
                } else {
                    setViewSelected(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    stickerData.getMatrix().postTranslate(x - lastX, y - lastY);
                } else if (touchMode == ZOOM) {
                    float[] center = center();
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
        lastX = x;
        lastY = y;
        return true;
    }
}
