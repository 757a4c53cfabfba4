/*
 * The image matrix is baseMatrix, which fits the drawable centred in the view, followed by
 * zoomMatrix, which holds the user's zoom and pan in view pixels. fitImage recomputes the base
 * whenever the bitmap or the view size changes, and applyMatrix combines the two. onTouchEvent
 * feeds every event to the scale detector, and pans with one finger only while zoomed in.
 * toBitmapPoint and getBitmapScale let callers convert touches through the current image matrix.
 */
package art.luxury.widgets.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its bitmap, zooms with two fingers (1x to 5x) and pans while zoomed.
 * A touch listener set on it sees each event first; what it leaves goes to the zoom.
 */
public class ScaleImage extends AppCompatImageView {

    public Matrix baseMatrix = new Matrix();
    public Matrix zoomMatrix = new Matrix();
    public ScaleGestureDetector scaleDetector;
    public float lastX, lastY;

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The target zoom is clamped to 1x to 5x. At zoom 4 with a gesture factor of 1.5,
                // the target 6 becomes 5, so the factor applied is 5 / 4 = 1.25.
                float scale = getZoom() * detector.getScaleFactor();
                // getZoom reads MSCALE_X alone, so zoomMatrix must only ever be scaled evenly and
                // translated for the clamp to read the true zoom.
                float factor = Math.max(1f, Math.min(5f, scale)) / getZoom();
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    public void fitImage() {
        // Before layout the width is 0 and a fit would scale to nothing, so fitting waits for
        // onSizeChanged.
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER keeps the aspect ratio. A 2000x1000 bitmap in a 1000x1000 view scales by 0.5 and
        // sits 250 px from the top.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    public float getZoom() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void resetScale() {
        zoomMatrix.reset();
        fitImage();
    }

    public void applyMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        // postConcat applies the zoom after the fit, so zoom and pan work in view pixels. That is
        // why the gesture focus and the finger deltas can be used directly.
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }

    /**
     * Maps a point on the view to the bitmap's pixels.
     */
    public float[] toBitmapPoint(float x, float y) {
        Matrix inverse = new Matrix();
        // The image matrix is the one applyMatrix last set, so the result follows the current zoom
        // and pan.
        getImageMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    /**
     * The bitmap's pixels per view pixel.
     */
    public float getBitmapScale() {
        // The mapped x distance of two view points one pixel apart. A bitmap fitted at scale 0.5
        // and zoomed 2x gives 1.
        return toBitmapPoint(1, 0)[0] - toBitmapPoint(0, 0)[0];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Single-finger moves pan only while zoomed beyond 1x; at 1x the image stays as fitted.
        if (event.getPointerCount() == 1 && getZoom() > 1f) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                applyMatrix();
            }
        }
        // These update on every event, including DOWN, so the first MOVE pans by its distance from
        // the touch-down point, not from an earlier gesture.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
