/*
 * Posted by EmptyListener on LEFT. It reopens the left root's descendants first, then asks the
 * left adapter to restore focus.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class ResumeKindFocusRunnable implements Runnable {

    public final DalreTixFragment.EmptyListener owner;

    public ResumeKindFocusRunnable(final DalreTixFragment.EmptyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.owner.fragment.kindLeftAdapter.resumeFocusV();
    }

}
