/*
 * Positive-button handler of the DNS choice dialog: it dismisses the dialog and calls
 * execDNS(true) on the activity.
 */
package app.main;

import android.content.DialogInterface;

import com.rendara.dns.DNSCtrlActivity;
import com.renbevia.MainActivity;

import java.util.Objects;

public final class DnsEnableListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public DnsEnableListener(MainActivity activity) { this.activity = activity; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This assignment compiles because MainActivity is a DNSCtrlActivity, which provides
        // execDNS.
        DNSCtrlActivity that = activity;
        int i = MainActivity.ZERO;
        Objects.requireNonNull(that);
        dialog.dismiss();
        that.execDNS(true);
    }
}
