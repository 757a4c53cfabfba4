/*
 * Passes the runnable to the activity, which runs it on its UI thread.
 */
package lib.common.async.task.main;

import android.app.Activity;

public class MainThreadHelper {

    public static void runOnMainThread(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }
}
