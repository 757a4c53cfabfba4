/*
 * Holds one overlay bitmap in a static field shared across the app.
 */
package app.sticker;

import android.graphics.Bitmap;

public class StickerConfig {

    /**
     * The overlay sticker waiting for the frame editor, or null.
     */
    public static Bitmap overlay;
}
