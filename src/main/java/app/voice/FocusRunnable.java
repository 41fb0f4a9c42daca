/*
 * Posted to a view so it moves focus on a later pass of the main thread. Target 0 refocuses the
 * fragment's remembered view; any other value focuses the grid's first child.
 */
package app.voice;

public final class FocusRunnable implements Runnable {
    public final int target;
    public final VoiceResultFragment fragment;

    public FocusRunnable(VoiceResultFragment voiceResultFragment, int target) {
        this.target = target;
        this.fragment = voiceResultFragment;
    }

    @Override
    public final void run() {
        switch (this.target) {
            case 0:
                // onCreateView posts target 0 only after checking that pendingFocusView is
                // non-null.
                this.fragment.pendingFocusView.requestFocus();
                return;
            default:
                this.fragment.gridView.getChildAt(0).requestFocus();
                return;
        }
    }
}
