package com.views.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the loading views: the owner starts valueAnimator (a repeating 0..1 cycle whose update
 * and end listeners pass the progress back here) and stops it with stopAnim().
 */
public abstract class LVBase extends View {
    public ValueAnimator valueAnimator;

    public LVBase(Context context) {
        super(context);
    }

    public LVBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LVBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Ends a running cycle; the view then shows its resting state. Nothing happens when none runs. */
    public void stopAnim() {
        if (valueAnimator != null) {
            valueAnimator.setRepeatCount(0);
            valueAnimator.cancel();
            valueAnimator = null;
            onAnimationEnded();
        }
    }

    /** Progress of the current cycle, from 0 to 1. */
    public abstract void onAnimationProgress(float progress);

    /** The animation ended or was stopped. */
    public abstract void onAnimationEnded();
}
