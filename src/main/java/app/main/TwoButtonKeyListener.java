/*
 * Key listener for a two-button dialog. Key-down Right focuses rightButton, and key-up Center or
 * Enter clicks confirmButton. Every other key or action returns false, so default focus handling
 * runs.
 */
package app.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public final class TwoButtonKeyListener implements View.OnKeyListener {
    public final Button rightButton;
    public final Button confirmButton;
    public TwoButtonKeyListener(Button rightButton, Button confirmButton) {
        this.rightButton = rightButton;
        this.confirmButton = confirmButton;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // There is no Left case here, so Left goes to the framework's own focus search.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { rightButton.requestFocus(); return true; }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) { confirmButton.performClick(); return true; }
        }
        return false;
    }
}
