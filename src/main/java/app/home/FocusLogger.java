package app.home;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Registered on the details root view tree; receives every focus move.
 */
public final class FocusLogger implements ViewTreeObserver.OnGlobalFocusChangeListener {
    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        String log = String.format("onGlobalFocusChanged oldFocus=%s\nnewFocus=%s", oldFocus, newFocus);
    }
}
