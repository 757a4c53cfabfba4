/*
 * Draws one sticker bitmap through a single matrix, with five copies behind it that are offset or
 * scaled by a distance derived from the sticker's on-screen size. setViewSize fixes the output
 * size and places the sticker, and touch moves add to the same matrix. drawEcho serves both onDraw
 * and getBitmap, so the export matches the screen. mode indexes MODES and picks how the echoes are
 * transformed.
 */
package app.echo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import app.util.ActionBarHelper;

/**
 * A sticker with fading echoes of itself: trailing to the left, trailing upwards, or growing
 * around it (switchMode goes round them). A finger moves the sticker; getBitmap gives the echoes
 * and the sticker at the view's size.
 */
public class EchoView extends View {

    public static final String[] MODES = {"left", "up", "zoom"};
    public static final int ECHOES = 5;

    public Bitmap sticker;
    public ActionBarHelper loadingHelper;
    public int mode;
    /**
     * These stay zero until setViewSize runs. getBitmap needs nonzero sizes, because a bitmap
     * cannot be created at 0 by 0.
     */
    public int viewWidth, viewHeight;
    public Matrix matrix = new Matrix();
    public float lastX, lastY;

    public EchoView(Context context, Bitmap sticker, ActionBarHelper loadingHelper) {
        super(context);
        this.sticker = sticker;
        this.loadingHelper = loadingHelper;
    }

    /** The view's size; the sticker starts in its middle, at most 40% of it. */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // Example: a 500x250 sticker in a 1000x1000 view gives min(2,4)*0.4 = 0.8, so it is drawn
        // 400x200 with its corner at (300,400). The min with 1 means the sticker is never
        // enlarged.
        float scale = Math.min(1f, 0.4f * Math.min((float) width / sticker.getWidth(), (float) height / sticker.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - sticker.getWidth() * scale) / 2f, (height - sticker.getHeight() * scale) / 2f);
        invalidate();
    }

    public void switchMode() {
        mode = (mode + 1) % MODES.length;
        invalidate();
    }

    public String getMode() {
        return MODES[mode];
    }

    /** Draws the echoes, fainter the further they are, then the sticker. */
    public void drawEcho(Canvas canvas) {
        float[] size = {sticker.getWidth(), sticker.getHeight(), 0, 0};
        matrix.mapVectors(size);
        // The step is a quarter of the larger mapped side, so the echoes spread in proportion to
        // the sticker's current size.
        float step = Math.max(Math.abs(size[0]), Math.abs(size[1])) / 4f;
        float[] center = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        matrix.mapPoints(center);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The farthest echo is drawn first so that nearer echoes lie on top of it.
        for (int i = ECHOES; i >= 1; i--) {
            Matrix echo = new Matrix(matrix);
            if (mode == 0) {
                echo.postTranslate(-step * i, 0);
            } else if (mode == 1) {
                echo.postTranslate(0, -step * i);
            } else {
                echo.postScale(1 + 0.15f * i, 1 + 0.15f * i, center[0], center[1]);
            }
            // Integer division makes the alpha run from 16 for i=5 up to 83 for i=1.
            paint.setAlpha(200 * (ECHOES + 1 - i) / (ECHOES + 1) / 2);
            canvas.drawBitmap(sticker, echo, paint);
        }
        canvas.drawBitmap(sticker, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawEcho(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moves the sticker by the change since the previous event; ACTION_DOWN only records
            // the point.
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        drawEcho(new Canvas(bitmap));
        return bitmap;
    }
}
