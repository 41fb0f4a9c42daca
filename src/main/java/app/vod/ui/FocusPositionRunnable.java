/*
 * Posted by SelectPositionRunnable after scrollToPosition, it retries focusing the row at position
 * once that row has a bound holder.
 */
package app.vod.ui;

// Retry-focus runnable

public final class FocusPositionRunnable implements Runnable {
    public final KindListAdapter2 owner;
    public final int position;

    @Override
    public final void run() {
        // focusedHolder is written even when the lookup returns null, so a row still unbound after
        // the scroll leaves it null and leaves selectedIndex unchanged.
        this.owner.focusedHolder =
                (KindListAdapter2.KindViewHolder) owner.recyclerView.findViewHolderForAdapterPosition(position);
        KindListAdapter2.KindViewHolder holder = owner.focusedHolder;
        if (holder != null) {
            owner.selectedIndex = position;
            holder.handleFocus(true);
        }
    }

    public FocusPositionRunnable(final KindListAdapter2 owner, final int position) {
        this.owner = owner;
        this.position = position;
    }
}
