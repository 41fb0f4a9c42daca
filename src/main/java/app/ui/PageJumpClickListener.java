/*
 * On click, and only if the adapter has a click listener, casts that listener to
 * ItemClickForwarder. It then sends a Bundle whose "jump_page_no" entry holds the stored row
 * position to the forwarder's handler through Utils.sendMsg with code 60. A listener of any other
 * type makes the cast throw ClassCastException.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.rendara.utils.Utils;

import app.listeners.PageJumpListener;
import app.ui2.ItemClickForwarder;

public final class PageJumpClickListener implements View.OnClickListener {
    public final PageJumpAdapter adapter;
    public final int page;
    public PageJumpClickListener(PageJumpAdapter adapter, int page) {
        this.adapter = adapter;
        this.page = page;
    }
    @Override
    public final void onClick(View view) {
        PageJumpListener listener = adapter.itemClickListener;
        if (listener != null) {
            ItemClickForwarder forwarder = (ItemClickForwarder) listener;
            Bundle bundle = new Bundle();
            bundle.putInt("jump_page_no", page);
            Utils.sendMsg(forwarder.handler, bundle, 60);
        }
    }
}
