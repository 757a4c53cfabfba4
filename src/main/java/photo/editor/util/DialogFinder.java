/*
 * Looks up the premium dialog fragment by the tag PremiumChecker.check adds it under.
 */
package photo.editor.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.filter.PremiumDialogFragment;

public class DialogFinder {

    /**
     * The premium dialog that PremiumChecker opened on this activity, or null.
     */
    public static PremiumDialogFragment findDialog(Activity activity) {
        // The activity must be a FragmentActivity, or this cast throws.
        return (PremiumDialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(PremiumChecker.TAG);
    }
}
