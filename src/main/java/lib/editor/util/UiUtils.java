/*
 * Copies the display's pixel size and density into ScreenUtils' static fields for the collage
 * panels, and tints sliders with the editor's selection colour.
 */
package lib.editor.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import luxury.art.remove.background.photo.editor.R;
import photo.editor.util.ScreenUtils;

/**
 * UI metrics and the collage's slider look.
 */
public class UiUtils {

    /** Reads the screen metrics the collage panels are sized by (ScreenUtils). */
    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // These are raw pixels, not dp, taken from the metrics at the moment init runs.
        ScreenUtils.screenWidth = metrics.widthPixels;
        ScreenUtils.screenHeight = metrics.heightPixels;
        ScreenUtils.density = metrics.density;
    }

    /** Track and thumb of the slider in the selection colour. */
    public static void styleSeekBar(Context context, SeekBar seekBar) {
        // A ColorStateList built from one colour gives the same tint in every state, so track and
        // thumb keep the selection colour whether pressed, focused or disabled.
        ColorStateList color = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.editor_selected));
        seekBar.setProgressTintList(color);
        seekBar.setThumbTintList(color);
    }
}
