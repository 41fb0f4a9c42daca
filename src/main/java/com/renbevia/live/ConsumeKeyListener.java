/*
 * Returns false for every key, so views given this listener pass all keys on to their normal
 * handling.
 */
package com.renbevia.live;

import android.view.KeyEvent;
import android.view.View;

public final class ConsumeKeyListener implements View.OnKeyListener {

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        keyEvent.getAction();
        return false;
    }
}
