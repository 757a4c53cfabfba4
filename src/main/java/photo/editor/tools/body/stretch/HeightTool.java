/*
 * Stretches a horizontal band of the photo to make it taller. Touches, which land on the stretched
 * image, are mapped back to photo rows with toSource and set the band's two edges; the slider sets
 * the stretch. render rebuilds the taller bitmap from three slices, and decorate marks the band's
 * edges on it. extra, written by render, is shared by toSource and decorate, so both use the last
 * rendered stretch.
 */
package photo.editor.tools.body.stretch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import luxury.art.remove.background.photo.editor.R;
import photo.editor.tools.body.BodyTool;

/**
 * Height: a finger dragged up or down the photo sets a horizontal band (its edges are marked);
 * the slider stretches the band vertically by up to its own height. The rest of the photo is
 * kept, so the photo grows taller.
 */
public class HeightTool extends BodyTool {

    public float startY, endY;
    public int extra;
    public int stretch;

    public HeightTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        super(activity, imageView, R.id.ll_slim_tool_panel, R.id.sb_slim_tool, R.id.btn_slim_tool_apply, R.id.btn_slim_tool_cancel);
        setSliderLabel(R.string.stretch);
        // The band starts as the middle third, and progress 0 means no stretch until the slider
        // moves.
        startY = bitmap.getHeight() / 3f;
        endY = bitmap.getHeight() * 2 / 3f;
        slider.setProgress(0);
        render();
    }

    public int top() {
        // The edges may be dragged in either order; min/max sort them and the clamp keeps the band
        // inside the photo.
        return Math.round(Math.max(0, Math.min(startY, endY)));
    }

    public int bottom() {
        return Math.round(Math.min(source.getHeight(), Math.max(startY, endY)));
    }

    /** A row of the stretched photo shown, as a row of the photo. */
    public float toSource(float y) {
        int top = top(), bottom = bottom();
        if (y < top) {
            return y;
        }
        // Rows of the stretched band scale back into the band. With top 100, bottom 200 and extra
        // 50, shown row 175 is 100 + 75 × 100 / 150 = 150, and shown row 260 lies below the band
        // and is 210.
        if (y < bottom + extra) {
            return top + (y - top) * (bottom - top) / (bottom - top + extra);
        }
        return y - extra;
    }

    @Override
    public void onImageTouch(float x, float y, int action) {
        y = toSource(y);
        // DOWN collapses the band to one row without rendering, so only a move redraws it.
        if (action == MotionEvent.ACTION_DOWN) {
            startY = y;
            endY = y;
        } else if (action == MotionEvent.ACTION_MOVE) {
            endY = y;
            render();
        }
    }

    @Override
    public void onSlider(int progress) {
        stretch = progress;
        render();
    }

    public void render() {
        int w = source.getWidth(), h = source.getHeight();
        int top = top(), bottom = bottom();
        // The stretch is a share of the band's own height: a 100-row band at 50 gives 50 extra
        // rows, and an empty band always gives 0.
        extra = Math.round((bottom - top) * stretch / 100f);
        if (extra == 0) {
            result = null;
        } else {
            result = Bitmap.createBitmap(w, h + extra, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(source, new Rect(0, 0, w, top), new Rect(0, 0, w, top), null);
            // Only the band is scaled, with filtering; the slices above and below are copied 1:1,
            // with the lower one shifted down by extra.
            canvas.drawBitmap(source, new Rect(0, top, w, bottom), new Rect(0, top, w, bottom + extra), new Paint(Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(source, new Rect(0, bottom, w, h), new Rect(0, bottom + extra, w, h + extra), null);
        }
        show();
    }

    @Override
    public Bitmap decorate(Bitmap bitmap) {
        Bitmap marked = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The stroke is scaled by the view's bitmap scale and the screen density so its width on
        // screen stays about the same at any zoom.
        paint.setStrokeWidth(2 * imageView.getBitmapScale() * activity.getResources().getDisplayMetrics().density);
        Canvas canvas = new Canvas(marked);
        canvas.drawLine(0, top(), marked.getWidth(), top(), paint);
        // The lower mark sits at the band's bottom in the stretched image, so it includes extra.
        canvas.drawLine(0, bottom() + extra, marked.getWidth(), bottom() + extra, paint);
        return marked;
    }
}
