/*
 * Builds and shows an AlertDialog in one call. Neither method returns the dialog, and Cancel gets
 * a null listener, so pressing it only closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper {

    /**
     * A yes/no dialog: OK runs the listener, Cancel only closes it.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, boolean cancelable, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A confirm dialog whose positive button is named positive; withCancel adds a Cancel button.
     */
    public static void showConfirmDialog(Context context, String title, String message, String positive, boolean cancelable, boolean withCancel, DialogInterface.OnClickListener listener) {
        // With cancelable false, back presses and outside touches cannot close the dialog, so the
        // buttons are the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, listener);
        // Without Cancel, the positive button is the only button.
        if (withCancel) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }
}
