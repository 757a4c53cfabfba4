package app.callback;

import app.model.EffectPreview;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ResultCallback {

    /**
     * Called with an effect preview, its filter and its index in the list.
     */
    void onResult(EffectPreview effectPreview, Filter filter, int index);
}
