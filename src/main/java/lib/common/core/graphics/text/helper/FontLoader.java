package lib.common.core.graphics.text.helper;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    /** The asset font, or null when it cannot be loaded. */
    public static Typeface loadTypeface(Context context, String assetPath) {
        try {
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
