/*
 * Turns a lasso drawn on a bitmap into a cut-out plus a trail of fainter copies. At first, touches
 * build path and points. When the finger lifts, cut masks the bitmap with the closed path into
 * croppedBitmap and the view switches to finished. From then on, touches set the trail's direction
 * and spacing, and getResultBitmap draws the cached result, which is rebuilt whenever result is
 * set to null. reset returns to drawing but keeps imageCount and the direction.
 */
package app.motion.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The motion tool's picture. The user draws a lasso around a subject; when the finger lifts the
 * path closes, the subject is cut out and showControls is called. Then the picture shows the
 * subject with a trail of fading copies behind it; a drag sets the trail's direction and length,
 * and setImageCount the number of copies.
 */
public class CropView extends View {

    public interface CropListener {
        void showControls();
    }

    public Bitmap bitmap;
    public CropListener listener;
    public Path path = new Path();
    public ArrayList<PointF> points = new ArrayList<>();
    public boolean finished;
    public Bitmap croppedBitmap;
    public int boundLeft, boundTop;
    public int imageCount = 5;
    /** The trail's direction (a unit vector) and the distance between two copies. */
    public float directionX = -1, directionY = 0, step;
    public float dragX, dragY;
    public Bitmap result;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, Bitmap bitmap, CropListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (finished) {
            canvas.drawBitmap(getResultBitmap(), 0, 0, null);
        } else {
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawPath(path, linePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        if (finished) {
            if (action == MotionEvent.ACTION_DOWN) {
                dragX = x;
                dragY = y;
            } else {
                // After a lasso, every event other than down, whether move or up, aims the trail
                // from the down point to the finger. The copies are spaced so the farthest lands
                // at the finger: a drag of 100 px to the right with 5 copies gives direction (1,
                // 0) and step 20.
                float length = (float) Math.hypot(x - dragX, y - dragY);
                // A zero-length drag would divide by zero, so it keeps the old trail.
                if (length > 0) {
                    directionX = (x - dragX) / length;
                    directionY = (y - dragY) / length;
                    step = length / imageCount;
                    result = null;
                }
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            path.reset();
            points.clear();
            path.moveTo(x, y);
            points.add(new PointF(x, y));
        } else if (action == MotionEvent.ACTION_MOVE) {
            path.lineTo(x, y);
            points.add(new PointF(x, y));
        } else if (action == MotionEvent.ACTION_UP) {
            // Fewer than three points cannot enclose anything, and a failed lasso is cleared so
            // the user can draw again.
            if (points.size() >= 3 && cut()) {
                finished = true;
                listener.showControls();
            } else {
                path.reset();
                points.clear();
            }
        }
        invalidate();
        return true;
    }

    /** Cuts the closed lasso's inside out of the bitmap; false when it holds no pixel. */
    public final boolean cut() {
        path.close();
        RectF bounds = new RectF();
        // The bounds are clipped to the bitmap, with right and bottom rounded up: a lasso from
        // 10.4 to 90.2 gives boundLeft 10 and width 81. A lasso wholly outside the bitmap gives a
        // width or height of zero or less.
        path.computeBounds(bounds, true);
        boundLeft = Math.max(0, (int) bounds.left);
        boundTop = Math.max(0, (int) bounds.top);
        int w = Math.min(bitmap.getWidth(), (int) Math.ceil(bounds.right)) - boundLeft;
        int h = Math.min(bitmap.getHeight(), (int) Math.ceil(bounds.bottom)) - boundTop;
        if (w <= 0 || h <= 0) {
            return false;
        }
        croppedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        // Shifts the canvas so picture coordinates land in the cut's bitmap.
        canvas.translate(-boundLeft, -boundTop);
        // The path is filled with opaque paint as a mask; SRC_IN then keeps the bitmap's pixels
        // only where the mask is.
        canvas.drawPath(path, new Paint(Paint.ANTI_ALIAS_FLAG));
        Paint inside = new Paint();
        inside.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, inside);
        // A fresh cut starts with copies an eighth of its width apart, along the current
        // direction.
        step = w / 8f;
        result = null;
        return true;
    }

    /** The picture with the trail: the copies, fainter the further they are, then the subject. */
    public Bitmap getResultBitmap() {
        if (result == null) {
            result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // The farthest copy is drawn first, so nearer copies and then the subject are drawn
            // over it. Alpha is 200 * (n + 1 - i) / (n + 1) in integer arithmetic: with 5 copies,
            // it runs from 33 for the farthest up to 166 for the nearest.
            for (int i = imageCount; i >= 1; i--) {
                paint.setAlpha(200 * (imageCount + 1 - i) / (imageCount + 1));
                canvas.drawBitmap(croppedBitmap, boundLeft + directionX * step * i, boundTop + directionY * step * i, paint);
            }
            // The subject is drawn last, opaque, at its place in the picture.
            canvas.drawBitmap(croppedBitmap, boundLeft, boundTop, null);
        }
        return result;
    }

    public void setImageCount(int count) {
        imageCount = count;
        result = null;
        invalidate();
    }

    public boolean isFinished() {
        return finished;
    }

    public Bitmap getCroppedBitmap() {
        return croppedBitmap;
    }

    /** A refined cut-out, fitted to the cut's place. */
    public void setCroppedBitmap(Bitmap bitmap) {
        // Needs a cut first, because it takes the size of the current croppedBitmap; scaling to
        // that size keeps the new bitmap aligned with boundLeft and boundTop.
        croppedBitmap = Bitmap.createScaledBitmap(bitmap, croppedBitmap.getWidth(), croppedBitmap.getHeight(), true);
        result = null;
        invalidate();
    }

    /** The lasso's points, in the picture's pixels. */
    public List<Point> getPointsList() {
        ArrayList<Point> list = new ArrayList<>();
        for (PointF point : points) {
            list.add(new Point(Math.round(point.x), Math.round(point.y)));
        }
        return list;
    }

    public ArrayList<? extends Parcelable> getListPoint() {
        // Returns the view's own list, not a copy; PointF is Parcelable.
        return points;
    }

    public int getBoundLeft() {
        return boundLeft;
    }

    public int getBoundTop() {
        return boundTop;
    }

    public void reset() {
        finished = false;
        path.reset();
        points.clear();
        croppedBitmap = null;
        result = null;
        invalidate();
    }
}
