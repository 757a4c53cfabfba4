package app.material.model;

import app.core.material.model.BrushItem;

/**
 * What a sticker panel hands its host activity.
 */
public interface CollageCallbacks {

    void addSticker(BrushItem item, int stickerType);

    void onStickerDeleted(BrushItem item, int stickerType);
}
