/*
 * Gson fills ads from the JSON list; ads stays null when the key is absent.
 */
package app.ads;

import java.util.ArrayList;

/**
 * The envelope of a cross-promotion list (Gson model).
 */
public class NativeAdResponse {

    public ArrayList<NativeAd> ads;

    public ArrayList<NativeAd> getAds() {
        return ads;
    }
}
