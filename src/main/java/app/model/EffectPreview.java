/*
 * Pairs a filter's thumbnail bitmap with the Filter it was made with.
 */
package app.model;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * A filter's thumbnail: the bitmap and the filter it shows.
 */
public class EffectPreview {

    public Bitmap bitmap;
    public Filter effect;
}
