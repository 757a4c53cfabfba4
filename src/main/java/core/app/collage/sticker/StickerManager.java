package core.app.collage.sticker;

import android.view.View;
import android.widget.FrameLayout;

import app.model.StickerView;

/**
 * Keeps one sticker of a sticker container selected.
 */
public class StickerManager {

    /** A listener that selects the touched sticker and deselects the container's others. */
    public static StickerView.SelectedListener createSelectedListener(FrameLayout container) {
        return sticker -> {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof StickerView) {
                    ((StickerView) child).setViewSelected(child == sticker);
                }
            }
        };
    }
}
