package app.voice;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.CycleInterpolator;

/**
 * The shake a grid item gives when a D-pad key would leave the list. One shake runs at a time: a
 * new one cancels the running one, so repeated presses do not stack.
 */
public final class EdgeShake {
    public ObjectAnimator running;

    /** Moves the view 8 pixels sideways and back, twice within 500 ms. */
    public void shakeSideways(View view) {
        if (running != null && running.isRunning()) {
            running.cancel();
            running = null;
        }
        running = ObjectAnimator.ofFloat(view, View.TRANSLATION_X.getName(), 0.0f, 8.0f);
        running.setDuration(500L);
        running.setInterpolator(new CycleInterpolator(2.0f));
        running.start();
    }
}
