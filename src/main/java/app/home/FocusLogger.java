package app.home;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Objects;

/**
 * Registered on the details root view tree; receives every focus move. The two shared instances
 * differ only by mode, and any mode other than 0 takes the default branch, so mainFocusLogger
 * uses it.
 */
public final class FocusLogger implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final int mode;
    public static final FocusLogger focusLogger    = new FocusLogger(0);
    public static final FocusLogger mainFocusLogger = new FocusLogger(1);
    public FocusLogger(int mode) { this.mode = mode; }
    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        String log = String.format("onGlobalFocusChanged oldFocus=%s\nnewFocus=%s", oldFocus, newFocus);
        // The focus changes are only turned into strings; nothing else is done with them
        switch (mode) {
            case 0: Objects.toString(oldFocus); Objects.toString(newFocus); break;
            default: Objects.toString(oldFocus); Objects.toString(newFocus); break;
        }
    }
}
