package app.font;

import android.graphics.Typeface;

import art.luxury.mainHome.AppController;

import luxury.art.remove.background.photo.editor.R;

public class FontDefaults {

    /**
     * Shared, mutable default text size; changing it affects every later reader of this field.
     */
    public static float defaultSize = 40.0F;

    // Runs once at class load; the loaded font and color are not kept
    static {
        Typeface.createFromAsset(AppController.getInstance().getAssets(), "font_text/ahundredmiles.ttf");
        AppController.getInstance().getResources().getColor(R.color.white);
    }
}
