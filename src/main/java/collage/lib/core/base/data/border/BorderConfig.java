/*
 * Process-wide static border settings shared by every collage. borderWidth starts at 0, so cells
 * touch until it is set.
 */
package collage.lib.core.base.data.border;

import android.graphics.Color;

/**
 * The collage's border: the width and colour of the lines around the cells, and the stroke of the
 * selected cell's outline.
 */
public class BorderConfig {

    public static float borderWidth;
    public static float strokeWidth = 4f;
    public static int color = Color.WHITE;
}
