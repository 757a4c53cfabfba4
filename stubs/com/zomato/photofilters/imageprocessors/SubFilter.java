/*
 * Stand-in for the photofilters library (not served here): a few named filters whose sub-filters
 * really change the pixels, in place, as the app expects. Only the members the app calls.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * One step of a filter; it changes the mutable bitmap in place and returns it.
 */
public interface SubFilter {
    /**
     * Only process is declared here; the library's SubFilter also declares getTag and setTag.
     */
    Bitmap process(Bitmap bitmap);
}
