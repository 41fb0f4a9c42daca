package com.renbevia.crlive;

import android.os.Bundle;

import app.dialog.PasswordDialog;

import com.renbevia.live.LiveAct;
import com.rendara.utils.Utils;

/**
 * The live screen behind a four-digit lock: PasswordDialog is shown as soon as the screen is
 * created, and nothing plays behind it. The right code plays the current channel and opens the
 * channel list (handlePs); Back in the dialog leaves the screen.
 */
public class CRLiveAct extends LiveAct {
    public PasswordDialog passwordDialog;
    private boolean passed;

    @Override
    protected boolean mayPlay() {
        return passed;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isFinishing()) {
            passwordDialog = new PasswordDialog(this);
            passwordDialog.show();
        }
    }

    /**
     * With the right code entered, the current channel plays (message 9) and the channel list opens
     * (message 21), once the data is ready.
     */
    public void handlePs(boolean passed) {
        if (passed) {
            this.passed = true;
            Utils.sendMsg(getMainHandler(this), 9);
            Utils.sendMsg(getMainHandler(this), 21);
        }
    }
}
