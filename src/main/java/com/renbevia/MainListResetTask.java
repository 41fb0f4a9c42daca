/*
 * Runnable that, when run, sets the selection of the Malay comm adapter, reached through the
 * callback's activity, to index 0.
 */
package com.renbevia;

public final class MainListResetTask
    implements Runnable
{

    public final MainActivity.RecommendDataCallback holder;

    public MainListResetTask(MainActivity.RecommendDataCallback callback)
    {
        holder = callback;
    }

    public final void run()
    {
        MainActivity.getMalayCommAdapter(holder.activity).setSelection(0);
    }
}
