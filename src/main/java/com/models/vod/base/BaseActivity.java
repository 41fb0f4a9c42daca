/*
 * Base activity that registers a broadcast receiver while started and passes connectivity changes
 * to the onNetworkChanged hook, which subclasses override along with onActivityDestroyed and
 * onReceiverUnregistered. The receiver is created in onCreate, registered in onStart, unregistered
 * in onStop and detached in onDestroy, and flags stop teardown from running twice. It also records
 * each shown fragment on VodPageStack while adding it to a container view, and applies the saved
 * locale to its base context.
 */
package com.models.vod.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.skytv.R;
import com.rendara.utils.Utils;
import com.renbevia.VoiceActivity;

import base.BaseFragment;
import app.ui.focus.LocaleUtils;
import app.ui.focus.VodPageStack;

public class BaseActivity extends VoiceActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Set to false in onCreate and changed after that only through setActRestarted, so callers
     * decide what it means.
     */
    public boolean actRestarted;
    /**
     * Set once by handleDestroy and never cleared, so destroy teardown runs at most once per
     * instance.
     */
    public boolean execDestroyed;
    /**
     * Cleared in onStart and set in unregisterNetworkReceiver, so each start is matched by at most
     * one unregister.
     */
    public boolean execStoped;
    private Handler handler;
    private NetworkChangeReceiver mReceiver;

    public static final class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Cleared by handleDestroy, so broadcasts that arrive after destroy are dropped and do not
         * reach a finished activity.
         */
        public BaseActivity activity;

        public NetworkChangeReceiver(final BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (activity == null) {
                return;
            }
            // Only the connectivity action is forwarded; a locale change broadcast, which onStart
            // also registers for, reaches this method and does nothing.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                activity.onNetworkChanged(Utils.isNetAvailable(context));
            }
        }
    }

    public void hideFragmentContainer() {
        final View v = findViewById(R.id.main_fragment_container);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onDestroy after super.onDestroy, and the early return makes any later call do
     * nothing. The receiver is detached before the hook runs, so subclasses do their cleanup with
     * no network callbacks still routed to them.
     */
    public final void handleDestroy() {
        if (execDestroyed) return;
        execDestroyed = true;
        if (mReceiver != null) {
            mReceiver.activity = null;
            mReceiver = null;
        }
        onActivityDestroyed();
    }

    public final void unregisterNetworkReceiver() {
        if (execStoped) return;
        execStoped = true;
        // Without the execStoped guard, a second call would unregister a receiver that is no
        // longer registered, and the platform rejects that with IllegalArgumentException.
        unregisterReceiver(mReceiver);
        onReceiverUnregistered();
    }

    public void changeFragment(BaseFragment fragment) {
        // The page is pushed onto VodPageStack before the commit, so the stack already holds it
        // while the transaction is pending; the container is shown again in case
        // hideFragmentContainer hid it.
        VodPageStack.getInstance().push(fragment);
        View v = findViewById(R.id.main_fragment_container);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        // add, unlike replace, keeps earlier fragments in the container beneath the new one, and
        // the back stack entry lets Back pop this transaction.
        transaction.add(R.id.main_fragment_container, fragment, null);
        transaction.commit();

    }

    public void changeFragmentAnim(BaseFragment fragment) {
        VodPageStack.getInstance().push(fragment);
        View v = findViewById(R.id.main_fragment_container);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Custom animations apply only to operations added after this call, so it must stay before
        // add.
        transaction.setCustomAnimations(R.animator.fragment_open_enter, R.animator.fragment_open_exit,
                R.animator.fragment_close_enter, R.animator.fragment_close_exit);
        transaction.add(R.id.main_fragment_container, fragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public Handler getParentHandler() {
        // Null until setParentHandler is called.
        return handler;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A null Resources fails here with NullPointerException and is not returned to callers.
        java.util.Objects.requireNonNull(res);
        return res;
    }

    public boolean isActRestarted() {
        return actRestarted;
    }

    public void onActivityDestroyed() {
    }

    public void onNetworkChanged(boolean available) {
    }

    public void onReceiverUnregistered() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new receiver is made on each creation, and onStart registers this same instance.
        this.mReceiver = new BaseActivity.NetworkChangeReceiver(this);
        this.actRestarted = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        handleDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-arms the stop guard so the next onStop unregisters the receiver registered below.
        this.execStoped = false;
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        registerReceiver(this.mReceiver, intentFilter);
    }

    @Override
    public final void onStop() {
        super.onStop();
        unregisterNetworkReceiver();
    }

    @Override
    public final void attachBaseContext(final Context context) {
        // The saved locale is applied before super attaches the context, so this activity's
        // resources resolve with it.
        super.attachBaseContext(LocaleUtils.applySavedLocale(context));
    }

    public final void setParentHandler(final Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setActRestarted(boolean actRestarted) {
        this.actRestarted = actRestarted;
    }
}
