package app.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * On the first touch event of the card dialog's submit button, it sets inputTouched and confirmed
 * and dismisses. The click that follows is then skipped, and returning false leaves the touch to
 * the button.
 */
public final class SubmitTouchListener implements View.OnTouchListener {

    public final CardDialog dialog;

    public SubmitTouchListener(CardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        dialog.inputTouched = true;
        dialog.confirmed = true;
        dialog.dismiss();
        return false;
    }
}
