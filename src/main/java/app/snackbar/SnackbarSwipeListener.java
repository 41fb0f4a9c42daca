/*
 * Implements a SwipeDismissBehavior callback interface and holds a BaseTransientBottomBar in a
 * public field.
 */
package app.snackbar;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarSwipeListener implements SwipeDismissBehavior.b_2 {
    public BaseTransientBottomBar snackbar;

    public final void a(View view) {
        throw null;
    }
}
