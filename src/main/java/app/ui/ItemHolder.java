package app.ui;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.listeners.AdapterItemListener;

/**
 * A list item that passes its clicks, key presses (not releases; keys are not consumed) and focus
 * gains to its adapter's AdapterItemListeners, with its position.
 */
public abstract class ItemHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener {

    protected ItemHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnKeyListener(this);
        itemView.setOnFocusChangeListener(this);
    }

    /** Scrolls the list to pos and focuses its item once it is laid out. */
    public static void focusWhenLaidOut(RecyclerView recyclerView, int pos) {
        recyclerView.scrollToPosition(pos);
        recyclerView.post(() -> {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
            if (holder != null) holder.itemView.requestFocus();
        });
    }

    /** The adapter's listeners; null once it has released them. */
    protected abstract List<AdapterItemListener> listeners();

    private List<AdapterItemListener> listenersNow() {
        List<AdapterItemListener> listeners = listeners();
        return listeners == null ? new ArrayList<AdapterItemListener>() : new ArrayList<>(listeners);
    }

    @Override
    public void onClick(View v) {
        int pos = getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        for (AdapterItemListener l : listenersNow()) l.onItemClick(v, pos);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int pos = getAdapterPosition();
        if (event.getAction() != KeyEvent.ACTION_DOWN || pos == RecyclerView.NO_POSITION) return false;
        for (AdapterItemListener l : listenersNow()) l.onItemKeyCode(v, pos, event, keyCode);
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int pos = getAdapterPosition();
        if (!hasFocus || pos == RecyclerView.NO_POSITION) return;
        for (AdapterItemListener l : listenersNow()) l.onItemSelected(v, pos);
    }
}
