/*
 * Posted by MovieListener when LEFT leaves the grid's first column. It reopens the right root's
 * descendants, then asks the right adapter to restore focus.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class ResumeMenuFocusRunnable implements Runnable {

    public final DalreTixFragment.MovieListener owner;

    public ResumeMenuFocusRunnable(final DalreTixFragment.MovieListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.owner.fragment.kindRightAdapter.resumeFocusV();
    }

}
