/*
 * Holds one row holder and calls its handleFocus(true) when run, so the focus change can be posted
 * to a view's queue and applied later.
 */
package app.vod.ui;

// Direct handleFocus runnable

public final class KindFocusRunnable implements Runnable {
    public final KindListAdapter2.KindViewHolder holder;

    @Override
    public final void run() {
        this.holder.handleFocus(true);
    }

    public KindFocusRunnable(final KindListAdapter2.KindViewHolder holder) {
        this.holder = holder;
    }
}
