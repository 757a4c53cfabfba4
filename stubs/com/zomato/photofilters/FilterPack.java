/*
 * Stand-in for the photofilters library (not served here): a few named filters whose sub-filters
 * really change the pixels, in place, as the app expects. Only the members the app calls.
 */
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterPack {

    /**
     * A 4x5 colour matrix (as ColorMatrix lays it out) applied to every pixel.
     */
    public static class MatrixSubFilter implements SubFilter {
        public final float[] m;

        public MatrixSubFilter(float[] matrix) {
            m = matrix;
        }

        @Override
        public Bitmap process(Bitmap bitmap) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                float a = c >>> 24, r = c >> 16 & 0xFF, g = c >> 8 & 0xFF, b = c & 0xFF;
                pixels[i] = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24
                        | clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16
                        | clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8
                        | clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            }
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        }

        static int clamp(float value) {
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }

    static Filter filter(String name, SubFilter... subFilters) {
        Filter filter = new Filter();
        filter.setName(name);
        for (SubFilter subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        return filter;
    }

    /** A saturation change: 0 is grey, 1 unchanged, above 1 more vivid. */
    static SubFilter saturation(float s) {
        float r = 0.213f * (1 - s), g = 0.715f * (1 - s), b = 0.072f * (1 - s);
        return new MatrixSubFilter(new float[]{r + s, g, b, 0, 0, r, g + s, b, 0, 0, r, g, b + s, 0, 0, 0, 0, 0, 1, 0});
    }

    /** Scales red, green and blue separately. */
    static SubFilter tint(float red, float green, float blue) {
        return new MatrixSubFilter(new float[]{red, 0, 0, 0, 0, 0, green, 0, 0, 0, 0, 0, blue, 0, 0, 0, 0, 0, 1, 0});
    }

    /**
     * A new list of the named filters each time.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(filter("Bright", new BrightnessSubFilter(40)));
        filters.add(filter("Warm", tint(1.15f, 1.0f, 0.8f)));
        filters.add(filter("Cool", tint(0.85f, 1.0f, 1.2f)));
        filters.add(filter("Vivid", saturation(1.6f)));
        filters.add(filter("Mono", saturation(0)));
        filters.add(filter("Fade", saturation(0.6f), new BrightnessSubFilter(25)));
        return filters;
    }
}
