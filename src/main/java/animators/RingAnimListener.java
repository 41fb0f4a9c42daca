package animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.views.base.LVBase;

/** Tells a loading view that its animator ended, so it draws its resting state. */
public final class RingAnimListener extends AnimatorListenerAdapter {
    public final LVBase ring;

    public RingAnimListener(LVBase ring) {
        this.ring = ring;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ring.onAnimationEnded();
    }
}
