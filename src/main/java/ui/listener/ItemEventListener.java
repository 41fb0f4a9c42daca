/*
 * Callbacks for selecting an item range, clicking an item and changing page.
 */
package ui.listener;

import android.view.View;

public interface ItemEventListener {
    void onRangeSelected(int start, int end);
    void onItemClick(View v, int position);
    void onPageChanged(int page);
}
