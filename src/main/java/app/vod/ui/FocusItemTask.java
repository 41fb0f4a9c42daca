/*
 * Runnable posted after a scroll: it looks up the holder at the stored position once layout has
 * had a chance to run, and only if one is found records selectedIndex and focuses it.
 */
package app.vod.ui;

public final class FocusItemTask implements Runnable {
    public final VodKindAdapter owner;
    public final int position;

    @Override
    public final void run() {
        this.owner.selectedHolder = (VodKindAdapter.KindViewHolder) this.owner.recyclerView.findViewHolderForAdapterPosition(this.position);
        if (this.owner.selectedHolder != null) {
            this.owner.selectedIndex = this.position;
            this.owner.selectedHolder.handleFocus(true);
        }

    }

    public FocusItemTask(VodKindAdapter adapter, int i) {
        this.owner = adapter;
        this.position = i;
    }
}
