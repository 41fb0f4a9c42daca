package app.dialog;

import android.view.View;

/**
 * Handles a submit click on the card dialog: it sets confirmed and dismisses, unless a touch on
 * the button already did so.
 */
public final class SubmitClickListener implements View.OnClickListener {

    public final CardDialog dialog;

    public SubmitClickListener(CardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Skipped after a touch, because SubmitTouchListener has already confirmed and dismissed.
        if (!dialog.inputTouched) {
            dialog.confirmed = true;
            dialog.dismiss();
        }
    }
}
