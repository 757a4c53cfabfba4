/*
 * One mutable static array of opaque ARGB colours. Every reader shares it, so changing an element
 * changes it for all users.
 */
package collage.lib.core.base.data.color;

/**
 * The colours offered for the collage borders, white first.
 */
public class ColorPalette {

    public static int[] colors = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFFFA326B, 0xFF9C27B0,
            0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548,
    };
}
