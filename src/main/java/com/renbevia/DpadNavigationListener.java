/*
 * Moves D-pad focus between MainActivity's sections. Up scrolls the vod view into view and queues
 * DescendantFocusTask. Down blocks focus inside the new-recommend root, opens focus in the malay
 * root, then queues MainListResetTask. Other key codes and the index argument are ignored.
 */
package com.renbevia;

import app.ui.focus.LocaleUtils;
import navigation.KeyNavCallback;

public final class DpadNavigationListener implements KeyNavCallback {
    public final MainActivity mainActivity;

    public DpadNavigationListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override // navigation.KeyNavCallback
    public final void onKeyNavigation(int index, int keyCode) {
        // 19 = KEYCODE_DPAD_UP, 20 = KEYCODE_DPAD_DOWN
        if (keyCode == 19) {
            MainActivity mainActivity = this.mainActivity;
            MainActivity.scrollIntoView(mainActivity, MainActivity.getVodV(mainActivity));
            // Posting runs the task on a later pass of the UI thread, after the scroll call above
            // has been issued.
            MainActivity.getScrollView(this.mainActivity).post(new DescendantFocusTask(this));
        } else if (keyCode == 20) {
            LocaleUtils.setFocusState(MainActivity.getNewVodRecommendRootV(this.mainActivity), false, false);
            // 393216 = FOCUS_BLOCK_DESCENDANTS, 262144 = FOCUS_AFTER_DESCENDANTS
            MainActivity.getNewVodRecommendRootV(this.mainActivity).setDescendantFocusability(393216);
            MainActivity.getMalayVodRecommendRootV(this.mainActivity).setDescendantFocusability(262144);
            LocaleUtils.setFocusState(MainActivity.getMalayVodRecommendRootV(this.mainActivity), true, false);
            // The task is posted after both roots' focusability has been switched, so it runs
            // against the updated focus settings.
            MainActivity.getMalayVodRecommendRv(this.mainActivity).post(new MainListResetTask(this));
        }
    }
}
