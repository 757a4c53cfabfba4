/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served here). Only the members the
 * app calls; no ad is ever served.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame of a native ad: it keeps the asset views it is given.
 */
public class UnifiedNativeAdView extends FrameLayout {

    public View headlineView;
    public View bodyView;
    public View iconView;
    public View priceView;
    public View starRatingView;
    public View storeView;
    public View advertiserView;
    public View callToActionView;
    public MediaView mediaView;
    public UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The asset setters only keep a reference in this stub; nothing is attached to the views.
     */
    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    /**
     * Only stores the ad in this stub, unlike the library, which also registers the asset views so
     * that clicks and impressions are tracked.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        nativeAd = ad;
    }
}
