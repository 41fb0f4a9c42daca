package app.dialog;

import android.view.View;

/**
 * Handles the change dialog's submit button: it sets submitted and dismisses. onStop then reports
 * true only if both fields are non-empty.
 */
public final class ChangeSubmitClickListener implements View.OnClickListener {

    public final ChangePsDialog dialog;

    public ChangeSubmitClickListener(ChangePsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.submitted = true;
        dialog.dismiss();
    }
}
