package com.rendara.listeners;

import com.rendara.data.UpdateApp;
import com.rendara.interfaces.OnActListener;

import java.io.File;
import java.util.List;

/**
 * OnActListener with every event ignored; screens override the ones they need.
 */
public abstract class OnSimpleActListener implements OnActListener {
    @Override
    public void onAct(boolean ok, String msg) {
    }

    @Override
    public void onToken() {
    }

    @Override
    public void onGetDataOver() {
    }

    @Override
    public void onPubIpAddOver() {
    }

    @Override
    public void onInfo(String text, long duration) {
    }

    @Override
    public void onImg(List<String> urls) {
    }

    @Override
    public void onUpdate(File file, String tips) {
    }

    @Override
    public void onUpdateAvailable(UpdateApp updateApp) {
    }

    @Override
    public void onUpdateProgress(int percent) {
    }

    @Override
    public void onPay(boolean ok, String msg) {
    }

    @Override
    public void onFeedBackLogNotify(String msg) {
    }
}
