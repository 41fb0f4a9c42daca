package listeners;

import android.view.View;

/**
 * Callbacks of the poster row adapter (app.vod.ui.MovieListAdapter): a click with the item view
 * and its position, a key press (key-down only, with the key code), and focus gained on a
 * position.
 */
public interface MovieItemListener {
    void onItemClick(View view, int position);

    void onItemKey(int keyCode);

    void onItemFocus(int position);
}
