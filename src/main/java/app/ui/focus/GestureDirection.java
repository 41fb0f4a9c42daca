package app.ui.focus;

import android.view.MotionEvent;

/**
 * The compass direction of a gesture, from its first to its last event, in eight sectors of 45
 * degrees numbered clockwise: 1 up, 2 up-right, 3 right, 4 down-right, 5 down, 6 down-left,
 * 7 left, 8 up-left. A gesture that does not move gives 0.
 */
public final class GestureDirection {
    public static final int NONE = 0;
    public static final int UP = 1;
    public static final int RIGHT = 3;
    public static final int DOWN = 5;
    public static final int LEFT = 7;

    private GestureDirection() {
    }

    public static int of(MotionEvent start, MotionEvent end) {
        float dx = end.getX() - start.getX();
        float dy = end.getY() - start.getY();
        if (dx == 0f && dy == 0f) {
            return NONE;
        }
        // Screen y grows downwards, so up is -dy; the angle runs clockwise from up.
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        if (degrees < 0) {
            degrees += 360.0;
        }
        return (int) ((degrees + 22.5) / 45.0) % 8 + 1;
    }
}
