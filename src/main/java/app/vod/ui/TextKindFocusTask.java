/*
 * Posted task that records row 0 as selected in a TextKindListAdapter and then marks or focuses
 * it. When the list's parent blocks descendant focus, it only recolours the row through
 * marketFocusV, and it does so on every run. Otherwise it focuses an attached holder, or scrolls
 * and hands the work to TextKindFocusLateTask.
 */
package app.vod.ui;

import android.view.ViewGroup;

import java.util.Objects;

public final class TextKindFocusTask implements Runnable {
    public final TextKindListAdapter owner;
    /**
     * Fixed at 0: this task only targets the first row, and the constructor takes no position.
     */
    public final int position = 0;

    @Override
    public final void run() {
        TextKindListAdapter adapter = this.owner;
        adapter.selectedIndex = this.position;
        if (adapter.itemCount > 0) {
            // There is no one-shot flag here, so each run with focus blocked recolours the row
            // again instead of focusing it.
            if (adapter.parent.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                adapter.marketFocusV();
            } else {
                int position = this.position;
                Objects.requireNonNull(adapter);
                if (position >= 0 && position < adapter.itemCount) {
                    TextKindListAdapter.TextKindViewHolder holder = (TextKindListAdapter.TextKindViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(position);
                    adapter.focusedHolder = holder;
                    if (holder == null) {
                        adapter.recyclerView.scrollToPosition(position);
                        adapter.recyclerView.post(new TextKindFocusLateTask(adapter, position));
                    } else {
                        adapter.selectedIndex = position;
                        holder.handleFocus(true);
                    }
                }
            }
        }
    }

    public TextKindFocusTask(TextKindListAdapter adapter) {
        this.owner = adapter;
    }
}
