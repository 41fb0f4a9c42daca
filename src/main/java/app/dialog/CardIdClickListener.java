/*
 * Handles a click on the card dialog's id field. If no touch came first, it clears the field and
 * toggles the soft keyboard; it always clears inputTouched afterwards.
 */
package app.dialog;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class CardIdClickListener implements View.OnClickListener {

    public final CardDialog dialog;

    public CardIdClickListener(CardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (!dialog.inputTouched) {
            dialog.cardIdInput.setText("");
            dialog.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Resetting here re-arms the touch listener for the next gesture.
        dialog.inputTouched = false;
    }
}
