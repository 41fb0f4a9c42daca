package tasks;

import android.view.View;
import android.widget.EditText;

import app.dialog.PasswordDialog;

/**
 * Runs for the password dialog once its views are laid out. Case 1 readies the entry: no error
 * shown and the first field focused.
 */
public final class PsShowRunnable implements Runnable {
    public final PasswordDialog dialog;
    public final int id;

    public PsShowRunnable(PasswordDialog dialog, int id) {
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 1:
                if (dialog.inputs == null || dialog.errorTips == null) {
                    return;
                }
                dialog.errorTips.setVisibility(View.INVISIBLE);
                EditText first = dialog.inputs[0];
                first.setFocusable(true);
                first.setFocusableInTouchMode(true);
                first.requestFocus();
                break;
            default:
                break;
        }
    }
}
