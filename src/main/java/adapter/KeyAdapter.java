/*
 * Binds key labels to a RecyclerView of text items. count, not keys.length, sets how many keys
 * exist, so keys must hold at least count entries. Each holder reads the adapter's one shared
 * listener list, so listeners added later also reach holders already created.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;

import java.util.ArrayList;
import java.util.List;

import app.listeners.AdapterItemListener;
import app.ui.ItemHolder;

/**
 * On-screen keyboard of the search page: one key per entry of keys, count keys shown. fullMode
 * marks the full keyboard (every letter a key).
 */
public final class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.KeyHolder> {

    public final RecyclerView recyclerView;
    public final ArrayList<AdapterItemListener> listeners = new ArrayList<>();
    public String[] keys = new String[0];
    public boolean fullMode;
    public int count;
    public int selectedPosition;

    public KeyAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void addRvItemListener(AdapterItemListener listener) {
        // Null and duplicate listeners are dropped, so each listener is notified once per event.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** Focuses the key at pos once it is laid out. */
    public void setSelection(int pos) {
        // With count 10, positions -1 and 10 are ignored and leave selectedPosition unchanged.
        if (pos < 0 || pos >= count) return;
        selectedPosition = pos;
        ItemHolder.focusWhenLaidOut(recyclerView, pos);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public KeyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeyHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.go_search_key_item, parent, false));
    }

    @Override
    public void onBindViewHolder(KeyHolder holder, int position) {
        // A position below count with no matching entry in keys throws
        // ArrayIndexOutOfBoundsException.
        holder.textView.setText(keys[position]);
    }

    public static final class KeyHolder extends ItemHolder {
        public final KeyAdapter adapter;
        public final TextView textView;

        public KeyHolder(KeyAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            // The cast needs the item layout's root view to be a TextView.
            textView = (TextView) itemView;
        }

        @Override
        protected List<AdapterItemListener> listeners() {
            // The adapter's own list is returned, not a copy.
            return adapter.listeners;
        }
    }
}
