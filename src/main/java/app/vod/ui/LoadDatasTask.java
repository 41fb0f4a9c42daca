/*
 * Clamps a MoviesPageAdapter's focusedIndex into its item range. When there are items and the
 * parent lets descendants take focus, it then selects that item through setSelection.
 */
package app.vod.ui;

import com.rendara.utils.MLog;
import android.view.ViewGroup;

public final class LoadDatasTask implements Runnable {
    public final MoviesPageAdapter host;

    @Override
    public final void run() {
        MLog.d("i", "loadDatas " + host.focusedIndex);
        if (host.focusedIndex < 0) {
            host.focusedIndex = 0;
        } else if (host.focusedIndex >= host.itemCount) {
            host.focusedIndex = host.itemCount-1;
        }
        if (host.itemCount > 0 && host.parent.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            host.setSelection(host.focusedIndex);
        }
    }

    public LoadDatasTask(MoviesPageAdapter adapter) {
        this.host = adapter;
    }
}
