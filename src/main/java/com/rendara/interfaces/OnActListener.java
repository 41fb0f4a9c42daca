package com.rendara.interfaces;

import com.rendara.data.UpdateApp;

import java.io.File;
import java.util.List;

/**
 * Events of the login client (LinkManager / ActManager): login result, token renewed, data
 * loaded, public address known, server notice and pictures, updates, payment, log upload.
 */
public interface OnActListener {
    /** ok: logged in; msg: the reason shown when not. */
    void onAct(boolean ok, String msg);

    void onToken();

    void onGetDataOver();

    void onPubIpAddOver();

    /** A notice to show (scrolling text) for duration. */
    void onInfo(String text, long duration);

    void onImg(List<String> urls);

    /** An update is downloaded to file. */
    void onUpdate(File file, String tips);

    void onUpdateAvailable(UpdateApp updateApp);

    void onUpdateProgress(int percent);

    void onPay(boolean ok, String msg);

    void onFeedBackLogNotify(String msg);
}
