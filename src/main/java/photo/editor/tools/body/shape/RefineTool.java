package photo.editor.tools.body.shape;

import android.graphics.Bitmap;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;

/**
 * Not filled yet (the next issue does): it changes nothing while open.
 */
public class RefineTool implements SlimBodyActivity.Tool {

    public SlimBodyActivity activity;

    public RefineTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        this.activity = activity;
        activity.busy = false;
    }

    @Override
    public void setActive(boolean active) {
        if (!active) {
            activity.releaseTool();
        }
    }
}
