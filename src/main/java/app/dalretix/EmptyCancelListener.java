package app.dalretix;

import android.content.DialogInterface;

/**
 * Negative button of the clear-all dialog; it only closes the dialog.
 */
public final class EmptyCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
