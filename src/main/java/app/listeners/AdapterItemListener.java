/*
 * Callbacks that adapters use to report focus, key and click events on a row, along with its
 * position.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

public interface AdapterItemListener{
    void onItemSelected(View focusView, int position);
    void onItemKeyCode(View v, int position, KeyEvent event, int keyCode);
    void onItemClick(View clickView, int position);
}
