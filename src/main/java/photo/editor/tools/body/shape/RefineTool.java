/*
 * Pushes pixels along with a dragging finger: each move warps a round area around the finger by
 * that move's delta. The warp starts from the previous result, so strokes add up, and the slider
 * only sets the area's radius.
 */
package photo.editor.tools.body.shape;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import luxury.art.remove.background.photo.editor.R;
import photo.editor.tools.body.BodyTool;

/**
 * Refine: dragging pushes the pixels under the finger along with it, most at its centre and
 * fading out to the brush's edge; the slider sets the brush size.
 */
public class RefineTool extends BodyTool {

    public float radius;
    public float lastX, lastY;

    public RefineTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        super(activity, imageView, R.id.ll_slim_tool_panel, R.id.sb_slim_tool, R.id.btn_slim_tool_apply, R.id.btn_slim_tool_cancel);
        setSliderLabel(R.string.size);
        slider.setProgress(50);
        onSlider(50);
        show();
    }

    @Override
    public void onSlider(int progress) {
        // Radius runs from 5% to 30% of the shorter side; at the starting progress 50 on an
        // 800x600 photo it is 600 × 0.175 = 105 px.
        radius = Math.min(source.getWidth(), source.getHeight()) * (0.05f + 0.25f * progress / 100f);
    }

    @Override
    public void onImageTouch(float x, float y, int action) {
        // Only moves warp; other actions just record the point below, so the first move's delta
        // starts where the finger landed.
        if (action == MotionEvent.ACTION_MOVE) {
            float dx = x - lastX, dy = y - lastY;
            float r2 = radius * radius;
            // The +1 keeps the circle's last column and row inside the rect, whose right and
            // bottom edges are exclusive.
            Rect region = new Rect((int) (x - radius), (int) (y - radius), (int) (x + radius) + 1, (int) (y + radius) + 1);
            result = warp(result != null ? result : source, region, (px, py, from) -> {
                float d2 = (px - x) * (px - x) + (py - y) * (py - y);
                // Weight falls smoothly from 1 at the finger to 0 at the radius; halfway out d2/r2
                // is 0.25, so that pixel takes 0.5625 of the delta.
                float weight = d2 < r2 ? (1 - d2 / r2) * (1 - d2 / r2) : 0;
                from[0] = px - dx * weight;
                from[1] = py - dy * weight;
            });
            show();
        }
        lastX = x;
        lastY = y;
    }
}
