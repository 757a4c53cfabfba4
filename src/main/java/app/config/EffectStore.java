package app.config;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.model.EffectPreview;

/**
 * Collects filter previews and renders each with its filter.
 */
public class EffectStore {

    public static final List<EffectPreview> previews = new ArrayList<>();

    public static void clear() {
        previews.clear();
    }

    public static void add(EffectPreview preview) {
        previews.add(preview);
    }

    /**
     * Filters a copy of each preview's bitmap (filters work in place) and returns the previews.
     */
    public static List<EffectPreview> process(Context context) {
        List<EffectPreview> result = new ArrayList<>();
        for (EffectPreview preview : previews) {
            preview.bitmap = preview.effect.processFilter(preview.bitmap.copy(Bitmap.Config.ARGB_8888, true));
            result.add(preview);
        }
        return result;
    }
}
