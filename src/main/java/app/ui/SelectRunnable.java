/*
 * Retry posted by SearchKeyAdapter.setSelection: it looks up the first key's holder again and, if
 * one is now returned, records index 0 and focuses that key; otherwise selectedHolder is left
 * null.
 */
package app.ui;

import app.utils.ViewUtils;

public final class SelectRunnable implements Runnable {

    public final SearchKeyAdapter owner;
    public final int position;

    public SelectRunnable(SearchKeyAdapter adapter) {
        owner = adapter;
        position = 0;
    }

    @Override
    public final void run() {
        owner.selectedHolder =
            (SearchKeyAdapter.KeyViewHolder) owner.recyclerView.H(position);
        if (owner.selectedHolder != null) {
            owner.selectedIndex = position;
            ViewUtils.setFocus(owner.selectedHolder.itemView, true, true);
        }
    }

}
