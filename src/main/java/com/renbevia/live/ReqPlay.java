package com.renbevia.live;

import android.text.TextUtils;

import com.example.MkcpPlayer.network.ProxyConfig;
import com.example.MkcpPlayer.network.ProxyRuntime;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.utils.AppMain;

/**
 * Accelerated start of a live stream, off the UI thread: the local proxy is made ready and the
 * channel's address is played through it. When the proxy cannot be used, the spinner is hidden
 * (message 17) and nothing is retried.
 */
public final class ReqPlay implements Runnable {
    public final LiveAct act;
    public final String url;

    public ReqPlay(LiveAct act, String url) {
        this.act = act;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            if (!ProxyRuntime.prepare(AppMain.ctx(), "n1", false)) {
                throw new IllegalStateException("Local proxy is not ready");
            }
            String proxyUrl = ProxyConfig.INSTANCE.makeUrl(url);
            if (TextUtils.isEmpty(proxyUrl)) {
                throw new IllegalStateException("Playback URL is empty");
            }
            act.runOnUiThread(() -> {
                if (act.isDestroyed() || act.isFinishing()) {
                    return;
                }
                MLog.d(LiveAct.getLogTag(), "startPlay " + proxyUrl);
                LiveAct.getBinding(act).videoView.setVideoPath(proxyUrl);
                LiveAct.getBinding(act).videoView.start();
            });
        } catch (Throwable e) {
            MLog.e(LiveAct.getLogTag(), "ReqPlay " + e);
            Utils.sendMsg(LiveAct.getMainHandler(act), 17);
        }
    }
}
