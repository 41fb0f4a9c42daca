/*
 * Moves the kind list's selection to a position. When the list's parent blocks descendant focus,
 * it only restyles the label through marketFocusV. Otherwise it focuses the holder at that
 * position, scrolling first and deferring to FocusItemTask when the row is not laid out yet.
 */
package app.vod.ui;

import android.view.ViewGroup;

public final class FocusScrollTask implements Runnable {
    public final VodKindAdapter owner;
    public final int position;

    @Override
    public final void run() {
        // Set before marketFocusV runs, because that method looks up the holder at selectedIndex
        // and must see the new position.
        this.owner.selectedIndex = this.position;
        if (this.owner.itemCount > 0) {
            if (this.owner.parent.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                this.owner.marketFocusV();
            } else {
                if (this.position >= 0 && this.position < this.owner.itemCount) {
                    this.owner.selectedHolder = (VodKindAdapter.KindViewHolder) this.owner.recyclerView.findViewHolderForAdapterPosition(this.position);
                    if (this.owner.selectedHolder == null) {
                        // 条目尚未布局时先滚动到该位置，布局完成后再设置焦点
                        this.owner.recyclerView.scrollToPosition(this.position);
                        this.owner.recyclerView.post(new FocusItemTask(this.owner, this.position));
                    } else {
                        this.owner.selectedIndex = this.position;
                        this.owner.selectedHolder.handleFocus(true);
                    }
                }
            }
        }

        // Assigned again at the end so selectedIndex holds the position on every path, including
        // an empty list or an out-of-range position.
        this.owner.selectedIndex = this.position;
    }

    public FocusScrollTask(VodKindAdapter adapter, int i) {
        this.owner = adapter;
        this.position = i;
    }
}
