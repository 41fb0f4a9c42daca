/*
 * Retries focusing one row of a KindListAdapter after KindFocusTask has scrolled toward it. On a
 * later pass of the RecyclerView's queue it looks the holder up again, and only if one is attached
 * does it store the position and focus the row.
 */
package app.vod.ui;

public final class KindFocusLateTask implements Runnable {
    public final KindListAdapter owner;
    public final int position;

    @Override
    public final void run() {
        KindListAdapter adapter = this.owner;
        adapter.focusedHolder = (KindListAdapter.KindViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(this.position);
        KindListAdapter kindListAdapter = this.owner;
        KindListAdapter.KindViewHolder kindViewHolder = kindListAdapter.focusedHolder;
        // If the row is still not attached, focusedHolder stays null and no further retry is
        // posted.
        if (kindViewHolder != null) {
            kindListAdapter.selectedIndex = this.position;
            kindViewHolder.handleFocus(true);
        }
    }

    public KindFocusLateTask(KindListAdapter adapter, int i) {
        this.owner = adapter;
        this.position = i;
    }
}
