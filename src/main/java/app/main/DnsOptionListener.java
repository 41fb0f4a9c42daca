/*
 * Dialog button listener for MainActivity with two modes. Mode 0 dismisses the dialog and calls
 * execDNS(false), the negative choice of the DNS dialog. Any other mode calls
 * MainActivity.sendRefreshMessage.
 */
package app.main;

import android.content.DialogInterface;

import com.rendara.dns.DNSCtrlActivity;
import com.renbevia.MainActivity;

import java.util.Objects;

public final class DnsOptionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;
    public DnsOptionListener(MainActivity activity, int mode) { this.mode = mode; this.activity = activity; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                DNSCtrlActivity this$0 = activity;
                int i = MainActivity.ZERO;
                Objects.requireNonNull(this$0);
                dialog.dismiss();
                this$0.execDNS(false);
                break;
            default:
                // This branch does not dismiss the dialog itself.
                MainActivity.sendRefreshMessage(activity);
                break;
        }
    }
}
