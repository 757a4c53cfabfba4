/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served here). Only the members the
 * app calls; no ad is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner slot that stays empty.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Loads nothing in this stub, unlike the library, which requests and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
