package app.callback;

import app.effect.EffectPreview;

import f.k.a.e.a_2;

public interface ResultCallback {

    /**
     * Called with an effect preview, an a_2 view and an index.
     */
    void onResult(EffectPreview effectPreview, a_2 canvasView, int index);
}
