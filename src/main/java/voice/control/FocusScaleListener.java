/*
 * Scales a view to 1.2 times when it gains focus and back to 1.0 when it loses focus, animating
 * both axes together over 200 ms.
 */
package voice.control;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.models.vod.newvod.MainActivity;

public final class FocusScaleListener
implements android.view.View.OnFocusChangeListener {

    public final MainActivity activity;
    public FocusScaleListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onFocusChange(android.view.View v, boolean hasFocus) {
        float scale = hasFocus? 1.2f : 1.0f;
        if(v != null) {
            // Starts from the view's current scale, so a focus change mid-animation continues from
            // where the view is.
            ObjectAnimator sax = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), scale);
            ObjectAnimator say = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), scale);
            AnimatorSet scsa = new AnimatorSet();
            scsa.playTogether(sax, say);
            scsa.setDuration(200);
            scsa.start();
        }
    }
}
