/*
 * Scales a view up to 1.2 times on both axes when it gains focus, and back to 1.0 when it loses
 * focus, animating both axes together over 200 ms.
 */
package app.voice;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.models.vod.newvod.MainActivity;

import java.util.Objects;

public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final MainActivity activity;

    public FocusScaleListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View v, boolean hasFocus) {
        float scale = hasFocus ? 1.2f : 1.0f;
        int flag = MainActivity.initFlag;
        Objects.requireNonNull(activity);
        // A null view is ignored without error.
        if (v != null) {
            // Starts from the view's current scale, not from a fixed 1.0 or 1.2.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), scale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), scale);
            AnimatorSet as = new AnimatorSet();
            as.playTogether(scaleX, scaleY);
            as.setDuration(200L);
            as.start();
        }
    }
}
