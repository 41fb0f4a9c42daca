/*
 * Retry posted by KindFocusRunnable: it asks again for the holder at the stored position and, if
 * one comes back, records it as selected and focuses it; otherwise only selectedHolder is left
 * null.
 */
package app.ui;

public final class KindSelectRunnable implements Runnable {

    public final KindAdapter2 owner;
    public final int position;

    public KindSelectRunnable(KindAdapter2 adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        owner.selectedHolder = (KindAdapter2.KindViewHolder) owner.recyclerView.H(position);
        if (owner.selectedHolder != null) {
            owner.selectedIndex = position;
            owner.selectedHolder.handleFocus(true);
        }
    }

}
