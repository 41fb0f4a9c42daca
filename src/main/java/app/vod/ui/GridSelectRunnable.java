/*
 * Posted task that sets GridAdapter's selectedPosition to 0. Then, if the grid has items and its
 * parent allows descendant focus, it calls setSelection(0) to focus and highlight the first card.
 */
package app.vod.ui;

import android.view.ViewGroup;

public final class GridSelectRunnable implements Runnable {
    public final GridAdapter owner;
    public final int position = 0;

    public GridSelectRunnable(GridAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void run() {
        this.owner.selectedPosition = this.position;
        // 393216 is FOCUS_BLOCK_DESCENDANTS: no selection while the parent blocks focus
        if (this.owner.itemCount > 0 && this.owner.parentView.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            this.owner.setSelection(this.position);
        }
    }
}
