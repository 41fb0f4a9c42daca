package listeners;

import android.view.View;

/**
 * Item events that the VOD list adapters pass on to every registered listener: a click, focus
 * landing on an item, a key pressed on an item, and a long press.
 */
public interface VodItemListener {
    void onItemClick(View view, int position);

    /**
     * The item at position has gained focus.
     */
    void onItemSelected(int position);

    void onItemKey(int position, int keyCode);

    /**
     * A long press; the adapters report no position with it.
     */
    void onItemLongClick();
}
