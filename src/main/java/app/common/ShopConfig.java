/*
 * Reads the settings loaded into MaterialManager.shopConfig, and falls back to a fresh default
 * object while nothing is loaded, so callers never get null.
 */
package app.common;

import app.core.util.MaterialManager;

/**
 * The shop's settings from the content server: the ad slots of the list (every adInterval rows
 * from firstAdPosition), the list's page size, the sticker tint, and the ids of the own ads.
 */
public class ShopConfig {

    public String productName;
    public String stickerColor;
    public String nativeAdsId;
    /**
     * Defaults that apply when nothing is loaded or when the server leaves a value out.
     */
    public int adInterval = 5;
    public int firstAdPosition = 2;
    public int pageSize = 10;

    public static ShopConfig current() {
        return MaterialManager.shopConfig != null ? MaterialManager.shopConfig : new ShopConfig();
    }

    public static int getAdInterval() {
        // Clamped to at least 1, so a zero or negative value from the server never gives an
        // interval of zero.
        return Math.max(1, current().adInterval);
    }

    public static int getFirstAdPosition() {
        return current().firstAdPosition;
    }

    public static int getPageSize() {
        return Math.max(1, current().pageSize);
    }

    public String getProductName() {
        return productName;
    }

    public String getStickerColor() {
        return stickerColor;
    }

    public String getNativeAdsId() {
        return nativeAdsId;
    }
}
