/*
 * Stand-in for the photofilters library (not served here): a few named filters whose sub-filters
 * really change the pixels, in place, as the app expects. Only the members the app calls.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.FilterPack;

/**
 * Adds the value to red, green and blue, clamped to 0-255.
 */
public class BrightnessSubFilter extends FilterPack.MatrixSubFilter {

    /**
     * Uses a Java colour matrix here, where the library computes brightness in native code.
     */
    public BrightnessSubFilter(int brightness) {
        super(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
    }
}
