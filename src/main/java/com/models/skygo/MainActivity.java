/*
 * Hosts the main VOD screen: onCreate shows a start image while user info is not yet valid,
 * installs the main fragment, and creates a handler and a loader listener. The listener is added
 * to the shared VodLoader in onStart and removed in execExStop. Its callbacks either post messages
 * to ActivityHandler, which shows the login, card, URL and payment dialogs on the main thread
 * where it was created, or run UI work directly. Both helpers hold a back-reference to the
 * activity that execExDestroy clears, and the handler and most listener callbacks return early
 * once it is null. Static accessors give the nested classes access to the activity's private
 * fields.
 */
package com.models.skygo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import app.home.MovieDetailsFragment;
import app.home.VodMainFragment;
import app.ui.KindAdapter;
import app.ui2.CardDialog;
import app.ui2.LoginMessageDialog;
import app.ui2.MovieUrlLoader;
import app.ui2.ResultDialog;
import app.ui2.UpdateDescriptionDialog;
import app.update.UpdateManager;
import cache.CacheStrategy;
import callbacks.LoginDismissListener;
import com.android.skytv.R;
import com.blankj.utilcode.util.e_2;
import com.bumptech.glide.m_2;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.skygo.base.BaseActivity;
import com.views.MGlideModule;
import base.BaseFragment;
import app.ui.focus.VodPageStack;
import app.utils.ViewUtils;
import cyroto.VodLoader;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class MainActivity extends BaseActivity {
    private static final String TAG = "NewVod/Main";

    private String keyStr = "forcetv";
    private String confStr = "conf";
    private String comIdStr = "9999";

    /**
     * Restored in onCreate from the flag that onSaveInstanceState writes.
     */
    private boolean logined;

    private UsrInfo usrInfo;
    private LoginMessageDialog loginMsgDialog;
    private boolean actIsTaskRoot = true;

    /**
     * Shared loader singleton; mOnActListener is added to it in onStart and removed in execExStop.
     */
    private VodLoader exActer;

    private View contentV;
    /**
     * Start image shown until the user info is ready; it is set to null once hidden, so later
     * callbacks can tell that nothing is left to hide.
     */
    private ImageView startV;

    /**
     * First URL from the latest onImg callback; it is compared with the stored imgUrls value to
     * decide whether the start image is reloaded.
     */
    private String imgUrls;

    private VodMainFragment mainKindFragment;

    private ActivityHandler mHandler;

    private ActListener mOnActListener;

    /**
     * Replaces any open login dialog with a new one whose left button label depends on the user's
     * state, while the right button is always cancel.
     */
    public static void showLoginMsg(MainActivity act, String msg) {
        if (act.loginMsgDialog != null) {
            act.loginMsgDialog.dismiss();
            act.loginMsgDialog = null;
        }
        // Stays empty when none of the conditions below match.
        String btnTxt = "";
        UsrInfo usrInfo = UsrInfo.Ins();
        if (usrInfo.isNeedPS())
            btnTxt = act.getString(R.string.change_usr);
        else if (usrInfo.isNeedPay())
            btnTxt = act.getString(R.string.pay_kind);
        // Runs after the chain above and can override it: a user who needs PS, does not need
        // payment and whose info is not OK ends with the show-detail label, not change-user.
        if (!usrInfo.isNeedPay() && !usrInfo.isInfoOK())
           btnTxt = act.getString(R.string.show_detail);
        act.loginMsgDialog = new LoginMessageDialog(act);
        act.loginMsgDialog.message = msg;
        act.loginMsgDialog.leftText = btnTxt;
        btnTxt = act.getString(R.string.cancel);
        act.loginMsgDialog.rightText = btnTxt;
        act.loginMsgDialog.handler = act.mHandler;
        act.loginMsgDialog.setOnDismissListener(new LoginDismissListener(act));

        // The window is sized after show() from dimension resources, so the dialog gets a fixed
        // size instead of its layout's.
        act.loginMsgDialog.show();
        Window w = act.loginMsgDialog.getWindow();
        w.setLayout((int) act.getResources().getDimension(R.dimen.act_dialog_w),
                    (int) act.getResources().getDimension(R.dimen.act_dialog_h));
    }

    public static void dismissLoginMsg(MainActivity act) {
        if (act.loginMsgDialog != null) {
            act.loginMsgDialog.dismiss();
            act.loginMsgDialog = null;
        }
    }

    /**
     * Tears down state that outlives the activity: unwinds the fragments counted in the
     * VodPageStack singleton, clears that singleton, detaches the handler and listener from this
     * activity, and then finishes.
     */
    @Override
    public void execExDestroy() {
        MLog.d(TAG, "execExDestroy");
        VodPageStack act = VodPageStack.getInstance();
        if (act.pages != null) {
            try {
                FragmentManager fm = getSupportFragmentManager();
                // U is called once for each level counted in depth, and only when fm is non-null
                // and its E flag is false.
                if (fm != null && !fm.E) {
                    while (act.depth-- > 0)
                        fm.U();
                }
                hideFragmentContainer();
            } catch (Exception e) {
                e.getMessage();
            }
            // The page list is cleared and dropped even if unwinding the fragments threw.
            act.pages.clear();
            act.pages = null;
        }
        VodPageStack.instance = null;

        if (mHandler != null) {
            // With the back-reference gone, handleMessage returns early for any message it still
            // receives.
            mHandler.activity = null;
            // A null token removes every pending message and runnable, including the delayed
            // start-image hide, so none of them run against a finished activity.
            mHandler.removeCallbacksAndMessages((Object) null);
            mHandler = null;
        }
        if (mOnActListener != null) {
            mOnActListener.activity = null;
            mOnActListener = null;
        }

        finish();
    }

    @Override
    public void execExStop() {
        MLog.d(TAG, "execExStop");
        exActer.delActListener(mOnActListener);
    }

    @Override
    public void onActStateChanged(boolean ready) {
        if (ready) {
            mOnActListener.onAct(UpdateManager.getInstance().hasUpdate(), "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_go_main);
        MLog.d(TAG, "onCreate " + this);

        startV = (ImageView) findViewById(R.id.start_v);
        if (savedInstanceState != null) {
            logined = savedInstanceState.getBoolean(getString(R.string.act_restart));
        }

        usrInfo = UsrInfo.Ins();
        exActer = VodLoader.getInstance();

        // When user info is already valid, the start image is hidden at once and startV is nulled,
        // so ActListener later skips its delayed hide.
        if (usrInfo.isInfoOK()) {
            if (startV != null) {
                startV.setVisibility(View.GONE);
                startV = null;
            }
        } else {
            startV = (ImageView) findViewById(R.id.start_v);
            // Reads the same imgUrls key under start_bg that ActListener.onImg compares against,
            // and loads that URL into startV.
            e_2 sp = e_2.c("start_bg");
            m_2 req;
            req = com.bumptech.glide.c_2.d(this).d(this).e(sp.a.getString("imgUrls", ""));
            req = (m_2) req.i(R.drawable.start_bg);
            ((m_2) req.g(CacheStrategy.DEFAULT)).K(startV);
            startV.setVisibility(View.VISIBLE);
        }

        View view = findViewById(android.R.id.content);
        contentV = view;
        // Walks from the content view up through every ancestor, including the window decor, and
        // removes each background.
        while (view != null) {
            view.setBackgroundResource(0);
            view = (View) view.getParent();
        }
        mainKindFragment = new VodMainFragment();
        // The main fragment is installed before mHandler and mOnActListener exist;
        // ActListener.onAct later reads it through getMainKindFragment.
        MainActivity.super.changeFragment(mainKindFragment);
        mHandler = new ActivityHandler(this);

        exActer = VodLoader.getInstance();
        mOnActListener = new ActListener(this);

        mainKindFragment.fragmentSwitcher = new VodMainFragment.FragmentSwitcher() {

        };

        MGlideModule.register(this, exActer);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VodPageStack tracker = VodPageStack.getInstance();
            if (tracker.depth == 1) {
                BaseFragment f = tracker.getTop();
                Objects.toString(f);
                if (!(f instanceof MovieDetailsFragment) || !((MovieDetailsFragment) f).fullscreen) {
                    prepareExit();
                    exitApp();
                }
            }
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(getString(R.string.act_restart), isActRestarted());
    }

    @Override
    public void onStart() {
        MGlideModule.setState(false);
        super.onStart();
        MLog.d(TAG, "onStart");
        exActer.addActListener(mOnActListener);
    }

    /**
     * Turns loader callbacks into UI work: failures and payment results go through ActivityHandler
     * messages, the start-image hide is posted with a delay, and the update dialog is built
     * through runOnUiThread.
     */
    public static final class ActListener extends OnSimpleActListener {
        public MainActivity activity;

        public ActListener(MainActivity act) {
            activity = act;
        }

        @Override
        public void onAct(boolean pass, String msg) {
            if (activity == null)
                return;
            // On failure, U is called once for each unit of H() above one (an H() of 3 gives 2
            // calls), and then msg is posted as MSG_LOGIN_MSG so showLoginMsg runs on the
            // handler's thread.
            if (!pass) {
                FragmentManager fm = activity.getSupportFragmentManager();
                int count = fm.H();
                while (count-- > 1) {
                    fm.U();
                }
                Utils.sendMsg(MainActivity.getHandler(activity), msg, ActivityHandler.MSG_LOGIN_MSG);
                return;
            }

            // After a successful act the start image stays visible for two more seconds; the
            // runnable checks startV again because an earlier posted run may already have hidden
            // and cleared it.
            if (MainActivity.getStartV(activity) != null) {
                MainActivity.ActivityHandler handler = MainActivity.getHandler(activity);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.getStartV(activity) == null)
                            return;
                        MainActivity.getStartV(activity).setVisibility(View.GONE);
                        MainActivity.clearStartV(activity);
                    }
                }, 2 * 1000);
            }
            VodMainFragment main = MainActivity.getMainKindFragment(activity);
            KindAdapter adapter = main.leftKindAdapter;
            // Kinds are requested only when both adapters exist and the left one is still empty,
            // so later successful acts do not reload a filled list.
            if (adapter != null && main.rightKindAdapter != null && adapter.count <= 0) {
                VodLoader.getInstance().startMediaKinds(main.h(), main.handler);
            }
        }

        @Override
        public void onInfo(String key, long val) {

        }

        @Override
        public void onPay(boolean complete, String info) {
            if (activity == null)
                return;
            Bundle data = new Bundle();
            data.putBoolean(activity.getString(R.string.pay_val), complete);
            data.putString(activity.getString(R.string.pay_msg), info);
            Utils.sendMsg(MainActivity.getHandler(activity), data, ActivityHandler.MSG_PAY_RESULT);
        }

        @Override
        public void onImg(List<String> urls) {
            urls.toString();
            try {
                e_2 sp = e_2.c("start_bg");
                MainActivity.setImgUrls(activity, urls.get(0));
                String str=urls.get(1);
                sp.g("vodbg", str);
                // The start image is reloaded only when the first URL differs from the stored
                // imgUrls value.
                if (!sp.a.getString("imgUrls", "").equals(MainActivity.getImgUrls(activity))) {
                    sp.g("imgUrls", MainActivity.getImgUrls(activity));
                    m_2 req;
                    req = com.bumptech.glide.c_2.d(activity).d(activity).e(MainActivity.getImgUrls(activity));
                    ((m_2) req.g(CacheStrategy.DEFAULT)).K(MainActivity.getStartV(activity));
                }

                MainActivity.getImgUrls(activity);
            } catch (Exception e) {

            }
        }

        @Override
        public void onUpdate(final File file, final String desc) {
            if (activity == null || file == null)
                return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    file.getAbsolutePath();
                    if (activity != null) {
                        UpdateDescriptionDialog dialog = new UpdateDescriptionDialog(activity);
                        dialog.setCancelable(false);
                        dialog.apkFile = file;
                        dialog.description = desc;

                        dialog.show();
                        Window w = dialog.getWindow();
                        w.setLayout((int) activity.getResources().getDimension(R.dimen.update_dialog_w),
                                (int) activity.getResources().getDimension(R.dimen.update_dialog_h));
                    }
                }
            });
        }
    }

    /**
     * Dispatches the MSG_* codes, which are offsets from 0x10: 0x10 card result, 0x11 URL, 0x12
     * login, 0x15 pay result, 0x16 card pay and 0x1A update; unknown codes are ignored.
     */
    public static final class ActivityHandler extends Handler {
        private static final int MSG_CARD_DIALOG = 0x10;
        private static final int MSG_URL_DIALOG = MSG_CARD_DIALOG + 1;
        private static final int MSG_LOGIN_MSG = MSG_CARD_DIALOG + 2;
        private static final int MSG_PAY_RESULT = MSG_CARD_DIALOG + 5;
        private static final int MSG_CARD_PAY = MSG_CARD_DIALOG + 6;
        private static final int MSG_VOD_UPDATE = MSG_CARD_DIALOG + 10;

        public MainActivity activity;

        public ActivityHandler(MainActivity act) {
            activity = act;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null)
                return;
            int what = msg.what;
            switch (what) {
                case MSG_VOD_UPDATE:
                    // Restarts the loader only while user info is not yet valid and a loader
                    // exists.
                    UsrInfo usrInfo = UsrInfo.Ins();
                    if (!usrInfo.isInfoOK() && MainActivity.getExActer(activity) != null) {
                        MainActivity.getExActer(activity).setStopped(false);
                        MainActivity.getExActer(activity).start(activity, false);
                    }
                    break;
                case MSG_LOGIN_MSG:
                    Object obj = msg.obj;
                    // A null obj shows an empty message.
                    MainActivity.showLoginMsg(activity, obj == null ? "" : obj.toString());
                    break;
                case MSG_CARD_DIALOG:
                    ResultDialog resultDialog = new ResultDialog(activity);
                    Window wResult = resultDialog.getWindow();
                    WindowManager.LayoutParams resultAttr = wResult.getAttributes();
                    // The card result and card pay dialogs are both placed top-centre, moved down
                    // by CardDialog_yOffset, and made non-cancelable.
                    wResult.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    resultAttr.y = (int) activity.getResources().getDimension(R.dimen.CardDialog_yOffset);
                    wResult.setAttributes(resultAttr);
                    resultDialog.setCancelable(false);
                    resultDialog.setOnResultListener(new ResultDialog.OnResultListener() {

                    });
                    resultDialog.show();
                    break;
                case MSG_CARD_PAY:
                    CardDialog cardDialog = new CardDialog(activity);
                    Window w = cardDialog.getWindow();
                    WindowManager.LayoutParams wattr = w.getAttributes();
                    w.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    wattr.y = (int) activity.getResources().getDimension(R.dimen.CardDialog_yOffset);
                    w.setAttributes(wattr);
                    cardDialog.setCancelable(false);
                    cardDialog.setOnResultListener(new CardDialog.OnResultListener() {

                    });
                    cardDialog.show();
                    break;
                case MSG_URL_DIALOG:
                    Dialog urlDialog = new MovieUrlLoader(activity);
                    urlDialog.show();
                    Window wUrl = urlDialog.getWindow();
                    // -1 is MATCH_PARENT, so the URL loader dialog fills the window; the size is
                    // set after show().
                    wUrl.setLayout(-1, -1);
                    break;
                case MSG_PAY_RESULT:
                    Bundle data = msg.getData();
                    // Success shows a tip and restarts the loader if the user info is still not
                    // valid; failure shows the cause with a retry button, which posts MSG_CARD_PAY
                    // to reopen the card dialog, and a cancel button, which restarts the loader
                    // under the same condition.
                    if (data.getBoolean(activity.getString(R.string.pay_val), false))
                    {
                        ViewUtils.showTip(activity, activity.getString(R.string.pay_success), Gravity.CENTER, 0, 0,
                                (int) activity.getResources().getDimension(R.dimen.pay_tips_text_size));
                        // usrInfo is the local declared in the MSG_VOD_UPDATE case, which shares
                        // the switch block's scope; it is assigned here before use, so this
                        // compiles.
                        usrInfo = UsrInfo.Ins();
                        if (!usrInfo.isInfoOK())
                            MainActivity.getExActer(activity).start(activity, false);
                    }
                    else{
                        String cause = data.getString(activity.getString(R.string.pay_msg));
                        // The error heading and the cause go on separate lines, and a missing
                        // cause prints as null.
                        new AlertDialog.Builder(activity).setMessage(String.format("%s\n%s", activity.getString(R.string.card_pay_err), cause))
                                .setCancelable(false).setNegativeButton(activity.getString(R.string.again_input),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Utils.sendMsg(ActivityHandler.this, MSG_CARD_PAY);
                                    }
                                }).setPositiveButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (!UsrInfo.Ins().isInfoOK())
                                    MainActivity.getExActer(activity).start(activity, false);
                            }
                        }).create().show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * These static accessors let the nested classes read and write the activity's private fields;
     * each one dereferences activity, so callers must pass a non-null instance.
     */
    public static ImageView getStartV(MainActivity activity) {
        return activity.startV;
    }

    public static void clearStartV(MainActivity activity) {
        activity.startV = null;
    }

    public static ActivityHandler getHandler(MainActivity activity) {
        return activity.mHandler;
    }

    public static VodMainFragment getMainKindFragment(MainActivity activity) {
        return activity.mainKindFragment;
    }

    public static String getImgUrls(MainActivity activity) {
        return activity.imgUrls;
    }

    /**
     * Returns the value it stored, so a caller can use it right away.
     */
    public static String setImgUrls(MainActivity activity, String imgUrls) {
        activity.imgUrls = imgUrls;
        return imgUrls;
    }

    public static VodLoader getExActer(MainActivity activity) {
        return activity.exActer;
    }

    public static UsrInfo getUsrInfo(MainActivity activity) {
        return activity.usrInfo;
    }
}
