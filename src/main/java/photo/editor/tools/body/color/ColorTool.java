/*
 * Keeps a transparent layer the size of the photo. onImageTouch paints strokes on it, or clears
 * pixels in erase mode. show composes currentBitmap and the layer, at layerPaint's alpha, into the
 * reused preview bitmap. applyChanges bakes the layer at that alpha into the photo through
 * drawOnCurrent and then empties the layer. Unlike the other tools, it never fills result and
 * overrides both show and apply, and painted records whether there is anything to apply.
 */
package photo.editor.tools.body.color;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import luxury.art.remove.background.photo.editor.R;
import photo.editor.tools.body.BodyTool;

/**
 * Skin or hair colour: the finger paints the chosen colour on a layer over the photo (Erase takes
 * it off again), shown at the chosen transparency; applyChanges draws the layer into the photo.
 * In hair colour mode it is the screen's only tool and stays open.
 */
public class ColorTool extends BodyTool {

    /**
     * Opaque ARGB colours, one swatch each in this order; the first one is preselected.
     */
    public static final int[] SKIN_COLORS = {0xFFFFDBAC, 0xFFF1C27D, 0xFFE0AC69, 0xFFC68642, 0xFF8D5524};
    public static final int[] HAIR_COLORS = {0xFF2C1B18, 0xFF6A4E42, 0xFFA55728, 0xFFB55239, 0xFFE8C07D, 0xFF8E44AD};

    public View drawButton;
    public View eraseButton;
    public int[] palette;
    /**
     * The layer holds strokes at full colour; their transparency comes only from layerPaint when
     * the layer is drawn.
     */
    public Bitmap colorLayer;
    public Canvas layerCanvas;
    /**
     * preview is reused for every frame and sized from the constructor's bitmap, which must match
     * currentBitmap in size.
     */
    public Bitmap preview;
    public Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The end of the previous stroke segment, so each ACTION_MOVE draws a line from it; lone dots
     * would leave gaps when the finger moves fast.
     */
    public float lastX, lastY;
    public boolean painted;

    public ColorTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        super(activity, imageView, R.id.ll_editor_skin_draw_erase, R.id.sb_slim_color_alpha, R.id.btn_slim_color_apply, R.id.btn_slim_color_cancel);
        colorLayer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(colorLayer);
        preview = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);

        palette = activity.hairColorMode ? HAIR_COLORS : SKIN_COLORS;
        LinearLayout colors = activity.findViewById(activity.hairColorMode ? R.id.ll_slim_hair_colors : R.id.ll_slim_skin_colors);
        // The row is emptied first, so a second ColorTool on the same screen does not add another
        // row of swatches.
        colors.removeAllViews();
        for (int color : palette) {
            View swatch = new View(activity);
            // Each swatch is a 32 dp square, e.g. 96 px at density 3, with a quarter of that (24
            // px) as margin on the left and right.
            int size = Math.round(32 * activity.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 4, 0, size / 4, 0);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(v -> selectColor(colors, v, color));
            colors.addView(swatch);
        }
        // The first colour is selected here, so the brush has a colour before any swatch is
        // tapped.
        selectColor(colors, colors.getChildAt(0), palette[0]);

        drawButton = activity.findViewById(R.id.btn_slim_color_draw);
        eraseButton = activity.findViewById(R.id.btn_slim_color_erase);
        drawButton.setOnClickListener(v -> setErase(false));
        eraseButton.setOnClickListener(v -> setErase(true));
        setErase(false);
        activity.findViewById(R.id.btn_slim_color_cancel).setVisibility(activity.hairColorMode ? View.GONE : View.VISIBLE);
        slider.setProgress(50);
        onSlider(50);
    }

    public void selectColor(LinearLayout colors, View selected, int color) {
        for (int i = 0; i < colors.getChildCount(); i++) {
            // Every swatch background is rebuilt, so the old selection loses its white ring. Child
            // i matches palette[i] because the row was just built from palette.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(palette[i]);
            if (colors.getChildAt(i) == selected) {
                shape.setStroke(Math.round(3 * activity.getResources().getDisplayMetrics().density), Color.WHITE);
            }
            colors.getChildAt(i).setBackground(shape);
        }
        brush.setColor(color);
    }

    public void setErase(boolean erase) {
        // CLEAR makes a stroke set layer pixels to transparent, which erases paint without
        // touching the photo; null goes back to normal drawing.
        brush.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        drawButton.setSelected(!erase);
        eraseButton.setSelected(erase);
    }

    /** The transparency of the colour. */
    @Override
    public void onSlider(int progress) {
        // 0..100 maps to alpha 0..255 with integer division, e.g. 50 gives 127.
        layerPaint.setAlpha(progress * 255 / 100);
        show();
    }

    @Override
    public void onImageTouch(float x, float y, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The width, 24 dp times the bitmap scale, is read at each touch-down, so a zoom
                // between strokes is picked up. Moves keep the width set when their stroke began.
                brush.setStrokeWidth(24 * activity.getResources().getDisplayMetrics().density * imageView.getBitmapScale());
                layerCanvas.drawPoint(x, y, brush);
                break;
            case MotionEvent.ACTION_MOVE:
                layerCanvas.drawLine(lastX, lastY, x, y, brush);
                break;
            // Other actions, such as up or cancel, end the stroke with no redraw and leave painted
            // unchanged.
            default:
                return;
        }
        lastX = x;
        lastY = y;
        // painted is also set by erase strokes, so an apply after erasing still makes a history
        // step.
        painted = true;
        show();
    }

    /**
     * Shows the photo with the colour layer over it.
     */
    @Override
    public void show() {
        Canvas canvas = new Canvas(preview);
        // Clearing first matters because currentBitmap may have transparent areas, where the
        // previous frame's colour would otherwise still show.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Drawn from currentBitmap rather than source, so after applyChanges in hair colour mode
        // the preview already shows the new photo.
        canvas.drawBitmap(activity.currentBitmap, 0, 0, null);
        canvas.drawBitmap(colorLayer, 0, 0, layerPaint);
        imageView.setImageBitmap(preview);
    }

    @Override
    public void apply() {
        applyChanges();
        // In hair colour mode the tool stays open after each apply, so several colour steps can
        // follow one another.
        if (!activity.hairColorMode) {
            setActive(false);
        }
    }

    /**
     * Draws the painted colour into the photo as a new history step.
     */
    public void applyChanges() {
        if (!painted) {
            return;
        }
        Bitmap layer = Bitmap.createBitmap(colorLayer.getWidth(), colorLayer.getHeight(), Bitmap.Config.ARGB_8888);
        // The layer goes through layerPaint, so the slider's transparency is baked in: at slider
        // 50 an opaque stroke lands with alpha 127.
        new Canvas(layer).drawBitmap(colorLayer, 0, 0, layerPaint);
        // The layer is emptied so the same paint is not applied twice and the next strokes start
        // on a clean layer.
        colorLayer.eraseColor(Color.TRANSPARENT);
        painted = false;
        activity.drawOnCurrent(layer);
    }
}
