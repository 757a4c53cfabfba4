/*
 * Builds a new mutable list holding a single BrushItem for the watermark_app drawable; each call
 * returns a fresh list.
 */
package app.watermark;

import android.content.Context;

import app.core.material.model.BrushItem;

import java.util.ArrayList;
import java.util.List;

import luxury.art.remove.background.photo.editor.R;

public class WatermarkList {

    public static List<BrushItem> buildWatermarks(Context context) {
        List<BrushItem> watermarks = new ArrayList<>();
        watermarks.add(new BrushItem(R.drawable.watermark_app));
        return watermarks;
    }
}
