/*
 * Hides the playback activity's loading spinner on the UI thread, if the view exists. ProxyUrlTask
 * posts it when proxy setup for a programme fails.
 */
package com.renbevia.playback;

import android.view.View;

public final class HideLoadingRunnable implements Runnable
{
    public final ProxyUrlTask task;

    public HideLoadingRunnable(ProxyUrlTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        if (PlaybackAct.getLoading(task.activity) != null)
        {
            PlaybackAct.getLoading(task.activity).setVisibility(View.GONE);
        }
    }
}
