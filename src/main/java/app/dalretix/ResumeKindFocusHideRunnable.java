/*
 * Posted by KindListener when RIGHT leaves the kind list. It asks the right adapter to restore
 * focus first, then reopens the right root's descendants.
 */
package app.dalretix;

import android.view.ViewGroup;

public final class ResumeKindFocusHideRunnable implements Runnable {

    public final DalreTixFragment.KindListener owner;

    public ResumeKindFocusHideRunnable(final DalreTixFragment.KindListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.fragment.kindRightAdapter.resumeFocusV();
        this.owner.fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

}
