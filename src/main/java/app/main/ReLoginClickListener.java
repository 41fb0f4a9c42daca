/*
 * Dialog button that dismisses the dialog and then starts login again on the handler's activity
 * through its ExActer, passing false as the second argument. The login step is skipped while
 * UpdateManager reports an update in progress.
 */
package app.main;

import android.content.DialogInterface;

import app.update.UpdateManager;
import com.renbevia.MainActivity;

import java.util.Objects;

public final class ReLoginClickListener implements DialogInterface.OnClickListener {
    public final MainActivity.MessageHandler target;
    public ReLoginClickListener(MainActivity.MessageHandler target) { this.target = target; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.MessageHandler that = target;
        Objects.requireNonNull(that);
        dialog.dismiss();
        // While an update runs, the dialog closes without a login attempt.
        if (!UpdateManager.getInstance().isUpdating()) {
            MainActivity.getExActer(that.activity).startLogin(that.activity, false);
        }
    }
}
