/*
 * Keeps the screen metrics in static fields; each getter first calls ensure, which reads them from
 * the application if they are still unset.
 */
package photo.editor.util;

import android.util.DisplayMetrics;

import art.luxury.mainHome.AppController;

/**
 * Screen metrics for the collage panels, in pixels (set by UiUtils.init, else read from the
 * application).
 */
public class ScreenUtils {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    /** Fills the metrics from the application when UiUtils.init has not run. */
    public static void ensure() {
        // Fills the fields only if they are still zero and the application exists; otherwise they
        // stay 0.
        if ((screenWidth == 0 || density == 0) && AppController.getInstance() != null) {
            DisplayMetrics metrics = AppController.getInstance().getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            density = metrics.density;
        }
    }

    /** The side of one colour swatch of the pen colour grid: 40 dp. */
    public static int getColorItemSize() {
        ensure();
        // If density is still unknown, 1 is used, giving 40 px; at density 2.75 it is 110 px.
        return Math.max(1, Math.round(40 * (density > 0 ? density : 1)));
    }

    /** The height of the sticker panel under the collage: two fifths of the screen. */
    public static int getPanelHeight() {
        ensure();
        // With a 1920-px screen this is 768; with no metrics it is 0.
        return screenHeight * 2 / 5;
    }
}
