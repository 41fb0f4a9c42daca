/*
 * Focuses the row at the position that KindAdapter2.initStatus gives once the list may have laid
 * it out. selectedHolder is overwritten with the lookup result, including null. selectedPosition
 * and focus change only when a holder is found, with no further retry.
 */
package app.vod.ui;

public final class KindSelectRunnable implements Runnable {
    public final KindAdapter2 owner;
    public final int position;

    public KindSelectRunnable(KindAdapter2 adapter, int i) {
        this.owner = adapter;
        this.position = i;
    }

    @Override
    public final void run() {
        this.owner.selectedHolder = (KindAdapter2.KindHolder) this.owner.recyclerView.findViewHolderForAdapterPosition(this.position);
        KindAdapter2.KindHolder holder = this.owner.selectedHolder;
        if (holder != null) {
            this.owner.selectedPosition = this.position;
            holder.handleFocus(true);
        }
    }
}
