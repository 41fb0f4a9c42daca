/*
 * Adapter for an on-screen search keyboard: each string in keys becomes one key item, shown as
 * text or, for three special names, as an icon. Clicks, focus gains and non-release key events on
 * any key go to registered AdapterItemListener objects. Three shared listener objects handle this;
 * they get the key's position through recyclerView and loop up to listenerCount. keys, count and
 * fullLayout are public fields set from outside; fullLayout picks between two item layouts, and
 * setSelection with SelectRunnable puts focus on the first key.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.coorchice.library.SuperTextView;
import com.utils.AppMain;

import app.listeners.AdapterItemListener;
import app.utils.ViewUtils;

import java.util.ArrayList;

public final class SearchKeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String[] keys;
    public KeyViewHolder selectedHolder;
    /**
     * Raw list of AdapterItemListener entries; the add and remove methods keep listenerCount equal
     * to its size, and that count bounds every dispatch loop.
     */
    public ArrayList listeners;
    public LayoutInflater inflater;

    public KeyClickListener clickListener;
    public KeyFocusListener focusListener;
    public KeyKeyListener keyListener;

    public RecyclerView recyclerView;
    /**
     * count is the item count and is not derived from keys here; it must not exceed keys.length,
     * since onBindViewHolder indexes the array directly.
     */
    public int selectedIndex, listenerCount, count;
    public boolean fullLayout;


    public SearchKeyAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(AppMain.ctx());
        if (clickListener != null) {
            clickListener.owner = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.owner = null;
            keyListener = null;
        }
        if (focusListener != null) {
            focusListener.owner = null;
            focusListener = null;
        }

        clickListener = new KeyClickListener(this);
        keyListener = new KeyKeyListener(this);
        focusListener = new KeyFocusListener(this);
        listeners = new ArrayList();
    }

    public void addRvItemListener(AdapterItemListener listener) {
        if (listener != null && listeners != null) {
            // An entry equal to one already held is ignored, so a listener registered twice is
            // still called once per event.
            if (listeners.indexOf(listener) < 0) {
                listeners.add(listener);
                ++listenerCount;
            }
        }
    }

    public void delVodKindListener(AdapterItemListener listener) {
        if (listener != null && listeners != null) {
            if (listeners.indexOf(listener) >= 0) {
                listeners.remove(listener);
                --listenerCount;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
        // The view type is itself a layout id from getItemViewType, so it is inflated as is.
        return new KeyViewHolder(inflater.inflate(vt, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final KeyViewHolder keyViewHolder = (KeyViewHolder) holder;
        String key = keys[position];
        SuperTextView sTextView = (SuperTextView) keyViewHolder.itemView;
        // The names del, empty and space show the backspace, clear and space icons with
        // setShowState(true); any other string is shown as its own text with that state off. A
        // null entry in keys throws here.
        if (key.equals("del")) {
            sTextView.setShowState(true);
            sTextView.setDrawable(R.drawable.search_backspace);
        } else if (key.equals("empty")) {
            sTextView.setShowState(true);
            sTextView.setDrawable(R.drawable.search_clear);
        } else if (key.equals("space")) {
            sTextView.setShowState(true);
            sTextView.setDrawable(R.drawable.search_space);
        } else {
            sTextView.setShowState(false);
            sTextView.setText(key);
        }
        // Listeners are reattached on every bind, so every recycled view carries this adapter's
        // shared objects.
        keyViewHolder.itemView.setOnClickListener(clickListener);
        keyViewHolder.itemView.setOnFocusChangeListener(focusListener);
        keyViewHolder.itemView.setOnKeyListener(keyListener);
    }

    @Override
    public final int getItemViewType(int position) {
        // Because the type is a layout id, flipping fullLayout makes items created or rebound
        // afterwards use the other layout, while items already bound keep theirs.
        return fullLayout ? R.layout.go_search_key_full_item : R.layout.go_search_key_t9_item;
    }

    @Override
    public final int getItemCount() {
        return count;
    }

    public static final class KeyViewHolder extends RecyclerView.ViewHolder {

        public KeyViewHolder(View itemView) {
            super(itemView);
        }

    }

    public static final class KeyClickListener implements View.OnClickListener {

        public SearchKeyAdapter owner;

        public KeyClickListener(SearchKeyAdapter adapter) {
            owner = adapter;
        }

        @Override
        public final void onClick(View v) {
            if (owner == null) {
                return;
            }
            try {
                // An exception thrown by any listener ends the loop silently, so listeners after
                // it miss that click.
                int pos = owner.recyclerView.L(v);
                int count = owner.listenerCount;
                for (int i = 0; count > i; ++i) {
                    ((AdapterItemListener) owner.listeners.get(i)).onItemClick(v, pos);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static final class KeyFocusListener implements View.OnFocusChangeListener {

        public SearchKeyAdapter owner;

        public KeyFocusListener(SearchKeyAdapter adapter) {
            owner = adapter;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (owner == null) {
                return;
            }
            // Only focus gain is reported; losing focus dispatches nothing.
            if (hasFocus) {
                try {
                    int pos = owner.recyclerView.L(v);
                    int count = owner.listenerCount;
                    for (int i = 0; count > i; ++i) {
                        ((AdapterItemListener) owner.listeners.get(i)).onItemSelected(v, pos);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static final class KeyKeyListener implements View.OnKeyListener {

        public SearchKeyAdapter owner;

        public KeyKeyListener(SearchKeyAdapter adapter) {
            owner = adapter;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Release events are dropped, and false is returned so default key handling, such as
            // focus movement, still runs.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                if (owner != null) {
                    try {
                        int pos = owner.recyclerView.L(v);
                        int count = owner.listenerCount;
                        for (int i = 0; count > i; ++i) {
                            ((AdapterItemListener) owner.listeners.get(i)).onItemKeyCode(v, pos, event, keyCode);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            return false;
        }
    }

    // always moves the selection to the first key
    public final void setSelection(final int position) {
        // With count 0, the call does nothing.
        if (count > 0) {
            selectedHolder = (KeyViewHolder) recyclerView.H(0);
            // When no holder comes back for position 0, that position is passed to l0 and
            // SelectRunnable is posted to look again after the queued work has run.
            if (selectedHolder == null) {
                recyclerView.l0(0);
                recyclerView.post(new SelectRunnable(this));
            } else {
                // The holder was found at once, so the index and focus move immediately.
                selectedIndex = 0;
                ViewUtils.setFocus(selectedHolder.itemView, true, true);
            }
        }
    }

}
