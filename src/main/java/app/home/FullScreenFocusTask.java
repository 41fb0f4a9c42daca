/*
 * Runnable on the details fragment with two modes. Mode 0 clicks the full-screen button, but only
 * while playback is prepared, not paused and not already full screen. Any other mode just gives
 * that button focus through ViewUtils.changeFocus.
 */
package app.home;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.utils.ViewUtils;

public final class FullScreenFocusTask implements Runnable {
    public final int mode;
    public final MovieDetailsFragment2 owner;
    public FullScreenFocusTask(MovieDetailsFragment2 owner, int mode) { this.mode = mode; this.owner = owner; }
    @Override
    public void run() {
        switch (mode) {
            case 0:
                MovieDetailsFragment2 this$0 = owner;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // All three flags must agree. For example, prepared=true, paused=false and
                // fullScreen=false clicks, while any other mix does nothing.
                if (!this$0.paused && this$0.prepared && !this$0.fullScreen) {
                    try {
                        View view = this$0.fullScreenBtn;
                        if (view == null) { Intrinsics.throwUninitializedPropertyAccessException("fullScreenV"); throw null; }
                        view.performClick();
                    } catch (Exception e2) {
                        e2.getMessage();
                    }
                }
                break;
            default:
                MovieDetailsFragment2 this$02 = owner;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                if (this$02.fullScreenBtn == null) { Intrinsics.throwUninitializedPropertyAccessException("fullScreenV"); throw null; }
                ViewUtils.changeFocus(this$02.fullScreenBtn, true, true);
                break;
        }
    }
}
