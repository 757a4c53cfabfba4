/*
 * A load answers either with a failure or with the loaded ad object.
 */
package app.ads;

/**
 * The one reply of ActivityHelper.loadAd.
 */
public interface AdLoadListener {
    void onAdFailed();

    void onAdLoaded(Object ad);
}
