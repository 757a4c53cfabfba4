/*
 * Renders a blurred copy of a source bitmap for preview and export. Each setter stores one
 * parameter and calls changed, which drops the cached result and invalidates the view. onDraw then
 * calls getBitmap, which rebuilds result from source once and keeps it until the next change.
 * Focal mode also caches a fully blurred bitmap keyed by blurredFor, so moving or resizing the
 * circle does not run BlurEditor again. Touches pass through the inverse of the display matrix, so
 * centerX and centerY stay in bitmap pixels at any zoom.
 */
package art.luxury.feature.cut;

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

import app.fensazo.BlurEditor;

/**
 * The blur effect over a photo, in one of three modes:
 * 0 focal: a sharp circle (sizeFocal, with hardness for its edge) around a point the finger sets,
 * the rest blurred by blurFocal; 1 motion: a directional blur along (distance, angle); 2 radial:
 * a zoom blur by value around the point the finger sets. Each mode's fade is how strongly its
 * effect covers the photo (0-255). getBitmap renders at once.
 */
public class BlurEffectView extends View {

    /**
     * The number of shifted copies averaged in motion and radial modes. Each step costs one
     * full-bitmap draw.
     */
    public static final int STEPS = 8;

    public Bitmap source;
    /**
     * The size of the layer built for motion and radial modes, and the basis for scaling the
     * radius and the shifts. The constructor also starts the centre at their midpoint.
     */
    public int width, height;
    /**
     * Maps bitmap pixels to view pixels when drawing; onTouchEvent inverts it to map touches back.
     */
    public Matrix matrix = new Matrix();
    public int mode;
    public float centerX, centerY;

    public float blurFocal;
    public float sizeFocal = 1;
    public float hardness;
    public float fadeFocal = 255;
    public float distanceMotion;
    public float angleMotion;
    public float fadeMotion = 255;
    public float radialZoom;
    public float fadeRadial = 255;

    public Bitmap blurred;
    /**
     * The blur level that blurred was built for. A non-negative blurFocal never yields -1, so the
     * first focal render always builds the blur.
     */
    public float blurredFor = -1;
    /**
     * The cached render; null means stale. Only changed clears it, so a field written without
     * going through a setter does not show until some other change.
     */
    public Bitmap result;

    public BlurEffectView(Context context, Bitmap source, int width, int height) {
        super(context);
        this.source = source;
        this.width = width;
        this.height = height;
        centerX = width / 2f;
        centerY = height / 2f;
    }

    public void setMatrixSetup(Matrix matrix) {
        // The caller's Matrix object itself is kept, so later changes to it show at the next
        // redraw. Only the display transform changes, so the cached result stays valid and a
        // redraw is enough.
        this.matrix = matrix;
        invalidate();
    }

    public void setModeView(int mode) {
        this.mode = mode;
        changed();
    }

    public void setBlurFocal(float blur) {
        blurFocal = blur;
        changed();
    }

    public void setSizeFocal(float size) {
        sizeFocal = size;
        changed();
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
        changed();
    }

    public void setFadeFocal(float fade) {
        fadeFocal = fade;
        changed();
    }

    public void setFadeMotion(float fade) {
        fadeMotion = fade;
        changed();
    }

    public void setFadeRadial(float fade) {
        fadeRadial = fade;
        changed();
    }

    /** The length of the motion, as a fraction (0-1) of a tenth of the photo's width. */
    public void setDistanceMotion(float fraction, int progress) {
        distanceMotion = fraction;
        changed();
    }

    public float getDistanceMotion() {
        return distanceMotion;
    }

    /** The motion's rise, in the same unit as its distance. */
    public void setAngleMotion(float angle) {
        angleMotion = angle;
        changed();
    }

    /** How far the radial blur zooms, as a fraction of the photo's size. */
    public void setValueBlurRadius(float value) {
        radialZoom = value;
        changed();
    }

    /**
     * Every parameter change goes through here, so getBitmap never returns a render made with old
     * values.
     */
    public final void changed() {
        result = null;
        invalidate();
    }

