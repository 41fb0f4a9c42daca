/*
 * Each click on the change dialog's Ps field clears its text and toggles the soft keyboard. Unlike
 * in the card dialog, no touch flag guards it.
 */
package app.dialog;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ChangePsClickListener implements View.OnClickListener {

    public final ChangePsDialog dialog;

    public ChangePsClickListener(ChangePsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.changePsInput.setText("");
        dialog.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
