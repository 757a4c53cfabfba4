/*
 * Decides once per install whether the collage footer's scroll hint appears, using a boolean flag
 * in the private "hints" preferences file: the first call sets the flag and returns true, and
 * every later call returns false.
 */
package lib.editor.pattern;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-time hints: the collage footer's scroll hint shows on the first visit only.
 */
public class HintPreferences {

    /** True the first time it is asked (and records that the hint was shown), then false. */
    public static boolean shouldShowFooterHint(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("hints", Context.MODE_PRIVATE);
        if (preferences.getBoolean("footer_hint_shown", false)) {
            return false;
        }
        preferences.edit().putBoolean("footer_hint_shown", true).apply();
        return true;
    }
}
