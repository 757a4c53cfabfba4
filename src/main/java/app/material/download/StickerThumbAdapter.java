/*
 * Thumbnail grid adapter that, when the shop config has a non-empty sticker colour, parses it into
 * the inherited stickerColor at construction; otherwise the base adapter's value is kept.
 */
package app.material.download;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import app.core.material.model.BrushItem;
import app.tabs.BrushAdapter;
import app.core.util.MaterialManager;

import java.util.List;

public class StickerThumbAdapter extends BrushAdapter {


    public StickerThumbAdapter(List<BrushItem> brushItems, Context c, int resId) {
        super(brushItems, c, resId);
        if (MaterialManager.shopConfig != null && !TextUtils.isEmpty(MaterialManager.shopConfig.getStickerColor())) {
            this.stickerColor = Color.parseColor(MaterialManager.shopConfig.getStickerColor());
        }
    }
}
