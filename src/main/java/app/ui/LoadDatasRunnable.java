/*
 * Clamps VodKindAdapter's selectedIndex into range and, when the adapter has items and its list
 * does not block descendant focus, reselects that index.
 */
package app.ui;

import android.view.ViewGroup;

public final class LoadDatasRunnable implements Runnable {

    public final VodKindAdapter owner;

    public LoadDatasRunnable(VodKindAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void run() {
        android.support.v4.media.b_2.o(android.support.v4.media.b_2.i("loadDatas "), owner.selectedIndex, "h");
        // For example, count 5 with index 7 gives 4, and count 0 with index 3 gives -1; the count
        // check below then skips selection.
        if (owner.selectedIndex < 0) {
            owner.selectedIndex = 0;
        } else if (owner.selectedIndex >= owner.count) {
            owner.selectedIndex = owner.count - 1;
        }

        if (owner.count > 0 && owner.recyclerView.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            owner.setSelection(owner.selectedIndex);
        }
    }
}
