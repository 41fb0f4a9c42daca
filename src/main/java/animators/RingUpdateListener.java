package animators;

import android.animation.ValueAnimator;

import com.views.base.LVBase;

/** Passes each frame's 0..1 value of a loading view's animator to the view. */
public final class RingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LVBase ring;

    public RingUpdateListener(LVBase ring) {
        this.ring = ring;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ring.onAnimationProgress((Float) animation.getAnimatedValue());
    }
}
