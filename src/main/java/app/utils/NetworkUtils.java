/*
 * Reports whether the device currently has a connected network.
 */
package app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import art.luxury.mainHome.AppController;

public class NetworkUtils {

    /**
     * Whether the device has a connected network, read through the application context.
     */
    public static boolean isConnected() {
        // Uses the application instance, so it works without an activity context.
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service and no active network both count as offline.
        return info != null && info.isConnected();
    }
}
