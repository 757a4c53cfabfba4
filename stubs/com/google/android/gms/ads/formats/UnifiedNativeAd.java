/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served here). Only the members the
 * app calls; no ad is ever served.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

/**
 * A native ad's assets; the stand-in never creates one.
 */
public abstract class UnifiedNativeAd {
    /**
     * Only these getters are declared here; the library's ad also has getImages and destroy.
     */
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract VideoController getVideoController();
}
