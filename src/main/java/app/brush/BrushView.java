/*
 * Keeps the photo and a transparent paint layer of the same size, draws both through the display
 * matrix, and turns touches into paint on the layer. Each touch is mapped back through the inverse
 * matrix into bitmap pixels, so brush sizes are in photo pixels, not screen pixels. Stamp mode
 * places tinted brush bitmaps at even steps along the finger. Line modes rebuild the layer on
 * every move from a snapshot taken at touch-down plus the whole path. The line paint is built at
 * touch-down, while stamps read colour, alpha and size at each stamp.
 */
package app.brush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints on a layer over a photo, in the chosen colour and alpha:
 * mode 1 stamps the brush bitmaps along the finger's path (sizeBitmap wide), 2 draws a solid
 * line, 3 a line filled with a striped texture, 4 a glowing line (blurRadiusLight); all lines are
 * strokeWidthSolid wide. In eraser mode the finger removes paint (strokeWidth wide), never the
 * photo. getSourceBitmap gives the photo with the paint merged in.
 */
public class BrushView extends View {

    public interface OnBrushListener {
        void onBrushChanged();
    }

    /**
     * The photo; this class only draws it and copies it, never paints into it.
     */
    public Bitmap source;
    /**
     * Same size as source, in ARGB so it holds alpha; a new bitmap starts fully transparent, and
     * all painting and erasing happens here.
     */
    public Bitmap paintLayer;
    public Canvas layerCanvas;
    public Matrix matrix = new Matrix();
    public OnBrushListener listener;
    /**
     * Brush stamps, used in turn; stamping does nothing while this list is empty.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    public int mode = 1;
    public boolean eraserMode;
    public int color = Color.RED;
    public int alpha = 255;
    public int sizeBitmap = 50;
    public float strokeWidthSolid = 20;
    public int strokeWidth = 50;
    public int blurRadiusLight = 20;
    /**
     * Last touch point in bitmap coordinates, and the path length moved since the last stamp,
     * which is carried from one move to the next.
     */
    public float lastX, lastY;
    public float distance;
    /**
     * Counts the stamps so that they cycle through bitmaps.
     */
    public int stampIndex;
    /** A line stroke: its path, drawn whole over the paint as it was before the stroke. */
    public Path path = new Path();
    /**
     * Immutable copy of paintLayer taken at touch-down; drawStroke restarts from it on every move.
     */
    public Bitmap beforeStroke;
    /**
     * Built once per stroke at touch-down, so setting changes made mid-stroke apply only from the
     * next stroke.
     */
    public Paint strokePaint;

    public BrushView(Context context, Bitmap source) {
        super(context);
        this.source = source;
        paintLayer = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(paintLayer);
    }

    public void setOnBrushListener(OnBrushListener listener) {
        this.listener = listener;
    }

    /** The view keeps this matrix, which its owner may change later. */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setSizeBitmap(int size) {
        sizeBitmap = size;
    }

