/*
 * Small static helpers for dp conversion, short toasts, hiding the keyboard and storing int
 * settings. saveInt and getInt both go through preferences, so they read and write the same
 * private file.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.core.util.TabStyler;

public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Delegates to TabStyler, so both give the same pixel value.
        return TabStyler.dpToPx(context, dp);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void closeKeyboard(FragmentActivity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The app's settings file, shared by saveInt and getInt. */
    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("display_settings", Context.MODE_PRIVATE);
    }

    /** Saves an int setting under key. */
    public static void saveInt(Context context, String key, int value) {
        // apply writes to disk in the background; a getInt right after it still sees the new value
        // from memory.
        preferences(context).edit().putInt(key, value).apply();
    }

    /** The int setting saved under key, or def when none was saved. */
    public static int getInt(Context context, String key, int def) {
        return preferences(context).getInt(key, def);
    }
}
