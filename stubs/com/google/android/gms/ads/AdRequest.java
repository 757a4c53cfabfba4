/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served here). Only the members the
 * app calls; no ad is ever served.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * This stub's builder takes no options and builds an empty request, unlike the library's
         * builder.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
