package com.models.skygo.base;

/**
 * Base of the history screen (HomeActivity). It keeps the VOD base's network receiver and one-time
 * teardown and gives them the names the screen overrides: execExStop runs when the receiver is
 * unregistered in onStop, execExDestroy once on destroy, and onActChanged with the network state
 * each time connectivity changes. execExRelease runs both teardowns at once and execExit closes
 * the screen.
 */
public class BaseActivity extends com.models.vod.base.BaseActivity {

    public void execExStop() {
    }

    public void execExDestroy() {
    }

    public void onActChanged(boolean active) {
    }

    @Override
    public void onReceiverUnregistered() {
        execExStop();
    }

    @Override
    public void onActivityDestroyed() {
        execExDestroy();
    }

    @Override
    public void onNetworkChanged(boolean available) {
        onActChanged(available);
    }

    public final void execExRelease() {
        unregisterNetworkReceiver();
        handleDestroy();
    }

    public final void execExit() {
        finish();
    }
}
