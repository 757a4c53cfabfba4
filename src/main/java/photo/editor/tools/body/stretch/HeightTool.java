package photo.editor.tools.body.stretch;

import android.graphics.Bitmap;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;

/**
 * Not filled yet (the next issue does): it changes nothing while open.
 */
public class HeightTool implements SlimBodyActivity.Tool {

    public SlimBodyActivity activity;

    public HeightTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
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