    /** The photo with the current mode's effect. */
    public Bitmap getBitmap() {
        if (result != null) {
            return result;
        }
        // The copy is mutable so the canvas can draw onto it; source itself is never drawn into.
        result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (mode == 0) {
            // For example, blurFocal 0.001 gives 0.001 / 0.002 * 100 = 50, which is rounded and
            // passed to BlurEditor.blur.
            float level = blurFocal / 0.002f * 100;
            // The full blur depends only on source and the level, so it is reused while only the
            // centre, size, hardness or fade change.
            if (blurred == null || blurredFor != level) {
                blurred = BlurEditor.blur(source, Math.round(level));
                blurredFor = level;
            }
            // the blurred photo with a hole where the circle stays sharp
            Bitmap layer = blurred.copy(Bitmap.Config.ARGB_8888, true);
            // sizeFocal 300 on a 1200x900 photo gives 300 * 900 / 600 = 450 px. The floor of 1
            // keeps the radius positive, as RadialGradient requires.
            float radius = Math.max(1, sizeFocal * Math.min(width, height) / 600f);
            // Hardness 80 keeps the hole fully opaque out to 80% of the radius, then fades it to
            // the edge. The 0.99 cap leaves a thin fade band even at hardness 100.
            float solid = Math.min(0.99f, hardness / 100f);
            Paint hole = new Paint(Paint.ANTI_ALIAS_FLAG);
            hole.setShader(new RadialGradient(centerX, centerY, radius, new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[]{0, solid, 1}, Shader.TileMode.CLAMP));
            // DST_OUT erases the layer where the gradient is opaque. The sharp copy already in
            // result shows through the hole, and the blurred layer covers the rest.
            hole.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            new Canvas(layer).drawCircle(centerX, centerY, radius, hole);
            // fadeFocal 128 draws the blurred surround at about half strength over the sharp copy.
            paint.setAlpha(Math.round(fadeFocal));
            canvas.drawBitmap(layer, 0, 0, paint);
        } else {
            // a running average of the photo moved or zoomed step by step
            Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas layerCanvas = new Canvas(layer);
            Paint stepPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            for (int i = 0; i < STEPS; i++) {
                // t runs in even steps from -0.5 to 0.5, so the motion copies are centred on the
                // original position. For radial mode, t + 0.5 runs from 0 to 1, so radialZoom 0.2
                // gives scales from 1.0 to 1.2 around the centre.
                float t = i / (float) (STEPS - 1) - 0.5f;
                Matrix move = new Matrix();
                if (mode == 1) {
                    // distanceMotion 1 on a 1000 px wide photo spreads the copies over 100 px
                    // horizontally. angleMotion spreads them vertically in the same unit, so equal
                    // values give a 45-degree streak.
                    move.setTranslate(t * distanceMotion * width / 10f, t * angleMotion * width / 10f);
                } else {
                    float scale = 1 + (t + 0.5f) * radialZoom;
                    move.setScale(scale, scale, centerX, centerY);
                }
                // With alpha 255 / (i + 1), each new copy weighs 1/(i + 1) of the running layer:
                // 255, 127, 85 and so on down to 31. This leaves every copy contributing about
                // equally, as a mean would.
                stepPaint.setAlpha(255 / (i + 1));
                layerCanvas.drawBitmap(source, move, stepPaint);
            }
            // The averaged layer is drawn over the unblurred copy in result, so the fade blends
            // between sharp and blurred.
            paint.setAlpha(Math.round(mode == 1 ? fadeMotion : fadeRadial));
            canvas.drawBitmap(layer, 0, 0, paint);
        }
        return result;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers; where the content sits is set by matrix, not by
        // the measured size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(getBitmap(), matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /** A finger sets the centre of the focal circle and of the radial zoom. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Motion blur has no centre, so touches go unhandled in that mode.
        if (mode == 1) {
            return false;
        }
        // Going through the inverse keeps the centre in bitmap pixels, the space getBitmap draws
        // in.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        centerX = point[0];
        centerY = point[1];
        changed();
        return true;
    }
}
