/*
 * Retry step for TextKindFocusTask, posted after a scroll toward a row that had no holder. On a
 * later queue pass it looks the row up again and, only if a holder is attached, stores the
 * position in selectedIndex and focuses the label. If the row is still missing, focusedHolder
 * stays null and no further retry is made.
 */
package app.vod.ui;

public final class TextKindFocusLateTask implements Runnable {
    public final TextKindListAdapter owner;
    public final int position;

    @Override
    public final void run() {
        TextKindListAdapter adapter = this.owner;
        adapter.focusedHolder = (TextKindListAdapter.TextKindViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(this.position);
        TextKindListAdapter textKindListAdapter = this.owner;
        TextKindListAdapter.TextKindViewHolder textKindViewHolder = textKindListAdapter.focusedHolder;
        if (textKindViewHolder != null) {
            textKindListAdapter.selectedIndex = this.position;
            textKindViewHolder.handleFocus(true);
        }
    }

    public TextKindFocusLateTask(TextKindListAdapter adapter, int i) {
        this.owner = adapter;
        this.position = i;
    }
}
