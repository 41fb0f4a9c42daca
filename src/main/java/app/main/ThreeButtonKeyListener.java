/*
 * Key listener for a three-button dialog. Key-down Left focuses leftButton, key-down Right focuses
 * middleButton, and key-up Center or Enter clicks confirmButton. Other keys and actions return
 * false, leaving them to default handling.
 */
package app.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public final class ThreeButtonKeyListener implements View.OnKeyListener {
    public final Button leftButton;
    public final Button middleButton;
    public final Button confirmButton;
    public ThreeButtonKeyListener(Button leftButton, Button middleButton, Button confirmButton) {
        this.leftButton = leftButton;
        this.middleButton = middleButton;
        this.confirmButton = confirmButton;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { leftButton.requestFocus(); return true; }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { middleButton.requestFocus(); return true; }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Clicking on key-up and consuming that event gives one click per press; the key-down
            // event is left unconsumed.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) { confirmButton.performClick(); return true; }
        }
        return false;
    }
}
