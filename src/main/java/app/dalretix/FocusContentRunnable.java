/*
 * Posted by EmptyListener when focus moves from the right pane into the grid. It reopens the grid
 * root's descendants, selects the first movie and gives the grid focus.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class FocusContentRunnable implements Runnable {

    public final DalreTixFragment.EmptyListener owner;

    public FocusContentRunnable(final DalreTixFragment.EmptyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.owner.fragment.contentAdapter.setSelection(0);
        this.owner.fragment.contentList.requestFocus();
    }

}
