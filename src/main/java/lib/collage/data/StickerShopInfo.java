/*
 * Returns the shop catalogue held by MaterialManager, and starts a load with an empty completion
 * callback when none is held yet, so this call still returns null.
 */
package lib.collage.data;

import app.core.util.MaterialManager;

/**
 * Whether the sticker shop can open: its catalogue has been loaded from the content server.
 */
public class StickerShopInfo {

    /**
     * The loaded shop catalogue, or null while there is none (then its loading is started, so
     * that a later call finds it).
     */
    public MaterialManager.Store getData() {
        if (MaterialManager.materialData == null) {
            MaterialManager.load(() -> { });
        }
        return MaterialManager.materialData;
    }
}
