/*
 * Shows an on-screen search keyboard from the keys array. The tokens "del", "empty" and "space"
 * become icon keys, and every other string is shown as the key's text. fullKeyboard chooses
 * between a full and a T9 key layout, which is passed through the view type. Click, focus-gain and
 * key-down events are forwarded with the key's adapter position to every registered
 * VodItemListener. setSelection focuses the first key and retries through SearchKeySelectRunnable
 * when that key is not laid out yet.
 */
package app.vod.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.coorchice.library.SuperTextView;

import app.ui.focus.LocaleUtils;
import listeners.VodItemListener;

import java.util.ArrayList;

public final class SearchKeyAdapter extends RecyclerView.Adapter {
    public SearchKeyClickListener clickListener;
    public SearchKeyFocusListener focusListener;
    public ArrayList listeners;
    public SearchKeyKeyListener keyListener;
    /**
     * Indexed by adapter position, so itemCount must not exceed keys.length.
     */
    public String[] keys;
    public LayoutInflater inflater = null;
    /**
     * Returned by getItemCount; it must be set alongside keys.
     */
    public int itemCount = 0;
    /**
     * Kept equal to listeners.size() by the add and remove methods.
     */
    public int listenerCount = 0;
    public SearchKeyHolder selectedHolder = null;
    public int selectedPosition = 0;
    /**
     * Read by getItemViewType for every position, so all keys share one layout at a time.
     */
    public boolean fullKeyboard = false;
    public RecyclerView recyclerView = null;

    /**
     * Keeps no child references. Binding casts itemView itself to SuperTextView, so both key
     * layouts need one as their root.
     */
    public static final class SearchKeyHolder extends RecyclerView.ViewHolder {
        public SearchKeyHolder(View view) {
            super(view);
        }
    }

    public static final class SearchKeyClickListener implements View.OnClickListener {
        public SearchKeyAdapter owner;

