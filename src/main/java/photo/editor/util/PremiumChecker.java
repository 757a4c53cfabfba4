/*
 * Offers premium: isPremium returns false, so check always adds the premium dialog fragment over
 * the activity's content view.
 */
package photo.editor.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.filter.PremiumDialogFragment;

/**
 * Offers premium to a user who has not bought it. Purchases are not served here (a plain billing
 * stand-in): the answer is always "not bought".
 */
public class PremiumChecker {

    /**
     * DialogFinder looks the dialog up by this tag, so the two must match.
     */
    public static final String TAG = "PremiumDialogFragment";

    public static boolean isPremium() {
        return false;
    }

    /**
     * commit only schedules the transaction, so a lookup by tag straight after may still find
     * nothing.
     */
    public static void check(Activity activity) {
        if (isPremium()) {
            return;
        }
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PremiumDialogFragment.newInstance(false), TAG)
                .commit();
    }
}
