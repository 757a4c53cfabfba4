/*
 * Base of the slim body tools. A subclass passes its panel, slider, apply and cancel view ids,
 * implements onImageTouch and onSlider, and fills result, often through warp, before calling show.
 * source is the photo the tool edits, and result holds the pending edit until apply hands it to
 * activity.drawOnCurrent. setActive(true) restarts from the new photo; setActive(false) hides the
 * panel, restores the top bar and menu, and calls activity.releaseTool. warp and sample resample a
 * rectangle of pixels with bilinear blending.
 */
package photo.editor.tools.body;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import luxury.art.remove.background.photo.editor.R;

/**
 * What the slim body tools share: while open, the tool's panel replaces the top bar and the menu
 * (in hair colour mode the top bar stays); one finger acts on the photo, two zoom it; Apply draws
 * the result into the photo as a history step and closes, Cancel closes and drops it.
 */
public abstract class BodyTool implements SlimBodyActivity.Tool {

    /** The source point that a target pixel takes its colour from. */
    public interface Mapping {
        /**
         * map fills from[0] and from[1] with the source x and y for the target pixel (x, y). The
         * same array is reused for every pixel, so an implementation must write both entries.
         */
        void map(int x, int y, float[] from);
    }

    public SlimBodyActivity activity;
    public ScaleImage imageView;
    public View panel;
    public SeekBar slider;
    /** The photo as it was when the tool opened or made its last step. */
    public Bitmap source;
    /** What the tool made of source so far; null while unchanged. */
    public Bitmap result;

    @SuppressLint("ClickableViewAccessibility")
    public BodyTool(SlimBodyActivity activity, ScaleImage imageView, int panelId, int sliderId, int applyId, int cancelId) {
        this.activity = activity;
        this.imageView = imageView;
        // source holds the same object as currentBitmap, not a copy. When sizes match, apply
        // erases and redraws currentBitmap in place, and that changes what source holds too.
        source = activity.currentBitmap;
        panel = activity.findViewById(panelId);
        panel.setVisibility(View.VISIBLE);
        // In hair colour mode the top bar and menu stay visible, since that tool stays open as the
        // only one.
        if (!activity.hairColorMode) {
            activity.topUtils.setVisibility(View.GONE);
            activity.findViewById(R.id.containerMenuHome).setVisibility(View.GONE);
        }
        slider = activity.findViewById(sliderId);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onSlider(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        activity.findViewById(applyId).setOnClickListener(v -> apply());
        activity.findViewById(cancelId).setOnClickListener(v -> setActive(false));
        imageView.setOnTouchListener((v, event) -> {
            // With two or more fingers the listener returns false, so the event goes to
            // ScaleImage's own touch handling for zoom.
            if (event.getPointerCount() > 1) {
                return false;
            }
            // View coordinates are converted to bitmap pixels, so tools work in photo space at any
            // zoom.
            float[] point = imageView.toBitmapPoint(event.getX(), event.getY());
            onImageTouch(point[0], point[1], event.getActionMasked());
            return true;
        });
        activity.busy = false;
    }

    /** Names what the slider of the shared tool panel sets. */
    public void setSliderLabel(int textRes) {
        ((TextView) activity.findViewById(R.id.txt_slim_tool_label)).setText(textRes);
    }

    /** A finger on the photo, in the photo's pixels. */
    public abstract void onImageTouch(float x, float y, int action);

    /**
     * Called on every progress change, including setProgress from code, because fromUser is not
     * checked.
     */
    public abstract void onSlider(int progress);

    /** What the photo view shows of the result: the result with the tool's marks, by default none. */
    public Bitmap decorate(Bitmap bitmap) {
        return bitmap;
    }

    public void show() {
        // Shows the pending result if there is one, otherwise the untouched source, and passes it
        // through decorate so overlays such as the circle outline appear only on screen.
        imageView.setImageBitmap(decorate(result != null ? result : source));
    }

    public void apply() {
        if (result != null) {
            Bitmap step = result;
            // result is cleared before drawing, so a second apply with no new edit draws nothing.
            result = null;
            // the step replaces the photo, also where it is transparent
            if (step.getWidth() == activity.currentBitmap.getWidth() && step.getHeight() == activity.currentBitmap.getHeight()) {
                activity.currentBitmap.eraseColor(Color.TRANSPARENT);
            } else {
                // A size change needs a new bitmap, which starts fully transparent, so it needs no
                // erase.
                activity.currentBitmap = Bitmap.createBitmap(step.getWidth(), step.getHeight(), Bitmap.Config.ARGB_8888);
            }
            activity.drawOnCurrent(step);
        }
        setActive(false);
    }

    /**
     * true: a history step was made, go on from the new photo; false: close the tool.
     */
    @Override
    public void setActive(boolean active) {
        // result is reset so the next edit starts from the new photo instead of stacking on the
        // old pending one.
        if (active) {
            source = activity.currentBitmap;
            result = null;
            show();
            return;
        }
        panel.setVisibility(View.GONE);
        // With the listener removed, every touch goes back to ScaleImage's own handling.
        imageView.setOnTouchListener(null);
        imageView.setImageBitmap(activity.currentBitmap);
        activity.topUtils.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.containerMenuHome).setVisibility(View.VISIBLE);
        activity.releaseTool();
    }