        public SearchKeyClickListener(SearchKeyAdapter searchKeyAdapter) {
            this.owner = searchKeyAdapter;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            SearchKeyAdapter searchKeyAdapter = this.owner;
            if (searchKeyAdapter == null) {
                return;
            }
            // Listener exceptions are swallowed, and later listeners in the list are skipped.
            try {
                int clickPosition = searchKeyAdapter.recyclerView.getChildAdapterPosition(view);
                int size = this.owner.listenerCount;
                for (int i = 0; i < size; i++) {
                    ((VodItemListener) this.owner.listeners.get(i)).onItemClick(view, clickPosition);
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class SearchKeyFocusListener implements View.OnFocusChangeListener {
        public SearchKeyAdapter owner;

        public SearchKeyFocusListener(SearchKeyAdapter searchKeyAdapter) {
            this.owner = searchKeyAdapter;
        }

        @Override // android.view.View.OnFocusChangeListener
        public final void onFocusChange(View view, boolean hasFocus) {
            SearchKeyAdapter searchKeyAdapter = this.owner;
            if (searchKeyAdapter == null) {
                return;
            }
            // Only focus gains are forwarded.
            if (hasFocus) {
                try {
                    int focusChangePosition = searchKeyAdapter.recyclerView.getChildAdapterPosition(view);
                    int size = this.owner.listenerCount;
                    for (int i = 0; i < size; i++) {
                        ((VodItemListener) this.owner.listeners.get(i)).onItemSelected(focusChangePosition);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public static final class SearchKeyKeyListener implements View.OnKeyListener {
        public SearchKeyAdapter owner;

        public SearchKeyKeyListener(SearchKeyAdapter searchKeyAdapter) {
            this.owner = searchKeyAdapter;
        }

        @Override // android.view.View.OnKeyListener
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Key-down events reach all listeners. False is returned in every case, so no key is
            // consumed here.
            if (keyEvent.getAction() != KeyEvent.ACTION_UP && this.owner != null) {
                try {
                    int keyPosition = this.owner.recyclerView.getChildAdapterPosition(view);
                    int size = this.owner.listenerCount;
                    for (int i = 0; i < size; i++) {
                        ((VodItemListener) this.owner.listeners.get(i)).onItemKey(keyPosition, keyCode);
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Unlike GridAdapter, no particular layout manager is required. The listeners are built once
     * and shared by every key view.
     */
    public SearchKeyAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.inflater = LayoutInflater.from(this.recyclerView.getContext());
        if (this.clickListener != null) {
            this.clickListener.owner = null;
            this.clickListener = null;
        }
        if (this.keyListener != null) {
            this.keyListener.owner = null;
            this.keyListener = null;
        }
        if (this.focusListener != null) {
            this.focusListener.owner = null;
            this.focusListener = null;
        }
        this.clickListener = new SearchKeyClickListener(this);
        this.keyListener = new SearchKeyKeyListener(this);
        this.focusListener = new SearchKeyFocusListener(this);
        this.listeners = new ArrayList();
    }

    public void addRvItemListener(VodItemListener vodItemListener) {
        // Ignores null and already registered listeners.
        if (vodItemListener != null && this.listeners != null && this.listeners.indexOf(vodItemListener) < 0) {
            this.listeners.add(vodItemListener);
            this.listenerCount++;
        }
    }

    public void delVodKindListener(VodItemListener vodItemListener) {
        // Removes a registered listener and decrements listenerCount in step.
        if (vodItemListener != null && this.listeners != null && this.listeners.indexOf(vodItemListener) >= 0) {
            this.listeners.remove(vodItemListener);
            this.listenerCount--;
        }
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    // the view type is the layout id, chosen by keyboard mode
    @Override
    public final int getItemViewType(int i) {
        return this.fullKeyboard ? R.layout.vod_search_key_full_item : R.layout.vod_search_key_t9_item;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SearchKeyHolder searchKeyHolder = (SearchKeyHolder) viewHolder;
        // keys[i] must be non-null for the equals calls below.
        String keyStr = this.keys[i];
        SuperTextView itemView = (SuperTextView) searchKeyHolder.itemView;
        // Tokens are matched case-sensitively, so "DEL" is shown as text. setShowState(true)
        // switches the key to show the given drawable.
        if (keyStr.equals("del")) {
            itemView.setShowState(true);
            itemView.setDrawable(R.drawable.search_backspace);
        } else if (keyStr.equals("empty")) {
            itemView.setShowState(true);
            itemView.setDrawable(R.drawable.search_clear);
        } else if (keyStr.equals("space")) {
            itemView.setShowState(true);
            itemView.setDrawable(R.drawable.search_space);
        } else {
            // Text keys turn the drawable display off and show keyStr, e.g. "a" or "1".
            itemView.setShowState(false);
            itemView.setText(keyStr);
        }
        // Listeners are set on every bind because key views are reused.
        searchKeyHolder.itemView.setOnClickListener(this.clickListener);
        searchKeyHolder.itemView.setOnFocusChangeListener(this.focusListener);
        searchKeyHolder.itemView.setOnKeyListener(this.keyListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is the layout id returned by getItemViewType, inflated directly.
        return new SearchKeyHolder(this.inflater.inflate(viewType, viewGroup, false));
    }

    /**
     * Focuses position 0 when there is at least one key. If recyclerView has no holder yet,
     * scrollToPosition is called and SearchKeySelectRunnable retries after a post.
     */
    public final void setSelection(int i) {
        int firstPosition = 0;
        if (this.itemCount > 0) {
            // selectedHolder is replaced with the lookup result even when that result is null.
            this.selectedHolder = (SearchKeyHolder) this.recyclerView.findViewHolderForAdapterPosition(firstPosition);
            if (this.selectedHolder == null) {
                this.recyclerView.scrollToPosition(firstPosition);
                // The post lets the scroll take effect before the retry, and the runnable always
                // targets position 0.
                this.recyclerView.post(new SearchKeySelectRunnable(this));
            } else {
                this.selectedPosition = firstPosition;
                LocaleUtils.setFocusState(this.selectedHolder.itemView, true, true);
            }
        }
    }
}
