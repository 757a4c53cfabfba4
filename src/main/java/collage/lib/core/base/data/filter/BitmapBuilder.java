/*
 * Clamps the requested blur to 0..MAX_BLUR, records it in appliedBlur, and passes four times that
 * value to BlurEditor.blur. A request of 40 becomes 25 and is applied as 100. appliedBlur reflects
 * only the most recent buildBitmap call.
 */
package collage.lib.core.base.data.filter;

import android.content.Context;
import android.graphics.Bitmap;

import app.fensazo.BlurEditor;

/**
 * Builds the blurred copy of a bitmap behind the collage. The blur asked for is capped at
 * MAX_BLUR; getAppliedBlur tells the blur that was applied.
 */
public class BitmapBuilder {

    public static final int MAX_BLUR = 25;

    public int appliedBlur;

    public Bitmap buildBitmap(Context context, Bitmap bitmap, int blur) {
        appliedBlur = Math.max(0, Math.min(MAX_BLUR, blur));
        return BlurEditor.blur(bitmap, appliedBlur * 4);
    }

    public int getAppliedBlur() {
        return appliedBlur;
    }
}
