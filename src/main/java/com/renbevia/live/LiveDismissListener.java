package com.renbevia.live;

import android.widget.PopupWindow;

import com.rendara.utils.Utils;

/**
 * The channel list window was closed. When that happened outside hideList (the Back key closes
 * the focused window by itself), message 15 does the closing work: the hidden flag, the dropped
 * auto-hide and the index resync.
 */
public final class LiveDismissListener implements PopupWindow.OnDismissListener {
    public final LiveAct act;

    public LiveDismissListener(LiveAct act) {
        this.act = act;
    }

    @Override
    public void onDismiss() {
        if (!LiveAct.isListHide(act)) {
            Utils.sendMsg(LiveAct.getMainHandler(act), 15);
        }
    }
}
