/*
 * When run, looks up the page row at the stored position through the adapter's RecyclerView. If a
 * holder comes back, its page-number view is made focusable, including in touch mode, and asked to
 * take focus. When no holder is found, nothing happens.
 */
package app.ui;

import android.view.View;

public final class FocusRequestRunnable implements Runnable {
    public final PageJumpAdapter adapter;
    public final int position;

    public FocusRequestRunnable(PageJumpAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        int pos = position;
        PageJumpAdapter.PageJumpViewHolder holder = (PageJumpAdapter.PageJumpViewHolder) adapter.recyclerView.H(pos);
        if (holder != null) {
            holder.pageNoView.setFocusable(true);
            View v = holder.pageNoView;
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
        }
    }
}
