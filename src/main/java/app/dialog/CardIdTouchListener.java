/*
 * On the first touch event of the card dialog's id field, it clears the field, toggles the soft
 * keyboard and sets inputTouched. Later events of the gesture and the following click are then
 * skipped, and returning false lets the field still handle the touch.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class CardIdTouchListener implements View.OnTouchListener {

    public final CardDialog dialog;

    public CardIdTouchListener(CardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (dialog.inputTouched) {
            return false;
        }
        dialog.inputTouched = true;
        dialog.cardIdInput.setText("");
        dialog.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }
}
