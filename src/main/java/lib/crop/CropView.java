/*
 * Shows the bitmap scaled into a view whose size fits the bitmap into maxW x maxH, and keeps a
 * crop frame in view pixels. A touch down picks a corner handle or the frame's inside. Moves then
 * resize the frame through dragCorner or shift it within the view, and any other action ends the
 * gesture. scale converts between the two spaces: drawing divides by it, and the position getters
 * multiply by it and clamp to the bitmap.
 */
package lib.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Rectangle crop over a bitmap, shown fitted into maxW x maxH. The crop frame is moved by
 * dragging inside it and resized by dragging a corner; outside it the photo is dimmed. Mode 0
 * crops freely; modes 1..10 keep the ratio 1:1, 2:1, 1:2, 3:2, 2:3, 4:3, 3:4, 4:5, 5:7, 16:9.
 * getLeftPos..getBottomPos are the frame's edges in the bitmap's pixels.
 */
public class CropView extends View {

    /**
     * Width:height pairs indexed by mode. Row 0 only fills the free slot and is never divided.
     */
    public static final float[][] RATIOS = {
            {0, 0}, {1, 1}, {2, 1}, {1, 2}, {3, 2}, {2, 3}, {4, 3}, {3, 4}, {4, 5}, {5, 7}, {16, 9},
    };

    public String outputPath;
    public Bitmap bitmap;
    /** Bitmap pixels per view pixel. */
    public float scale;
    public int viewWidth, viewHeight;
    /** The frame, in view pixels. */
    public RectF frame = new RectF();
    public int mode;
    public float handleSize;
    public int corner = -1;
    public boolean moving;
    public float lastX, lastY;
    public Paint dimPaint = new Paint();
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * outputPath: where the cropped picture is meant to go (may be null); strokeDp: width of the
     * frame line in dp.
     */
    public CropView(Context context, String outputPath, int maxW, int maxH, Bitmap bitmap, int strokeDp) {
        super(context);
        this.outputPath = outputPath;
        this.bitmap = bitmap;
        float density = context.getResources().getDisplayMetrics().density;
        // fit is the smaller scale factor, so the whole bitmap fits both limits. For example,
        // 4000x3000 into 1000x1000 gives fit 0.25, a 1000x750 view and scale 4.
        float fit = Math.min(maxW / (float) bitmap.getWidth(), maxH / (float) bitmap.getHeight());
        viewWidth = Math.max(1, Math.round(bitmap.getWidth() * fit));
        viewHeight = Math.max(1, Math.round(bitmap.getHeight() * fit));
        scale = bitmap.getWidth() / (float) viewWidth;
        handleSize = 24 * density;
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(Math.max(1, strokeDp) * density);
        handlePaint.setColor(Color.WHITE);
        frame.set(0, 0, viewWidth, viewHeight);
    }

    /** 0 free, 1..10 a fixed ratio (see the class comment); the frame is fitted to it, centred. */
    public void setMode(int mode) {
        // Out-of-range modes are clamped: 15 becomes 10 and -1 becomes 0.
        this.mode = Math.max(0, Math.min(RATIOS.length - 1, mode));
        if (this.mode == 0) {
            frame.set(0, 0, viewWidth, viewHeight);
        } else {
            float ratio = RATIOS[this.mode][0] / RATIOS[this.mode][1];
            // Starts from the full width and shrinks to the full height when too tall. For
            // example, a 1000x750 view in mode 1 gives h 1000 > 750, so the frame is 750x750 with
            // left edge 125.
            float w = viewWidth, h = w / ratio;
            if (h > viewHeight) {
                h = viewHeight;
                w = h * ratio;
            }
            frame.set((viewWidth - w) / 2, (viewHeight - h) / 2, (viewWidth + w) / 2, (viewHeight + h) / 2);
        }
        invalidate();
    }

    public int getLeftPos() {
        // Rounded and clamped: with scale 4, a frame left of 10.2 view pixels gives 41 bitmap
        // pixels.
        return Math.max(0, Math.round(frame.left * scale));
    }

    public int getTopPos() {
        return Math.max(0, Math.round(frame.top * scale));
    }

