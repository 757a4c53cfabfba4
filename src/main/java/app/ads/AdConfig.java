/*
 * Hands out one shared AdConfig, made on first use. The ad unit id is the app's package name
 * followed by ".native".
 */
package app.ads;

import android.content.Context;

/**
 * Supplies the ad unit id of the app's ad requests.
 */
public class AdConfig {

    public static AdConfig instance;

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public String getAdUnitId(Context context) {
        return context.getPackageName() + ".native";
    }
}
