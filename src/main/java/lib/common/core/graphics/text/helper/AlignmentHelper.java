/*
 * Turns a paint's text alignment into a small integer code.
 */
package lib.common.core.graphics.text.helper;

import android.graphics.Paint;

public class AlignmentHelper {

    /** The paint's alignment: 0 left, 1 centre, 2 right. */
    public static int getAlignment(Paint paint) {
        if (paint.getTextAlign() == Paint.Align.CENTER) {
            return 1;
        }
        // Any alignment other than centre or right, including left, gives 0.
        return paint.getTextAlign() == Paint.Align.RIGHT ? 2 : 0;
    }
}
