/*
 * Retries the first-key focus that SearchKeyAdapter.setSelection posts. It stores the holder for
 * position 0 as selectedHolder, including null. Only when a holder exists does it record
 * selectedPosition 0 and put that key in the focused state.
 */
package app.vod.ui;

import app.ui.focus.LocaleUtils;

public final class SearchKeySelectRunnable implements Runnable {
    public final int position = 0;
    public final SearchKeyAdapter owner;

    public SearchKeySelectRunnable(SearchKeyAdapter searchKeyAdapter) {
        this.owner = searchKeyAdapter;
    }

    @Override
    public final void run() {
        this.owner.selectedHolder = (SearchKeyAdapter.SearchKeyHolder) this.owner.recyclerView.findViewHolderForAdapterPosition(this.position);
        if (this.owner.selectedHolder != null) {
            this.owner.selectedPosition = this.position;
            LocaleUtils.setFocusState(this.owner.selectedHolder.itemView, true, true);
        }
    }
}
