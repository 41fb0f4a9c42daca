/*
 * On the first touch event of the card dialog's Ps field, it clears the field, toggles the soft
 * keyboard and sets inputTouched. Later events of the gesture and the following click are then
 * skipped, and returning false keeps normal touch handling.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class CardPsTouchListener implements View.OnTouchListener {

    public final CardDialog dialog;

    public CardPsTouchListener(CardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (dialog.inputTouched) {
            return false;
        }
        dialog.inputTouched = true;
        dialog.cardPsInput.setText("");
        dialog.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }
}
