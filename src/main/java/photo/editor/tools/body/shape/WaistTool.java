/*
 * Gives the enhance tool its per-pixel mapping: inside a circle around (cx, cy), each pixel takes
 * its colour from a point further out along x (further in for hips), with y unchanged.
 */
package photo.editor.tools.body.shape;

import android.graphics.Bitmap;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;

/**
 * Waist: like Enhance the finger places a round region, but the slider pinches what is inside it
 * horizontally towards its middle, so the body there gets slimmer.
 */
public class WaistTool extends EnhanceTool {

    /** 1 pinches towards the middle, -1 (hips) widens. */
    public int direction = 1;

    public WaistTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        super(bitmap, activity, imageView);
        radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 4f;
        render();
    }

    @Override
    public void map(float dx, float dy, float[] from) {
        float d2 = (dx * dx + dy * dy) / (radius * radius);
        float weight = d2 < 1 ? (1 - d2) * (1 - d2) : 0;
        // At the centre with strength 1 the factor is 1.4, so a pixel 10 px left of cx shows the
        // one 14 px left, and the body there is drawn narrower.
        from[0] = cx + dx * (1 + direction * 0.4f * strength * weight);
        from[1] = cy + dy;
    }
}
