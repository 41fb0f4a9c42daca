/*
 * Runnable that moves focus onto the details fragment's full-screen button through
 * ViewUtils.changeFocus with both flags true. Mode 0 does only that. Any other mode first turns
 * off the movie adapter's focus border and lets the details root take focus ahead of its children.
 * A null fullScreenBtn or detailsRoot raises an uninitialized-property exception naming the Kotlin
 * property, so the task must run only after the fragment has bound those views.
 */
package app.home;

import app.ui.MovieAdapter2;
import kotlin.jvm.internal.Intrinsics;
import app.utils.ViewUtils;

public final class DetailsFocusTask implements Runnable {
    /**
     * Selects the branch in run: 0 for the plain focus move, every other value for the
     * border-and-root variant.
     */
    public final int mode;
    public final MovieDetailsFragment2 owner;
    public DetailsFocusTask(MovieDetailsFragment2 owner, int mode) { this.mode = mode; this.owner = owner; }
    @Override
    public void run() {
        switch (mode) {
            case 0:
                MovieDetailsFragment2 this$0 = owner;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                if (this$0.fullScreenBtn == null) { Intrinsics.throwUninitializedPropertyAccessException("fullScreenV"); throw null; }
                ViewUtils.changeFocus(this$0.fullScreenBtn, true, true);
                break;
            default:
                MovieDetailsFragment2 this$02 = owner;
                Intrinsics.checkNotNullParameter(this$02, "$it");
                MovieAdapter2 adapter = this$02.movieAdapter;
                // With no adapter yet, the border step is skipped rather than failing.
                if (adapter != null) adapter.setFocusBorderVisibility(false);

                if (this$02.detailsRoot == null) { Intrinsics.throwUninitializedPropertyAccessException("detailsRootV"); throw null; }
                // 131072 is ViewGroup.FOCUS_BEFORE_DESCENDANTS, so the root is offered focus
                // before any of its children.
                this$02.detailsRoot.setDescendantFocusability(131072);
                if (this$02.fullScreenBtn == null) { Intrinsics.throwUninitializedPropertyAccessException("fullScreenV"); throw null; }
                ViewUtils.changeFocus(this$02.fullScreenBtn, true, true);
                break;
        }
    }
}
