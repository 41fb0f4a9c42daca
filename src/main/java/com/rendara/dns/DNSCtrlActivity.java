package com.rendara.dns;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Base of the launcher's activities. It keeps the page's handler (its messages are dropped when
 * the page is destroyed) and gives the teardown hooks: onUnregisterReceivers when the page
 * stops, onReleaseResources when it is destroyed, onLeavePage before it opens another page or
 * goes back.
 */
public class DNSCtrlActivity extends AppCompatActivity {
    private Handler handler;
    /** Set (before onCreate) by pages that take no part in the DNS control. */
    public boolean disableDns;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setDisableDns(boolean disable) {
        this.disableDns = disable;
    }

    /**
     * Turns the app's receivers of BOOT_COMPLETED on or off, so the app starts with the device
     * only when enabled.
     */
    public void enableAutoStart(boolean enable) {
        PackageManager pm = getPackageManager();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(getPackageName());
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(boot, PackageManager.GET_DISABLED_COMPONENTS);
        for (ResolveInfo info : receivers) {
            if (info.activityInfo == null) continue;
            pm.setComponentEnabledSetting(new ComponentName(info.activityInfo.packageName, info.activityInfo.name),
                    enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /** Closes the page; its teardown runs in onStop and onDestroy. */
    public void exitApp() {
        if (!isFinishing()) {
            finish();
        }
    }

    /** Called before the page opens another page or goes back. */
    public void onLeavePage() {
    }

    /** Called when the page stops: take off receivers and listeners added in onStart. */
    public void onUnregisterReceivers() {
    }

    /** Called when the page is destroyed: release what it holds. */
    public void onReleaseResources() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        onUnregisterReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        onReleaseResources();
    }
}
