/*
 * Provides the two ad entry points. runAfterCheck runs the action synchronously on the caller's
 * thread. loadAd answers with a failure posted to the main looper, so the listener is never called
 * before loadAd returns.
 */
package extras.common.app.support.action;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads.AdLoadListener;

/**
 * The app's ad gate and ad loader. Ads are not served here (a plain stand-in for the ad
 * network): no interstitial is ever due, and no banner or native ad ever loads.
 */
public class ActivityHelper {

    /**
     * Runs the action once the ad check is done; with no interstitial due, at once.
     */
    public static void runAfterCheck(Activity activity, Callback callback) {
        callback.run();
    }

    /**
     * Loads one ad for the ad unit and replies once, later on the main thread, as an ad network
     * does; no ad is served, so always onAdFailed.
     */
    public static void loadAd(Context context, String adUnitId, AdLoadListener listener) {
        // Posting instead of calling directly keeps the reply asynchronous, so state the caller
        // sets up after loadAd returns is in place when onAdFailed arrives.
        new Handler(Looper.getMainLooper()).post(listener::onAdFailed);
    }
}
