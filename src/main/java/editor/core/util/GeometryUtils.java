/*
 * Computes the angle between two points in degrees from atan2, in the range -180 to 180; for
 * example, (0,1) seen from (0,0) gives 90.
 */
package editor.core.util;

public class GeometryUtils {

    /** The direction, in degrees, from the second point to the first. */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }
}
