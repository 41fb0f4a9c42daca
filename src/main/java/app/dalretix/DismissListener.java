/*
 * Closes the dialog whose button was pressed, with no other effect.
 */
package app.dalretix;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
