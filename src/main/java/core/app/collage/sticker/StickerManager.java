/*
 * Tracks which sticker in a FrameLayout is selected through one static field shared by every
 * instance and container. createSelectedListener builds the callback that a touched sticker fires.
 * handleBackPress uses back to clear that selection. restore reattaches the callback after
 * recreation and rebuilds the field from the views' own selected flags. Because the field is
 * static, it must be reset on restore, or it can point at a view from the old activity.
 */
package core.app.collage.sticker;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.model.StickerView;

/**
 * Keeps one sticker of a sticker container selected; back deselects it.
 */
public class StickerManager {

    /** The sticker selected last through a listener of createSelectedListener, or null. */
    public static StickerView selected;

    /** A listener that selects the touched sticker and deselects the container's others. */
    public static StickerView.SelectedListener createSelectedListener(FrameLayout container) {
        return sticker -> {
            // Setting each flag to child == sticker selects the touched sticker and clears all the
            // others in one pass, so at most one StickerView in the container stays selected.
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof StickerView) {
                    ((StickerView) child).setViewSelected(child == sticker);
                }
            }
            selected = sticker;
        };
    }

    /** Deselects the selected sticker if there is one on screen (true), else false. */
    public boolean handleBackPress() {
        StickerView sticker = selected;
        // The field is cleared before the checks, so a detached or already deselected reference is
        // dropped even when back is not consumed.
        selected = null;
        if (sticker != null && sticker.isViewSelected() && sticker.isAttachedToWindow()) {
            sticker.setViewSelected(false);
            return true;
        }
        return false;
    }

    /**
     * After the activity is recreated: the container's stickers get the selection listener
     * again, and the one still selected is remembered.
     */
    public void restore(FragmentActivity activity, FrameLayout container) {
        // Resetting first means that if no child reports itself selected, nothing from before the
        // recreation is kept.
        selected = null;
        StickerView.SelectedListener listener = createSelectedListener(container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).setTextAndStickerSelectedListner(listener);
                if (((StickerView) child).isViewSelected()) {
                    selected = (StickerView) child;
                }
            }
        }
    }
}
