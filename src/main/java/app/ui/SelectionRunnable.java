/*
 * Runs a selection later, usually posted to a view's queue. Mode 0 calls setSelection on an
 * EpisodeAdapter. Any other mode selects a row on a KindAdapter2: if the parent blocks descendant
 * focus it records the position and calls marketFocusV; otherwise, for an in-range position, it
 * focuses the holder or scrolls and posts a KindSelectRunnable. On that path selectedPosition ends
 * up equal to position whether or not anything was focused.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.vod.ui.KindAdapter2;
import app.vod.ui.KindSelectRunnable;

public final class SelectionRunnable implements Runnable {
    public final RecyclerView.Adapter target;
    public final int position;
    public final int mode;

    public SelectionRunnable(RecyclerView.Adapter target, int position, int mode) {
        this.mode = mode;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                EpisodeAdapter adapter = (EpisodeAdapter) target;
                adapter.setSelection(position);
                break;
            default:
                KindAdapter2 kindAdapter = (KindAdapter2) target;
                int position = this.position;
                if (kindAdapter.itemCount > 0) {
                    // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    if (kindAdapter.parentView.getDescendantFocusability() == 393216) {
                        kindAdapter.selectedPosition = position;
                        kindAdapter.marketFocusV();
                    } else if (position >= 0 && position < kindAdapter.itemCount) {
                        kindAdapter.selectedHolder = (KindAdapter2.KindHolder) kindAdapter.recyclerView.H(position);
                        KindAdapter2.KindHolder holder = kindAdapter.selectedHolder;
                        // With no holder, l0 is called with the position and a KindSelectRunnable
                        // is posted to retry the selection from the view's queue.
                        if (holder == null) {
                            kindAdapter.recyclerView.l0(position);
                            RecyclerView rv = kindAdapter.recyclerView;
                            rv.post(new KindSelectRunnable(kindAdapter, position));
                        } else {
                            kindAdapter.selectedPosition = position;
                            holder.handleFocus(true);
                        }
                    }
                }
                // Runs on every path of this branch, including an empty adapter and out-of-range
                // positions.
                kindAdapter.selectedPosition = position;
                break;
        }
    }
}
