/*
 * Dialog button listener with two behaviours. Mode 0 treats target as MainActivity and runs its
 * back handling. Any other mode treats target as MainActivity.MessageHandler, dismisses the dialog
 * and passes message code 1 to Utils.sendMsg.
 */
package app.main;

import android.content.DialogInterface;

import com.rendara.utils.Utils;
import com.renbevia.MainActivity;

import java.util.Objects;

public final class BackOrConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Its runtime type must match mode, or the cast in onClick throws ClassCastException.
     */
    public final Object target;
    public BackOrConfirmListener(Object obj, int mode) { this.mode = mode; this.target = obj; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) target;
                int i = MainActivity.ZERO;
                activity.onBackPressed();
                break;
            default:
                MainActivity.MessageHandler handler = (MainActivity.MessageHandler) target;
                int defaultWhat = MainActivity.MessageHandler.DEFAULT_WHAT;
                Objects.requireNonNull(handler);
                dialog.dismiss();
                Utils.sendMsg(handler, 1);
                break;
        }
    }
}
