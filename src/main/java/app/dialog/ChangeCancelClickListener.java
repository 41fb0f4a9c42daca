/*
 * Handles the change dialog's cancel button: it clears submitted and dismisses, so onStop reports
 * a false result.
 */
package app.dialog;

import android.view.View;

public final class ChangeCancelClickListener implements View.OnClickListener {

    public final ChangePsDialog dialog;

    public ChangeCancelClickListener(ChangePsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.submitted = false;
        dialog.dismiss();
    }
}
