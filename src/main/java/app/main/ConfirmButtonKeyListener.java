/*
 * Key listener for a dialog's confirm button. Left on key-down moves focus to leftButton, and
 * Center or Enter on key-up clicks confirmButton.
 */
package app.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public final class ConfirmButtonKeyListener implements View.OnKeyListener {
    public final Button leftButton;
    public final Button confirmButton;
    public ConfirmButtonKeyListener(Button leftButton, Button confirmButton) {
        this.leftButton = leftButton;
        this.confirmButton = confirmButton;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { leftButton.requestFocus(); return true; }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Acting on the up event and returning true gives one click per press; the down event
            // of these keys is not consumed.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) { confirmButton.performClick(); return true; }
        }
        return false;
    }
}
