/*
 * Main screen that picks the first page, reacts to the act state UpdateManager reports, and runs
 * UI work sent to its MainHandler. onCreate shows HomeFragment when restoring state, otherwise
 * ReliefFragment or FocusHelper by a stored flag, and registers an ActStateListener whose results
 * reach the UI thread as DeferredAction runnables. Handler messages swap in the home or relief
 * page, show a result dialog, and show or hide a start view by isActOk. execExDestroy pops tracked
 * pages, detaches handler and listener, and unless actRestarted is set empties CacheHolder's lists
 * and finishes.
 */
package com.models.crvod.newvod;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.skytv.R;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.crvod.base.BaseActivity;
import com.views.MGlideModule;

import java.util.ArrayList;

import cache.CacheHolder;
import dialogs.ResultDialog;
import fragments.FocusHelper;
import fragments.HomeFragment;
import fragments.ReliefFragment;
import app.ui.focus.VodPageStack;
import listeners.ResultListener;
import app.playback.DeferredAction;
import app.update.UpdateManager;

public class MainActivity extends BaseActivity {
    private static final String TAG = "CRVOD/Main";
    public static final int DEFAULT_STATE = 0;
    private MainHandler mHandler;
    private UpdateManager exActer;
    private ActStateListener mOnActListener;
    private ImageView startV;
    private View contentV;
    private AppAdapter appAdapter;
    private UsrInfo usrInfo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cr_vod_activity_main);
        MLog.d(TAG, "onCreate " + this);
        // Built on the main thread, so the Looper-less Handler constructor binds it to the main
        // looper and handleMessage runs on the UI thread.
        setHandler(mHandler = new MainHandler(this));
        // Must precede the changeFragment calls below, which add into containerViewId.
        initContainer();
        usrInfo = UsrInfo.Ins();
        appAdapter = AppAdapter.getInstance();
        contentV = findViewById(android.R.id.content);
        if (contentV != null) {
            View decorV = contentV;
            while (decorV != null) {
                decorV.setBackgroundResource(0);
                decorV = (View) decorV.getParent();
            }
        }
        // On a fresh start a true relief flag from AppAdapter picks ReliefFragment and false picks
        // FocusHelper.
        if (savedInstanceState != null) {
            super.changeFragment(new HomeFragment());
        } else {
            String key = getString(R.string.cr_vod_relief_flag);
            super.changeFragment(appAdapter.getB(key) ?
                    new ReliefFragment()
                    :
                    new FocusHelper()
            );
        }
        exActer = UpdateManager.getInstance();
        // Kept in a field so execExStop and execExDestroy remove this same object; onStart adds it
        // again after each stop.
        exActer.addActListener(mOnActListener = new ActStateListener(this));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MLog.d(TAG, "onSaveInstanceState");
        outState.putBoolean(getString(R.string.act_restart), isActRestarted());
    }

    @Override
    public final void onStart() {
        super.onStart();
        MGlideModule.setPaused(false);
        MLog.d(TAG, "onStart");
        exActer.addActListener(mOnActListener);
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // With one tracked page, stop and destroy run now; super.onKeyDown still handles the
            // key afterwards.
            if (VodPageStack.getInstance().depth == 1) {
                exitApp();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void execExStop() {
        MLog.d(TAG, "execExStop");
        exActer.delActListener(mOnActListener);
    }

    @Override
    public final void execExDestroy() {
        MLog.d(TAG, "execExDestroy");
        VodPageStack fs = VodPageStack.getInstance();
        // Pops one back-stack entry per tracked page unless state is saved; the post-decrement
        // leaves depth at -1, e.g. depth 2 pops twice and ends at -1. A caught exception still
        // lets the page list be cleared.
        if (fs.pages != null) {
            try {
                FragmentManager fm = getSupportFragmentManager();
                if (fm != null && !fm.isStateSaved()) {
                    while (fs.depth-- > 0) {
                        fm.popBackStack();
                    }
                }
                hideFragmentContainer();
            } catch (Exception e) {
                e.getMessage();
            }
            fs.pages.clear();
            fs.pages = null;
        }
        VodPageStack.instance = null;
        // Pending messages are removed, and the null activity makes handleMessage and the case 49
        // runnable return without work.
        if (mHandler != null) {
            mHandler.activity = null;
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (exActer != null) {
            exActer.delActListener(mOnActListener);
        }
        if (mOnActListener != null) {
            mOnActListener.activity = null;
            mOnActListener = null;
        }
        // With actRestarted true the cached lists are kept and the activity is not finished here.
        if (!isActRestarted()) {
            CacheHolder holder = CacheHolder.getInstance();
            ArrayList list = holder.extraList;
            if (list != null) {
                list.clear();
                holder.extraList = null;
            }
            list = holder.mainList;
            if (list != null) {
                list.clear();
                holder.mainList = null;
            }
            finish();
        }
    }

    @Override
    public final void onNetState(boolean netAvailable) {
        MLog.d(TAG, "onNetState " + netAvailable);
        if (netAvailable) {
            VodPageStack fs = VodPageStack.getInstance();
            // The top page sits at index depth - 1; depth 0 means no page.
            Fragment fragment = fs.depth == 0 ? null : fs.pages.get(fs.depth - 1);
            MLog.d(TAG, "onNetState fragment " + fragment);
            if (fragment == null || fragment instanceof HomeFragment) {
                // Replays the current isActOk state through the listener with an empty error code.
                mOnActListener.onAct(exActer.isActOk(), "");
            }
        }
    }

    public static final class ActStateListener extends OnSimpleActListener {
        public MainActivity activity;

        public ActStateListener(MainActivity act) {
            activity = act;
        }

        @Override
        public final void onAct(boolean isOk, String errCode) {
            MLog.d(TAG, "onAct " + isOk);
            Activity act = activity;
            if (act == null) return;
            act.runOnUiThread(new DeferredAction(this, isOk, errCode, 0));
        }

        @Override
        public final void onToken() {
        }
    }

    public static final class MainHandler extends Handler {
        public static final int DEFAULT_WHAT = 0;
        public MainActivity activity;

        public MainHandler(MainActivity act) {
            this.activity = act;
        }

        @Override
        public final void handleMessage(Message message) {
            MainActivity act = this.activity;
            if (act == null) return;
            switch (message.what) {
                case 26: {
                    // show the result dialog near the top of the screen
                    final ResultDialog rd = new ResultDialog(activity);
                    Window window = rd.getWindow();
                    WindowManager.LayoutParams wl = window.getAttributes();
                    window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    // With TOP gravity, wl.y is the pixel offset from the top edge, taken from the
                    // CardDialog_yOffset dimension and truncated to int; the dialog cannot be
                    // cancelled.
                    wl.y = (int) activity.getResources().getDimension(R.dimen.CardDialog_yOffset);
                    window.setAttributes(wl);
                    rd.setCancelable(false);
                    rd.setOnResultListener(new ResultListener(this));
                    rd.show();
                    break;
                }
                case 48: {
                    // Passes 50 to Utils.sendMsg with this handler (case 50 updates the start
                    // view), then adds the home page without a back-stack entry and reruns
                    // onNetState with the current network state.
                    Utils.sendMsg(this, 50);
                    activity.changeFragment(new HomeFragment(), false);
                    MainActivity a = activity;
                    a.onNetState(Utils.isNetAvailable(a));
                    break;
                }
                case 47: {
                    // Like 48 for the relief page, with no start-view or network step.
                    activity.changeFragment(new ReliefFragment(), false);
                    break;
                }
                case 50: {
                    // hide the start view once acted, otherwise show it
                    if (act.exActer.isActOk()) {
                        if (activity.startV != null) {
                            activity.startV.setVisibility(View.GONE);
                            activity.startV = null;
                        }
                    } else {
                        // startV is nulled once hidden, so it is looked up again by id here.
                        activity.startV = act.findViewById(R.id.start_v);
                        activity.startV.setBackgroundResource(R.drawable.start_bg);
                        activity.startV.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 49: {
                    if (act.startV != null) {
                        // Logged in again: the start view goes away.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Read again inside the runnable because execExDestroy may clear
                                // activity before a posted runnable runs.
                                MainActivity a = MainHandler.this.activity;
                                if (a != null && a.startV != null) {
                                    a.startV.setVisibility(View.GONE);
                                    a.startV = null;
                                }
                            }
                        });
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
