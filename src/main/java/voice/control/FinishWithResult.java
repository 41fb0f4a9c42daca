/*
 * Closes the activity with a result: pops the fragment back stack down to one entry, sets an OK
 * result carrying the info string, then unregisters the network receiver and calls handleDestroy.
 * Nothing happens when keepOpen is set or the listener holds no activity.
 */
package voice.control;

import android.app.Activity;
import android.content.Intent;

import com.models.vod.newvod.MainActivity;

// 退栈后带结果关闭界面
public final class FinishWithResult
implements Runnable {

    public final boolean keepOpen;
    public final MainActivity.ActListener activityHolder;
    public final String info;

    public FinishWithResult(MainActivity.ActListener actListener, boolean keepOpen, String info) {
        this.activityHolder = actListener;
        this.keepOpen = keepOpen;
        this.info = info;
    }

    @Override
    public void run() {
        MainActivity.ActListener ac = this.activityHolder;
        boolean keep = this.keepOpen;
        String ifo = this.info;

        if(null != ac.activity && !keep) {
            int bfcnt = ac.activity.getSupportFragmentManager().getBackStackEntryCount();
            // Pops while the back-stack count is still above 1 before decrementing: a value of 3
            // gives two pops.
            while(bfcnt-->1) {
                ac.activity.getSupportFragmentManager().popBackStack();
            }

            // 返回启动者一些信息
            Intent intent = new Intent();
            // A null info is stored under INFO_KEY as well.
            intent.putExtra("INFO_KEY", ifo);
            ac.activity.setResult(Activity.RESULT_OK, intent);

            // 关闭Android Activity
            ac.activity.unregisterNetworkReceiver();
            ac.activity.handleDestroy();
        }
    }
}
