/*
 * Widens the body inside the round region instead of slimming it: the waist mapping is reused with
 * direction -1, so pixels sample from nearer the centre.
 */
package photo.editor.tools.body.shape;

import android.graphics.Bitmap;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;

/**
 * Hips: the finger places a round region and the slider widens what is inside it horizontally.
 */
public class HipsTool extends WaistTool {

    public HipsTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        super(bitmap, activity, imageView);
        direction = -1;
    }
}
