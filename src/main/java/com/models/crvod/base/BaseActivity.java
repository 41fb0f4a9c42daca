/*
 * Hosts pages as fragments in one container, tracks them on VodPageStack, gives the activity a
 * context localized to a stored language, and listens for connectivity changes. onStart registers
 * a NetworkReceiver and execStop unregisters it. execStop runs once per start and execDestroy once
 * per instance, each then calling the execExStop or execExDestroy hook that subclasses override.
 * exitApp and finishPage run both steps early, so the later onStop and onDestroy find the flags
 * set and skip the work.
 */
package com.models.crvod.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.skytv.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import app.ui.focus.LocaleUtils;
import app.ui.focus.VodPageStack;
import base.BaseFragment;

public class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";
    /**
     * execStoped is cleared in onStart and set by execStop; execDestroyed is set by execDestroy
     * and never cleared here; actRestarted is reset in onCreate.
     */
    public boolean execStoped, execDestroyed, actRestarted;
    private NetworkReceiver mReceiver;
    private int containerViewId;
    private Handler handler;

    public void execExStop() {
    }

    public void execExDestroy() {
    }

    public void onNetState(boolean netAvailable) {
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        MLog.d(TAG, "attachBaseContext");
        String lan = AppAdapter.getInstance().getStr(AppMain.res().getString(R.string.app_language));
        super.attachBaseContext(LocaleUtils.createLocalizedContext(newBase, lan));
    }

    /**
     * changeFragment makes the container visible again; a failed view lookup is skipped.
     */
    public void hideFragmentContainer() {
        View v = findViewById(containerViewId);
        if (v != null) v.setVisibility(View.GONE);
    }

    /**
     * Every call is pushed onto VodPageStack before the transaction, and the container hidden by
     * hideFragmentContainer is shown again. initContainer must run first, or containerViewId is
     * still 0.
     */
    public void changeFragment(BaseFragment fragment) {
        VodPageStack.getInstance().push(fragment);
        View v = findViewById(containerViewId);
        if (v != null) v.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        ft.add(containerViewId, fragment, null);
        ft.commit();
    }

    /**
     * A false flag adds the page without a back-stack entry, so the back key does not remove it,
     * yet it is still pushed on VodPageStack.
     */
    public void changeFragment(BaseFragment fragment, boolean addToBackStack) {
        VodPageStack.getInstance().push(fragment);
        View v = findViewById(containerViewId);
        if (v != null) v.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // addToBackStack runs only when addToBackStack is true; the one-argument overload always
        // calls it.
        if (addToBackStack) ft.addToBackStack(null);
        ft.add(containerViewId, fragment, null);
        ft.commit();
    }

    /**
     * Takes every page that the page stack tracks off the screen and stops tracking them; the
     * container is hidden. Skipped while the state is saved, when no transaction may run.
     */
    public void releasePages() {
        VodPageStack fs = VodPageStack.getInstance();
        FragmentManager fm = getSupportFragmentManager();
        if (fs.pages == null || fm.isStateSaved()) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (BaseFragment page : fs.pages) {
            ft.remove(page);
        }
        ft.commit();
        // After this VodPageStack reports no pages and depth 0.
        fs.pages.clear();
        fs.depth = 0;
        hideFragmentContainer();
    }

    /** Leaves the screen: stop and destroy work run now, then the activity finishes. */
    public void finishPage() {
        exitApp();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initContainer() {
        containerViewId = R.id.main_fragment_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = new NetworkReceiver(this);
        actRestarted = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        execDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        execStoped = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registered on every start; execStoped was cleared just above so execStop can unregister
        // it once for this start.
        registerReceiver(mReceiver, filter);
    }

    @Override
    public final void onStop() {
        super.onStop();
        execStop();
    }

    /**
     * Runs stop and destroy work now rather than waiting for the lifecycle; onStop and onDestroy
     * later see the flags and skip it.
     */
    public void exitApp() {
        execStop();
        execDestroy();
    }

    /**
     * Both exitApp and onStop reach here, and unregistering a receiver that is not registered
     * throws IllegalArgumentException, so the flag keeps it to one call.
     */
    public final void execStop() {
        if (!execStoped) {
            execStoped = true;
            unregisterReceiver(mReceiver);
            execExStop();
        }
    }

    /**
     * Detaching the receiver here makes broadcasts that still arrive return early in onReceive.
     */
    public final void execDestroy() {
        if (!execDestroyed) {
            execDestroyed = true;
            handler = null;
            if (mReceiver != null) {
                mReceiver.activity = null;
                mReceiver = null;
            }
            execExDestroy();
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Throws NullPointerException rather than returning null resources.
        java.util.Objects.requireNonNull(resources);
        return resources;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setActRestarted(boolean flag) {
        actRestarted = flag;
    }

    public boolean isActRestarted() {
        return actRestarted;
    }

    public static final class NetworkReceiver extends BroadcastReceiver {
        public BaseActivity activity;

        public NetworkReceiver(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (activity == null) {
                return;
            }
            String action = intent.getAction();
            MLog.d(TAG, "action = " + action);
            // A locale-change broadcast is received too, but only connectivity changes reach
            // onNetState.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                activity.onNetState(Utils.isNetAvailable(context));
            }
        }
    }
}
