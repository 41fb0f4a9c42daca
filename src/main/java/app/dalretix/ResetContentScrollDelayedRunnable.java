/*
 * Runs 100 ms after an UP page load starts. Unless a clear has detached the grid's adapter, it
 * scrolls the grid to the top, selects item 0 and focuses the grid.
 */
package app.dalretix;

public final class ResetContentScrollDelayedRunnable implements Runnable {

    public final DalreTixFragment.MovieListener owner;

    public ResetContentScrollDelayedRunnable(final DalreTixFragment.MovieListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.fragment.contentList.getAdapter() != null) {
            this.owner.fragment.contentList.scrollToPosition(0);
            this.owner.fragment.contentAdapter.setSelection(0);
            this.owner.fragment.contentList.requestFocus();
        }
    }
}
