/*
 * Shows the string resource resId as a toast through AppMain when run; UpdateCheckTask posts one
 * to the main looper.
 */
package app.update;

import com.utils.AppMain;

public final class ToastRunnable implements Runnable {
    public final int resId;
    public ToastRunnable(int resId) {
        this.resId = resId;
    }
    @Override
    public final void run() {
        AppMain.showToast(AppMain.res().getString(resId));
    }
}
