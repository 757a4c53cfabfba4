/*
 * Loads the main typeface from the assets once and keeps it in a static instance.
 */
package photo.editor.ui.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's main typeface, loaded once from the assets.
 */
public class FontHelper {

    public static FontHelper instance;

    public Typeface typeface;

    public FontHelper(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NanamiPro-Regular2.otf");
    }

    public static FontHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the static instance never holds an activity.
            instance = new FontHelper(context.getApplicationContext());
        }
        return instance;
    }
}
