/*
 * Posted by KindListAdapter.initStatus so it runs after the relayout caused by the new data, then
 * records the requested row and either marks it or focuses it. While the list's parent blocks
 * descendant focus, the first run only activates the row through marketFocusV. Otherwise it
 * focuses an attached holder directly, or scrolls and hands the work to KindFocusLateTask when the
 * row has no holder yet.
 */
package app.vod.ui;

import android.view.ViewGroup;

import java.util.Objects;

public final class KindFocusTask implements Runnable {
    public final KindListAdapter owner;
    public final int position;

    @Override
    public final void run() {
        KindListAdapter adapter = this.owner;
        // selectedIndex takes the position even when the list is empty or the position is out of
        // range, so later marketFocusV or resumeFocusV calls aim at it.
        adapter.selectedIndex = this.position;
        if (adapter.itemCount > 0) {
            // While descendants are blocked, only mark the selected item once
            if (adapter.parent.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS && adapter.needsFocus) {
                // needsFocus is cleared here, so a later run with descendants still blocked falls
                // through to the focus path below.
                adapter.marketFocusV();
                adapter.needsFocus = false;
            } else {
                int position = this.position;
                Objects.requireNonNull(adapter);
                if (position >= 0 && position < adapter.itemCount) {
                    KindListAdapter.KindViewHolder holder = (KindListAdapter.KindViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(position);
                    adapter.focusedHolder = holder;
                    if (holder == null) {
                        // A null holder means the row is not laid out yet; scrolling first and
                        // posting the retry lets layout attach it before the second lookup.
                        adapter.recyclerView.scrollToPosition(position);
                        adapter.recyclerView.post(new KindFocusLateTask(adapter, position));
                    } else {
                        adapter.selectedIndex = position;
                        holder.handleFocus(true);
                    }
                }
            }
        }
    }

    public KindFocusTask(KindListAdapter adapter, int i) {
        this.owner = adapter;
        this.position = i;
    }
}