    public int getSizeBitmap() {
        return sizeBitmap;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The paint's alpha, 0-255. */
    public void setAlphaPaint(float alpha) {
        // Rounds to the nearest whole number, for example 127.5 gives 128.
        this.alpha = Math.round(alpha);
    }

    /** The paint's alpha as the sliders show it, 0-100. */
    public int getAlphaPaint() {
        // For example, 128 / 2.55 = 50.2, which shows as 50; 255 gives 100.
        return Math.round(alpha / 2.55f);
    }

    public void setStrokeWidthSolid(int width) {
        strokeWidthSolid = width;
    }

    public float getStrokeWidthSolid() {
        return strokeWidthSolid;
    }

    public void setBlurRadiusLight(int radius) {
        blurRadiusLight = radius;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The eraser's width. */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public Bitmap getSourceBitmap() {
        // Mutable copy, so source itself is left as it is.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(paintLayer, 0, 0, null);
        return result;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, whatever the spec mode, regardless of the bitmap
        // size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Source and layer go through one matrix, so the paint stays aligned with the photo at any
        // zoom or pan.
        canvas.concat(matrix);
        canvas.drawBitmap(source, 0, 0, null);
        canvas.drawBitmap(paintLayer, 0, 0, null);
        canvas.restore();
    }

    /** The paint of a line in the current mode. */
    public final Paint linePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (eraserMode) {
            paint.setStrokeWidth(strokeWidth);
            // CLEAR wipes the layer pixels under the stroke; since only the layer is drawn on, the
            // photo below shows through.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return paint;
        }
        // A width of at least 1 keeps a zero setting from turning into a hairline stroke.
        paint.setStrokeWidth(Math.max(1, strokeWidthSolid));
        paint.setColor(color);
        paint.setAlpha(alpha);
        if (mode == 3) {
            // An 8x8 tile in which pixels with (i + j) % 8 below 4 take the colour, giving
            // diagonal stripes half a tile wide that repeat over the stroke; the shader replaces
            // the paint colour, but the paint's alpha still applies.
            Bitmap texture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    texture.setPixel(i, j, (i + j) % 8 < 4 ? color : Color.TRANSPARENT);
                }
            }
            paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else if (mode == 4 && blurRadiusLight > 0) {
            // The blur is skipped at radius 0, since BlurMaskFilter needs a radius above zero.
            paint.setMaskFilter(new BlurMaskFilter(blurRadiusLight, BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }

    /** Stamps a brush bitmap, tinted with the colour, about the point. */
    public final void stamp(float x, float y) {
        if (bitmaps.isEmpty()) {
            return;
        }
        // Cycles through the bitmaps: with three of them, stamps use 0, 1, 2, 0 and so on.
        Bitmap bitmap = bitmaps.get(stampIndex++ % bitmaps.size());
        // Half the side of the target square; size 50 puts the bitmap in a 50x50 square centred on
        // the point.
        float half = Math.max(1, sizeBitmap) / 2f;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps the bitmap's shape (its alpha) and fills that shape with the colour.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        paint.setAlpha(alpha);
        layerCanvas.drawBitmap(bitmap, null, new android.graphics.RectF(x - half, y - half, x + half, y + half), paint);
    }

    /** The whole stroke at once, so its alpha does not pile up where its parts meet. */
    public final void drawStroke() {
        // Without the clear, drawing the snapshot over the layer would leave this stroke's
        // previous draw beneath it; after the clear the layer is exactly the snapshot again.
        paintLayer.eraseColor(Color.TRANSPARENT);
        layerCanvas.drawBitmap(beforeStroke, 0, 0, null);
        layerCanvas.drawPath(path, strokePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If matrix cannot be inverted, invert leaves inverse as the identity, and the raw view
        // point is used.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        // The eraser always works as a line, even in stamp mode.
        boolean stamps = mode == 1 && !eraserMode;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting the carried distance puts the first stamp after touch-down one full
                // step from the start point.
                distance = 0;
                if (stamps) {
                    stamp(x, y);
                } else {
                    beforeStroke = paintLayer.copy(Bitmap.Config.ARGB_8888, false);
                    strokePaint = linePaint();
                    path.reset();
                    path.moveTo(x, y);
                    // The 0.01 px segment lets a tap without movement leave a round-capped dot.
                    path.lineTo(x, y + 0.01f);
                    drawStroke();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (stamps) {
                    // a stamp every half brush size along the path
                    float step = Math.max(1, sizeBitmap / 2f);
                    // Example: size 50 gives a step of 25; with 10 left over and a 40 px move,
                    // distance is 50. The first stamp gets t = 1 - 25/40 = 0.375, which is 15 px
                    // along the move, and the second gets t = 1 at its end, leaving 0.
                    // Math.max(length, 1) keeps tiny moves from dividing by almost zero, and
                    // Math.min(1, t) keeps stamps inside the segment.
                    float length = (float) Math.hypot(x - lastX, y - lastY);
                    for (distance += length; distance >= step; distance -= step) {
                        float t = 1 - (distance - step) / Math.max(length, 1);
                        stamp(lastX + (x - lastX) * Math.min(1, t), lastY + (y - lastY) * Math.min(1, t));
                    }
                } else {
                    path.lineTo(x, y);
                    drawStroke();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only lifting the finger reports a change; the layer already holds the stroke, so
                // nothing is redrawn on up.
                if (listener != null) {
                    listener.onBrushChanged();
                }
                return true;
            default:
                // Other actions, such as a second finger, are consumed but draw nothing.
                return true;
        }
        // Kept in bitmap coordinates so the next move can space its stamps.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
