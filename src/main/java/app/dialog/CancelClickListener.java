/*
 * Handles clicks on the card dialog's cancel button by clearing confirmed and dismissing. It does
 * this only when no touch came first.
 */
package app.dialog;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {

    public final CardDialog dialog;

    public CancelClickListener(CardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // A touch has already dismissed the dialog through CancelTouchListener, so this path only
        // serves clicks with no touch before them, such as a key-driven click.
        if (!dialog.inputTouched) {
            dialog.confirmed = false;
            dialog.dismiss();
        }
    }
}
