/*
 * Checks that the marquee view moves its text left by the set speed on each step, and that once
 * the text has left the view entirely it is put back at the right edge.
 */
package com.views;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarqueeViewTest {

    @Test
    public void textRestartsAtRightEdgeOnceFullyOut() {
        MarqueeView view = new MarqueeView(RuntimeEnvironment.getApplication());
        // The exact 200 by 40 measure and layout give the view its width before any step, and that
        // width is the right edge the text restarts from.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 40);
        view.setTextSize(20f);
        view.setContent("notice");
        view.setTextSpeed(150f);

        view.step();
        // The 200-pixel width less one step of 150 leaves the text at x = 50.
        assertEquals(50f, view.textX, 0.001f);
        // far enough left that even a wide text is out of view
        view.setTextSpeed(10000f);
        view.step();
        // One step of 10000 would put the text near -9950, past any text width, so the expected
        // 200 is the reset to the right edge.
        assertEquals(200f, view.textX, 0.001f);
    }
}
