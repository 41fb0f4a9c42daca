/*
 * Runnable with two focus moves on the details fragment. Mode 0 focuses the video view through
 * Utils.changeViewFocus. Any other mode lets the details root's children take focus before the
 * root itself, then focuses fullScreenBtn through ViewUtils.changeFocus.
 */
package app.home;

import com.rendara.utils.Utils;
import com.models.vod.views.medias.IjkVideoView;

import kotlin.jvm.internal.Intrinsics;
import app.utils.ViewUtils;

public final class PlayerFocusTask implements Runnable {
    public final int mode;
    public final MovieDetailsFragment2 owner;
    public PlayerFocusTask(MovieDetailsFragment2 owner, int mode) { this.mode = mode; this.owner = owner; }
    @Override
    public void run() {
        switch (mode) {
            case 0:
                MovieDetailsFragment2 this$0 = owner;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                IjkVideoView videoView = this$0.videoView;
                // Unlike the other views, videoView gets no uninitialized-property check;
                // checkNotNull throws NullPointerException if it is null.
                Intrinsics.checkNotNull(videoView);
                Utils.changeViewFocus(videoView, true, true);
                break;
            default:
                MovieDetailsFragment2 this$02 = owner;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                if (this$02.detailsRoot == null) { Intrinsics.throwUninitializedPropertyAccessException("detailsRootV"); throw null; }
                // 262144 is ViewGroup.FOCUS_AFTER_DESCENDANTS, the reverse of the
                // FOCUS_BEFORE_DESCENDANTS value that DetailsFocusTask sets.
                this$02.detailsRoot.setDescendantFocusability(262144);
                if (this$02.fullScreenBtn == null) { Intrinsics.throwUninitializedPropertyAccessException("fullScreenV"); throw null; }
                ViewUtils.changeFocus(this$02.fullScreenBtn, true, true);
                break;
        }
    }
}
