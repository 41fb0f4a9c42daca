/*
 * Gets a playable URL for a programme through the local proxy, off the UI thread. On success,
 * StartPlaybackRunnable is posted to the UI thread with the proxied URL and the programme's
 * timestamps. Any failure, including a proxy that is not ready or an empty URL, is caught and
 * posts HideLoadingRunnable instead.
 */
package com.renbevia.playback;

import android.text.TextUtils;

import com.example.MkcpPlayer.network.ProxyConfig;
import com.example.MkcpPlayer.network.ProxyRuntime;
import com.utils.AppMain;

public final class ProxyUrlTask implements Runnable
{
    public final PlaybackAct activity;
    public final String url;
    public final String playTimestamp;
    public final String endTimestamp;

    public ProxyUrlTask(PlaybackAct activity, String url, String playTimestamp, String endTimestamp)
    {
        this.activity = activity;
        this.url = url;
        this.playTimestamp = playTimestamp;
        this.endTimestamp = endTimestamp;
    }

    @Override
    public final void run()
    {
        try
        {
            // A false result is raised as an exception, so it takes the same failure path as
            // errors thrown by the calls.
            if (!ProxyRuntime.prepare(AppMain.ctx(), "n1", false))
            {
                throw new IllegalStateException("Local proxy is not ready");
            }

            String proxyUrl = ProxyConfig.INSTANCE.makeUrl(url);
            if (TextUtils.isEmpty(proxyUrl))
            {
                throw new IllegalStateException("Playback URL is empty");
            }

            activity.runOnUiThread(new StartPlaybackRunnable(this, proxyUrl));
        }
        catch (Throwable e)
        {
            activity.runOnUiThread(new HideLoadingRunnable(this));
        }
    }
}
