package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import design.app.sticker.core.StickerPosition;

/**
 * An image sticker over the photo: its bitmap and its placement.
 */
public class StickerView extends View {

    public Bitmap stickerBitmap;
    public StickerPosition stickerData = new StickerPosition();

    public StickerView(Context context) {
        super(context);
    }

    public StickerPosition getStickerData() {
        return stickerData;
    }

    public Bitmap getSavedStickerBitmap() {
        return stickerBitmap;
    }
}
