/*
 * Posted by initStatus so it runs after the new rows are laid out, and decides how the row at
 * position is shown. While the parent blocks descendant focus and needsFocus is still set, the row
 * is only marked activated, and only once. Otherwise, for an in-range position, the bound holder
 * is focused directly, or the list scrolls there and FocusPositionRunnable retries. An empty list
 * only updates selectedIndex.
 */
package app.vod.ui;

import androidx.recyclerview.widget.RecyclerView;

public final class SelectPositionRunnable implements Runnable {
    public final KindListAdapter2 owner;
    public final int position;

    @Override
    public final void run() {
        this.owner.selectedIndex = position;
        if (owner.itemCount > 0) {
            if (owner.parentView.getDescendantFocusability() == RecyclerView.FOCUS_BLOCK_DESCENDANTS
                    && owner.needsFocus) {
                owner.marketFocusV();
                this.owner.needsFocus = false;
            } else if (position >= 0 && position < owner.itemCount) {
                final RecyclerView.ViewHolder holder =
                        owner.recyclerView.findViewHolderForAdapterPosition(position);
                owner.focusedHolder = (KindListAdapter2.KindViewHolder) holder;
                KindListAdapter2.KindViewHolder holder1 = owner.focusedHolder;
                // No holder for the position yet: call scrollToPosition and retry once on the
                // RecyclerView's queue.
                if (holder1 == null) {
                    owner.recyclerView.scrollToPosition(position);
                    owner.recyclerView.post(new FocusPositionRunnable(owner, position));
                } else {
                    owner.selectedIndex = position;
                    holder1.handleFocus(true);
                }
            }
        }
    }

    public SelectPositionRunnable(final KindListAdapter2 owner, final int position) {
        this.owner = owner;
        this.position = position;
    }
}
