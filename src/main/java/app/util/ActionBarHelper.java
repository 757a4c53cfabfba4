/*
 * Wraps a non-cancelable dialog that holds a ProgressBar on a transparent window. showLoading and
 * hideLoading toggle it and keep the static shown pointing at the last helper shown. That lets
 * clean dismiss the dialog after its activity starts finishing.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * Shows and hides a loading indicator over an activity.
 */
public class ActionBarHelper {

    /** The helper whose loading indicator shows last, for clean. */
    public static ActionBarHelper shown;

    public Activity activity;
    public Dialog dialog;

    public ActionBarHelper(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void showLoading() {
        // Skipped for a finishing activity and when the dialog is already showing, so repeated
        // calls show only one dialog.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
            shown = this;
        }
    }

    public void hideLoading() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Only the helper recorded in shown clears it, so hiding an older helper leaves the newer
        // one tracked.
        if (shown == this) {
            shown = null;
        }
    }

    /** Dismisses a loading indicator left showing by an activity that is finishing. */
    public static void clean() {
        if (shown != null && shown.activity.isFinishing()) {
            shown.hideLoading();
        }
    }
}
