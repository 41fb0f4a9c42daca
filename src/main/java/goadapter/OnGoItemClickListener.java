package goadapter;

import android.view.View;

/**
 * Click callback of the home screen's movie row (homeadapter.MalayCommAdapter). A listener that
 * does not override onItemClick ignores clicks.
 */
public interface OnGoItemClickListener {
    default void onItemClick(View view, int position) {
    }
}
