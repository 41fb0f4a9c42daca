/*
 * Click handler that replaces one dialog with a second that asks whether to enable or disable DNS.
 * The positive button calls execDNS(true) through DnsEnableListener. The negative button calls
 * execDNS(false) through DnsOptionListener mode 0, and the neutral cancel button just dismisses.
 */
package app.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.android.skytv.R;
import com.renbevia.MainActivity;

import java.util.Objects;

public final class DnsDialogClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public DnsDialogClickListener(MainActivity activity, Dialog dialog) { this.activity = activity; this.dialog = dialog; }
    @Override
    public void onClick(View v) {
        MainActivity that = activity;
        Dialog dialog = this.dialog;
        int i = MainActivity.ZERO;
        Objects.requireNonNull(that);
        // The first dialog is closed before the choice dialog is shown, so the two are not on
        // screen together.
        dialog.dismiss();
        new AlertDialog.Builder(that)
                .setTitle(R.string.tips)
                .setMessage(R.string.enable_disable_msg)
                .setPositiveButton(R.string.enable_dns, new DnsEnableListener(that))
                .setNegativeButton(R.string.disable_dns, new DnsOptionListener(that, 0))
                .setNeutralButton(android.R.string.cancel, DismissClickListener.INSTANCE)
                .show();
    }
}
