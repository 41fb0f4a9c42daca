/*
 * Checks that GestureDirection.of maps a swipe's vector to one of eight sectors, numbered
 * clockwise from 1 for up, with 0 for no movement.
 */
package app.ui.focus;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureDirectionTest {

    /**
     * Builds a down event and an up event 100 ms apart, starting from screen point (500, 500); a
     * negative dy points upward, as in Android screen coordinates.
     */
    private static int direction(float dx, float dy) {
        MotionEvent start = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 500f, 0);
        MotionEvent end = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 500f + dx, 500f + dy, 0);
        return GestureDirection.of(start, end);
    }

    @Test
    public void sectorsRunClockwiseFromUp() {
        assertEquals(1, direction(10f, -200f));
        // Equal right and up components fall in sector 2, the diagonal between up and right.
        assertEquals(2, direction(150f, -150f));
        assertEquals(3, direction(200f, 20f));
        assertEquals(5, direction(-10f, 200f));
        assertEquals(6, direction(-150f, 150f));
        assertEquals(7, direction(-200f, 0f));
        assertEquals(8, direction(-150f, -160f));
        assertEquals(0, direction(0f, 0f));
    }
}
