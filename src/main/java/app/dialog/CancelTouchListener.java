/*
 * On the first touch event of the card dialog's cancel button, it sets inputTouched, clears
 * confirmed and dismisses. The click that follows the touch is then skipped, and returning false
 * leaves the touch to the button.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public final class CancelTouchListener implements View.OnTouchListener {
    public final CardDialog dialog;

    public CancelTouchListener(CardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        dialog.inputTouched = true;
        dialog.confirmed = false;
        dialog.dismiss();
        return false;
    }
}
