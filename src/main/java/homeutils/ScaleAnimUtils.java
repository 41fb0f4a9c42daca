package homeutils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * The one focus animator of the home screen: it scales the focused view up to focusScale and a view
 * that loses focus back to normalScale. The caller sets the end values on the two holders and
 * retargets the animator; each holder animates from the view's current scale.
 */
public final class ScaleAnimUtils {
    public final float focusScaleX = 1.1f;
    public final float focusScaleY = 1.1f;
    public final float normalScaleX = 1.0f;
    public final float normalScaleY = 1.0f;
    public final PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, normalScaleX);
    public final PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, normalScaleY);
    public final ObjectAnimator animator = new ObjectAnimator();

    public ScaleAnimUtils() {
        animator.setDuration(150L);
        animator.setInterpolator(new DecelerateInterpolator());
    }
}
