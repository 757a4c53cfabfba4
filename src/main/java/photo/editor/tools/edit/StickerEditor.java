/*
 * Measures how far two fingers have turned since the second came down. Call onTouchEvent with
 * every event of the gesture: the second pointer fixes the start angle, each move updates angle
 * and notifies the listener, and lifting any finger ends the rotation.
 */
package photo.editor.tools.edit;

import android.view.MotionEvent;

/**
 * Two-finger rotation detector: while two fingers are down, getAngle is how far (in degrees) the
 * line between them has turned since the second finger came down, and the listener is told on
 * every move.
 */
public class StickerEditor {

    /** Told each time the two-finger angle changes. */
    public interface ToolPanelListener {
        void onRotate(StickerEditor editor);
    }

    public ToolPanelListener listener;
    public float angle;
    public float startAngle;
    public boolean rotating;

    public StickerEditor(ToolPanelListener listener) {
        this.listener = listener;
    }

    /** The turn since the gesture started, in degrees (-180..180), counter-clockwise on screen positive. */
    public float getAngle() {
        return angle;
    }

    public static float lineAngle(MotionEvent event) {
        // The angle of the line from pointer 0 to pointer 1, in -180..180 degrees; screen y grows
        // downwards, so this grows clockwise.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rotating = false;
                angle = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a rotation; a third finger does not reset the
                // start angle.
                if (event.getPointerCount() == 2) {
                    startAngle = lineAngle(event);
                    angle = 0;
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    float turn = lineAngle(event) - startAngle;
                    // Wraps across the ±180 seam: from a start of 170 to -170 the raw turn is
                    // -340, which becomes +20.
                    while (turn > 180) {
                        turn -= 360;
                    }
                    while (turn < -180) {
                        turn += 360;
                    }
                    // Negated because screen angles grow clockwise, so a counter-clockwise turn
                    // comes out positive.
                    angle = -turn;
                    if (listener != null) {
                        listener.onRotate(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                break;
            default:
                break;
        }
        // Always consumed, so the view keeps getting the later events of the gesture.
        return true;
    }
}
