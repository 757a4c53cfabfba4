/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served here). Only the members the
 * app calls; no ad is ever served.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /**
     * Only getDrawable is declared here; the library's Image also gives its uri and scale.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
