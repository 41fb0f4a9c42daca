/*
 * Runnable that, when run, sets the selection of the main comm adapter, reached through the
 * callback's activity, to index 0.
 */
package com.renbevia;

public final class MainFocusResetTask
    implements Runnable
{

    public final MainActivity.MainDataCallback holder;

    public MainFocusResetTask(MainActivity.MainDataCallback callback)
    {
        holder = callback;
    }

    public final void run()
    {
        MainActivity.getMainCommAdapter(holder.activity).setSelection(0);
    }
}
