/*
 * Composes a framed picture at the frame bitmap's size and draws it through a matrix. The
 * constructor turns the mark into a mask. getBitmap then draws the background centre-cropped to
 * the whole frame, the foreground centre-cropped to the window rectangle and cut by the mask, and
 * the frame on top. The blurred background is cached and cleared by every setter that changes the
 * background or the blur amount. onDraw rebuilds the composite on each draw, so any change shows
 * after invalidate.
 */
package app.widget.pip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.fensazo.BlurEditor;

/**
 * A photo in a frame, at the frame's size: the background photo fills the frame (blurred by
 * setBlur), the foreground photo fills the window (the mark's pure white pixels, whose bounds
 * setCoorOfRecthCover gives), and the frame (container) is drawn over both.
 */
public class PipView extends View {

    public interface TouchListener {
        void onTouch();
    }

    public Bitmap foreground;
    public Bitmap background;
    public Bitmap container;
    public Bitmap windowMask;
    public RectF window;
    public int blur;
    public Bitmap blurredBackground;
    public Matrix matrix = new Matrix();
    public TouchListener touchListener;

    public PipView(Context context, Bitmap foreground, Bitmap background, Bitmap container, Bitmap mark) {
        super(context);
        this.foreground = foreground;
        this.background = background;
        this.container = container;
        // Until setCoorOfRecthCover is called, the window is the whole frame.
        window = new RectF(0, 0, container.getWidth(), container.getHeight());
        // the mark's pure white pixels, as an alpha mask at the frame's size
        Bitmap scaledMark = Bitmap.createScaledBitmap(mark, container.getWidth(), container.getHeight(), false);
        int[] pixels = new int[container.getWidth() * container.getHeight()];
        scaledMark.getPixels(pixels, 0, container.getWidth(), 0, 0, container.getWidth(), container.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Only pixels whose RGB is exactly 0xFFFFFF, whatever their alpha, become opaque; all
            // others become transparent.
            pixels[i] = (pixels[i] & 0xFFFFFF) == 0xFFFFFF ? 0xFF000000 : 0;
        }
        windowMask = Bitmap.createBitmap(pixels, container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public void setOnTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public Bitmap getBackgroundBitmap() {
        return background;
    }

    public Bitmap getForegroundBitmap() {
        return foreground;
    }

    /** One photo for both layers. */
    public void setSourceBitmap(Bitmap bitmap) {
        foreground = bitmap;
        background = bitmap;
        blurredBackground = null;
        invalidate();
    }

    public void setForeground(Bitmap bitmap) {
        foreground = bitmap;
        invalidate();
    }

    public void setBackground(Bitmap bitmap) {
        background = bitmap;
        blurredBackground = null;
        invalidate();
    }

    /** How much the background is blurred, 0-100. */
    public void setBlur(int blur) {
        this.blur = blur;
        blurredBackground = null;
        invalidate();
    }

    /** The window's bounds in the frame: left, top, right, bottom. */
    public void setCoorOfRecthCover(float[] coordinates) {
        // 1 is added to right and bottom, so with left 10 and right 19 the window is 10 pixels
        // wide.
        window = new RectF(coordinates[0], coordinates[1], coordinates[2] + 1, coordinates[3] + 1);
        invalidate();
    }

    /** The part of the photo that fills the box with the photo's aspect kept. */
    public static Rect cropFor(Bitmap photo, RectF box) {
        // The larger ratio fills the box and crops the other axis. Example: a 400x200 photo in a
        // 100x100 box has scale max(0.25, 0.5) = 0.5, so w = h = 200, left = 100 and top = 0,
        // giving Rect(100, 0, 300, 200).
        float scale = Math.max(box.width() / photo.getWidth(), box.height() / photo.getHeight());
        int w = Math.round(box.width() / scale), h = Math.round(box.height() / scale);
        int left = (photo.getWidth() - w) / 2, top = (photo.getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    public Bitmap getBitmap() {
        int w = container.getWidth(), h = container.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Computed lazily and reused until a setter clears it.
        if (blurredBackground == null) {
            blurredBackground = BlurEditor.blur(background, blur);
        }
        RectF frame = new RectF(0, 0, w, h);
        canvas.drawBitmap(blurredBackground, cropFor(blurredBackground, frame), frame, paint);

        // The foreground goes on its own layer so that DST_IN trims only the foreground, not the
        // background already on the canvas.
        Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        layerCanvas.drawBitmap(foreground, cropFor(foreground, window), window, paint);
        Paint mask = new Paint();
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN keeps layer pixels only where the mask is opaque, so the foreground shows just
        // inside the mark's white area.
        layerCanvas.drawBitmap(windowMask, 0, 0, mask);
        canvas.drawBitmap(layer, 0, 0, null);

        canvas.drawBitmap(container, 0, 0, paint);
        return result;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the sizes offered by the parent, whatever their mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The composite is at frame size; matrix maps it into the view.
        canvas.drawBitmap(getBitmap(), matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch();
        }
        // Returning true keeps the rest of the gesture coming to this view; the listener hears
        // only the first touch-down.
        return true;
    }

    public void release() {
        blurredBackground = null;
        // Clears the cached blur and the mask; the mask is built only in the constructor, and
        // getBitmap draws it.
        windowMask = null;
    }
}
