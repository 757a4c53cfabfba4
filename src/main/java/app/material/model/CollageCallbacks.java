/*
 * Lets a sticker panel add or delete stickers in its host activity; onMaterialSelected does
 * nothing unless a host overrides it.
 */
package app.material.model;

import app.core.material.model.BrushItem;

/**
 * What a sticker panel hands its host activity.
 */
public interface CollageCallbacks {

    void addSticker(BrushItem item, int stickerType);

    void onStickerDeleted(BrushItem item, int stickerType);

    /** A material chosen in the shop; only the shop's host takes it. */
    default void onMaterialSelected(BrushItem item, int position) {
    }
}
