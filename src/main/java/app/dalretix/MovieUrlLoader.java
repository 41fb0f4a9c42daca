package app.dalretix;

import android.view.ViewGroup;

import app.ui.focus.LocaleUtils;

/**
 * Posted when UP leaves the top row of the search keyboard. Unblocks the keyboard-mode row above
 * the keys and puts focus on the button of the current mode (full keyboard or T9).
 */
public final class MovieUrlLoader implements Runnable {
    public final VodSearchFragment.KeyItemListener owner;

    public MovieUrlLoader(final VodSearchFragment.KeyItemListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        VodSearchFragment f = this.owner.f;
        f.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        LocaleUtils.setFocusState(f.keyRoot, true, false);
        LocaleUtils.setFocusState(f.keyType == 0 ? f.fullKeyButton : f.t9KeyButton, true, true);
    }
}
