/*
 * Keeps a circle's centre, radius and strength. Each touch or slider change calls render, which
 * warps a copy of source inside the circle's bounding square and shows it with the circle
 * outlined. At strength 0, result stays null, so Apply leaves the photo unchanged.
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
 * Enhance: the finger places a round region (outlined on the photo) and the slider enlarges what
 * is inside it, most at its centre, blending into the photo at its edge.
 */
public class EnhanceTool extends BodyTool {

    public float cx, cy, radius;
    public float strength;

    public EnhanceTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        super(activity, imageView, R.id.ll_slim_tool_panel, R.id.sb_slim_tool, R.id.btn_slim_tool_apply, R.id.btn_slim_tool_cancel);
        setSliderLabel(R.string.strength);
        cx = bitmap.getWidth() / 2f;
        cy = bitmap.getHeight() / 2f;
        // The radius is a fifth of the shorter side, e.g. 200 px for a 1000x1500 photo, and it
        // does not change afterwards.
        radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 5f;
        slider.setProgress(0);
        render();
    }

    @Override
    public void onImageTouch(float x, float y, int action) {
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            cx = x;
            cy = y;
            render();
        }
    }

    @Override
    public void onSlider(int progress) {
        strength = progress / 100f;
        render();
    }

    public void render() {
        // Zero strength skips the warp, so no edit is pending.
        if (strength == 0) {
            result = null;
        } else {
            // Right and bottom get +1 because a Rect's right and bottom are exclusive, so the
            // circle's last row and column are included.
            Rect region = new Rect((int) (cx - radius), (int) (cy - radius), (int) (cx + radius) + 1, (int) (cy + radius) + 1);
            result = warp(source, region, (x, y, from) -> map(x - cx, y - cy, from));
        }
        show();
    }

    /** Where the pixel at (dx, dy) from the centre takes its colour from: nearer the centre. */
    public void map(float dx, float dy, float[] from) {
        float d = (float) Math.hypot(dx, dy);
        // k shrinks the offset of the sampled point, most at the centre. At strength 1, k is 0.5
        // at d 0, so content there shows at double size. At d = radius/2, k is 1 - 0.5*0.25 =
        // 0.875. From the edge outward k is 1, and pixels keep their own colour.
        float k = d < radius ? 1 - 0.5f * strength * (1 - d / radius) * (1 - d / radius) : 1;
        from[0] = cx + dx * k;
        from[1] = cy + dy * k;
    }

    @Override
    public Bitmap decorate(Bitmap bitmap) {
        return withCircle(bitmap, cx, cy, radius);
    }
}