    public int getRightPos() {
        return Math.min(bitmap.getWidth(), Math.round(frame.right * scale));
    }

    public int getBottomPos() {
        return Math.min(bitmap.getHeight(), Math.round(frame.bottom * scale));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures to the fitted size, whatever the parent's specs are.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Scaling the canvas by 1/scale draws the full-size bitmap at view size without a scaled
        // copy.
        canvas.scale(1 / scale, 1 / scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        Path outside = new Path();
        // EVEN_ODD turns the frame rectangle into a hole, so only the area outside the frame is
        // dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, viewWidth, viewHeight, Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(frame, framePaint);
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            // The dots have radius handleSize/4, while the touch area reaches handleSize in each
            // direction.
            canvas.drawCircle(c[2 * i], c[2 * i + 1], handleSize / 4, handlePaint);
        }
    }

    /** Left top, right top, right bottom, left bottom. */
    public float[] corners() {
        return new float[]{frame.left, frame.top, frame.right, frame.top, frame.right, frame.bottom, frame.left, frame.bottom};
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = -1;
                float[] c = corners();
                for (int i = 0; i < 4; i++) {
                    // The loop checks all four corners without stopping, so where hit areas
                    // overlap on a small frame, the later corner in the order wins.
                    if (Math.abs(x - c[2 * i]) <= handleSize && Math.abs(y - c[2 * i + 1]) <= handleSize) {
                        corner = i;
                    }
                }
                // A corner grab wins over moving. A down outside both does nothing for the whole
                // gesture.
                moving = corner < 0 && frame.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) {
                    dragCorner(x, y);
                } else if (moving) {
                    // The offset is clamped so the frame never leaves the view; for example, left
                    // 5 with dx -20 moves by only -5.
                    float dx = Math.max(-frame.left, Math.min(viewWidth - frame.right, x - lastX));
                    float dy = Math.max(-frame.top, Math.min(viewHeight - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                // Any other action, including UP and CANCEL, ends the drag.
                corner = -1;
                moving = false;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the dragged corner to (x, y), the opposite one staying, keeping the mode's ratio. */
    public void dragCorner(float x, float y) {
        float min = handleSize * 2;
        // The opposite corner is the anchor. Corners 0 and 3 are on the left, so their anchor is
        // the right edge; corners 0 and 1 are on top, so their anchor is the bottom edge.
        float anchorX = corner == 0 || corner == 3 ? frame.right : frame.left;
        float anchorY = corner == 0 || corner == 1 ? frame.bottom : frame.top;
        x = Math.max(0, Math.min(viewWidth, x));
        y = Math.max(0, Math.min(viewHeight, y));
        // Size is measured from the anchor with a floor of twice handleSize. Because of abs,
        // crossing over the anchor does not flip the frame; it stays on the dragged corner's side.
        float w = Math.max(min, Math.abs(x - anchorX)), h = Math.max(min, Math.abs(y - anchorY));
        if (mode > 0) {
            float ratio = RATIOS[mode][0] / RATIOS[mode][1];
            // With a ratio, height follows width, and both then shrink in turn to the room between
            // the anchor and the view edge. For example, 16:9 with w 900 and only 400 px of room
            // gives h 400 and w about 711.
            h = w / ratio;
            float roomX = corner == 0 || corner == 3 ? anchorX : viewWidth - anchorX;
            float roomY = corner == 0 || corner == 1 ? anchorY : viewHeight - anchorY;
            if (h > roomY) {
                h = roomY;
                w = h * ratio;
            }
            if (w > roomX) {
                w = roomX;
                h = w / ratio;
            }
        } else {
            // Free mode clamps each side on its own to the room toward the view edge.
            w = Math.min(w, corner == 0 || corner == 3 ? anchorX : viewWidth - anchorX);
            h = Math.min(h, corner == 0 || corner == 1 ? anchorY : viewHeight - anchorY);
        }
        // Corners on the left or top grow from the anchor toward lower coordinates.
        float left = corner == 0 || corner == 3 ? anchorX - w : anchorX;
        float top = corner == 0 || corner == 1 ? anchorY - h : anchorY;
        frame.set(left, top, left + w, top + h);
    }
}
