/*
 * Adds system window insets to a view's initial relative padding and applies the result. The
 * bottom inset always grows the bottom padding, while the left and right insets go to start and
 * end according to layout direction. The insets are returned unchanged, so later handlers still
 * see them.
 */
package app.inset;

import android.view.View;

import com.google.android.material.internal.ViewUtils;

import androidx.core.view.WindowInsetsCompat;

public final class InsetPaddingListener implements ViewUtils.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat insets, final ViewUtils.RelativePadding initialPadding) {
        initialPadding.bottom += insets.getSystemWindowInsetBottom();
        int layoutDirection = 0;
        // A layout direction of 1 is View.LAYOUT_DIRECTION_RTL.
        if (view.getLayoutDirection() == 1) {
            layoutDirection = 1;
        }
        final int left = insets.getSystemWindowInsetLeft();
        final int right = insets.getSystemWindowInsetRight();
        final ViewUtils.RelativePadding padding = initialPadding;
        final int start = padding.start;
        int offset;
        // In right-to-left layout, start sits on the right, so start gets the right inset and end
        // gets the left one. For example, left 0 and right 48 in RTL add 48 to start and 0 to end.
        if (layoutDirection != 0) {
            offset = right;
        } else {
            offset = left;
        }
        padding.start = start + offset;
        padding.end += ((layoutDirection == 0) ? right : left);
        padding.applyToView(view);
        return insets;
    }
}
