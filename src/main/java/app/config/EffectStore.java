/*
 * Holds one global list that clear and add fill, after which process turns each preview's bitmap
 * into a filtered thumbnail. The list is static, so every caller sees and changes the same
 * previews.
 */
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
     * Filters a thumbnail copy (at most 160 px, since filters work in place) of each preview's
     * bitmap and returns the previews.
     */
    public static List<EffectPreview> process(Context context) {
        List<EffectPreview> result = new ArrayList<>();
        for (EffectPreview preview : previews) {
            Bitmap bitmap = preview.bitmap;
            // Example: 640x480 gives a scale of 0.25 and a 160x120 thumbnail, while 100x80 keeps a
            // scale of 1.
            float scale = Math.min(1f, 160f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap when the size does not change, so that
            // case is copied to keep the original unfiltered. The preview's bitmap is replaced, so
            // a second process call filters the already filtered thumbnail again.
            preview.bitmap = preview.effect.processFilter(thumb == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : thumb);
            result.add(preview);
        }
        return result;
    }
}