    /**
     * A copy of src whose pixels inside region take their colour, blended from the four nearest
     * pixels, from the point that mapping gives.
     */
    public static Bitmap warp(Bitmap src, Rect region, Mapping mapping) {
        int w = src.getWidth();
        int h = src.getHeight();
        // The whole bitmap is copied into an int array of w*h entries, and the clone doubles that.
        // A 4000x3000 photo takes 12 million ints, about 48 MB, twice over.
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        // out starts as a copy, so pixels outside region stay as they were. Samples always read
        // from in, so pixels already rewritten never feed later ones.
        int[] out = in.clone();
        // intersect clips the caller's Rect to the bitmap in place. It returns false when the two
        // do not overlap, and the result is then an unchanged copy.
        if (region.intersect(0, 0, w, h)) {
            float[] point = new float[2];
            for (int y = region.top; y < region.bottom; y++) {
                for (int x = region.left; x < region.right; x++) {
                    mapping.map(x, y, point);
                    out[y * w + x] = sample(in, w, h, point[0], point[1]);
                }
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blends the four pixels around a fractional position, one 8-bit channel of the ARGB int at a
     * time.
     */
    public static int sample(int[] pixels, int w, int h, float x, float y) {
        // Coordinates are clamped to the bitmap, so a point mapped outside it takes the colour of
        // the nearest edge.
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        int x0 = (int) x, y0 = (int) y;
        // At the last column or row, x1 and y1 equal x0 and y0, so the blend never reads past the
        // edge.
        int x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
        float fx = x - x0, fy = y - y0;
        int result = 0;
        // Shifts 0, 8, 16 and 24 take blue, green, red and alpha; >>> keeps alpha unsigned.
        // Example with fx 0.25 and fy 0: channel values 100 and 200 blend to 100*0.75 + 200*0.25 =
        // 125.
        for (int shift = 0; shift < 32; shift += 8) {
            float top = (pixels[y0 * w + x0] >>> shift & 0xFF) * (1 - fx) + (pixels[y0 * w + x1] >>> shift & 0xFF) * fx;
            float bottom = (pixels[y1 * w + x0] >>> shift & 0xFF) * (1 - fx) + (pixels[y1 * w + x1] >>> shift & 0xFF) * fx;
            // A blend of values in 0..255 rounds to 0..255, so one channel never spills into the
            // next.
            result |= Math.round(top * (1 - fy) + bottom * fy) << shift;
        }
        return result;
    }

    /** A copy of bitmap with a circle outline, to show the region the tool works on. */
    public Bitmap withCircle(Bitmap bitmap, float cx, float cy, float radius) {
        // The outline is drawn on a copy, so it never reaches result or source, and Apply does not
        // bake it into the photo.
        Bitmap marked = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The width is 2 dp times imageView.getBitmapScale(), the same factor the colour brush
        // uses, because the circle is drawn in bitmap pixels, not on the screen.
        paint.setStrokeWidth(2 * imageView.getBitmapScale() * activity.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        new Canvas(marked).drawCircle(cx, cy, radius, paint);
        return marked;
    }
}
