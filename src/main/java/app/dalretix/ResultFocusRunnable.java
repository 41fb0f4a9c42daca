package app.dalretix;

import android.view.ViewGroup;

/**
 * Posted when RIGHT leaves the search keyboard for the results. Unblocks the result area, then
 * selects the result that was selected last.
 */
public final class ResultFocusRunnable implements Runnable {
    public final VodSearchFragment.KeyItemListener owner;

    public ResultFocusRunnable(final VodSearchFragment.KeyItemListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.f.resultRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.owner.f.resultAdapter.setSelection(this.owner.f.resultAdapter.selectedPosition);
    }
}
