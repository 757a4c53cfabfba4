/*
 * Static tables that the filter panel indexes by position: textures with a parallel array of blend
 * modes, and light overlays. Entry 0 in each is the no-pattern frame. Alongside them are a
 * processing flag that reset clears, three one-method callbacks, and helpers for the screen width
 * and the free heap.
 */
package app.config;

import android.app.Activity;
import android.content.Context;

import luxury.art.remove.background.photo.editor.R;

/**
 * The filter panel's textures and lights (entry 0 is none), each texture's blend mode, and memory
 * and screen helpers.
 */
public class FilterConfig {

    /** Blend modes of textures; 0 is screen. */
    public static int modeMultiply = 1;
    public static int modeOverlay = 2;

    /**
     * Twelve entries; blendModes must keep the same length and order, since its entry i belongs to
     * texture i.
     */
    public static int[] textureResIds = {
            R.drawable.no_pattern_frame,
            R.drawable.texture_01,
            R.drawable.texture_02,
            R.drawable.texture_03,
            R.drawable.texture_04,
            R.drawable.texture_05,
            R.drawable.texture_06,
            R.drawable.texture_07,
            R.drawable.texture_08,
            R.drawable.texture_09,
            R.drawable.texture_10,
            R.drawable.texture_11
    };

    /**
     * The blend mode of each texture, same order as textureResIds: screen and overlay. (Android's
     * multiply also multiplies alpha, so a faded multiply texture would fade the photo.)
     */
    public static int[] blendModes = {0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2};

    /**
     * Twenty-two entries: the no-pattern frame first, then overlay_01 to overlay_21.
     */
    public static int[] overlayResIds = {
            R.drawable.no_pattern_frame,
            R.drawable.overlay_01,
            R.drawable.overlay_02,
            R.drawable.overlay_03,
            R.drawable.overlay_04,
            R.drawable.overlay_05,
            R.drawable.overlay_06,
            R.drawable.overlay_07,
            R.drawable.overlay_08,
            R.drawable.overlay_09,
            R.drawable.overlay_10,
            R.drawable.overlay_11,
            R.drawable.overlay_12,
            R.drawable.overlay_13,
            R.drawable.overlay_14,
            R.drawable.overlay_15,
            R.drawable.overlay_16,
            R.drawable.overlay_17,
            R.drawable.overlay_18,
            R.drawable.overlay_19,
            R.drawable.overlay_20,
            R.drawable.overlay_21
    };

    /** While true, items past an adapter's free count are applied too. */
    public static boolean processing = false;

    /**
     * One-method callbacks for loading, for being ready and for finishing.
     */
    public interface OnLoadListener {
        void onLoad();
    }

    public interface OnReadyListener {
        void onReady();
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public static int getScreenWidth(Activity activity) {
        // The current display width in physical pixels.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Bytes the heap can still grow by. */
    public static double getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        // maxMemory minus what the heap already uses (total minus free). For example, a 256 MB
        // limit with 96 MB total and 16 MB free leaves 176 MB.
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    public static void reset(Context context) {
        // Only the flag is reset; context is not used.
        processing = false;
    }
}
