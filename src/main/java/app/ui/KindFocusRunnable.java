/*
 * Moves the kind list's selection to the first item. With items present, it only recolors that
 * item when the list's parent blocks descendant focus. Otherwise it focuses the item's holder, or,
 * when none is returned yet, hands the position to l0 and posts a KindSelectRunnable retry.
 */
package app.ui;

import android.view.ViewGroup;

public final class KindFocusRunnable implements Runnable {

    public final KindAdapter2 owner;
    public final int position;

    public KindFocusRunnable(KindAdapter2 adapter) {
        owner = adapter;
        position = 0;
    }

    @Override
    public final void run() {
        // selectedIndex becomes 0 first, even for an empty list, so marketFocusV and resumeFocusV
        // later target the first item.
        owner.selectedIndex = position;
        if (owner.count > 0) {
            if (owner.parent.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                owner.marketFocusV();
            } else {
                if (position >= 0 && position < owner.count) {
                    KindAdapter2.KindViewHolder holder = (KindAdapter2.KindViewHolder) owner.recyclerView.H(position);
                    owner.selectedHolder = holder;
                    if (holder == null) {
                        owner.recyclerView.l0(position);
                        owner.recyclerView.post(new KindSelectRunnable(owner, position));
                    } else {
                        owner.selectedIndex = position;
                        holder.handleFocus(true);
                    }
                }
            }
        }
    }

}
