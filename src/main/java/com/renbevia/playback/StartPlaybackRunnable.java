/*
 * Runs on the UI thread once ProxyUrlTask has a proxied URL. It refreshes the request headers,
 * then plays the URL with the programme's time range.
 */
package com.renbevia.playback;

public final class StartPlaybackRunnable implements Runnable
{
    public final ProxyUrlTask task;
    public final String proxyUrl;

    public StartPlaybackRunnable(ProxyUrlTask task, String proxyUrl)
    {
        this.task = task;
        this.proxyUrl = proxyUrl;
    }

    @Override
    public final void run()
    {
        task.activity.fetchHeaders();
        task.activity.playUrl(proxyUrl, task.playTimestamp, task.endTimestamp);
    }
}
