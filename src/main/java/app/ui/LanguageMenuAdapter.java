/*
 * Lists the supported language names read from a string-array resource, with a second array of
 * tags loaded next to it. Clicks, focus gains and key-downs on rows are sent on to every
 * registered AdapterItemListener along with the row's adapter position. The row count is fixed at
 * construction from the length of the names array. The three listener objects are shared by all
 * rows and read recyclerView, which is set only when the adapter is attached.
 */
package app.ui;

import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.coorchice.library.SuperTextView;

import java.util.ArrayList;

import app.listeners.AdapterItemListener;

public final class LanguageMenuAdapter extends RecyclerView.Adapter {
    /**
     * Receives row events in insertion order; listenerCount is kept equal to its size by the add
     * and remove methods.
     */
    public ArrayList rvItemListeners;
    public RecyclerView recyclerView;
    public LanguageClickListener clickListener;
    public LanguageKeyListener keyListener;
    public LanguageFocusListener focusListener;
    public String[] languageTags;
    /**
     * Fixed to the number of language names when the adapter is built; getItemCount returns it.
     */
    public int count;
    public int listenerCount;
    public String[] languageNames;

    public static final class LanguageClickListener implements View.OnClickListener {
        public LanguageMenuAdapter adapter;

        public LanguageClickListener(LanguageMenuAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public final void onClick(View view) {
            if (adapter == null) {
                return;
            }
            // An exception from one listener is logged, and later listeners still receive that click.
            try {
                // If recyclerView is still null, this line throws and the outer catch logs it, so
                // no listener is called for that click.
                int idx = adapter.recyclerView.getChildAdapterPosition(view);
                int size = adapter.listenerCount;
                for (int i = 0; i < size; i++) {
                    try {
                        ((AdapterItemListener) adapter.rvItemListeners.get(i)).onItemClick(view, idx);
                    } catch (Exception e) {
                        Log.w("LanguageMenuAdapter", "Item listener failed on click", e);
                    }
                }
            } catch (Exception e) {
                // Only the position lookup and the listenerCount read can reach this handler,
                // because each listener call has its own catch.
                Log.w("LanguageMenuAdapter", "Row click could not be dispatched", e);
            }
        }
    }

    public static final class LanguageFocusListener implements View.OnFocusChangeListener {
        public LanguageMenuAdapter adapter;


        public LanguageFocusListener(LanguageMenuAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (adapter == null) {
                return;
            }
            // Unlike click handling, failures here are swallowed without logging, and one failing
            // listener stops the rest.
            try {
                int idx = adapter.recyclerView.getChildAdapterPosition(view);
                LanguageMenuAdapter.LanguageViewHolder holder = (LanguageMenuAdapter.LanguageViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(idx);
                // Only gaining focus is reported to listeners.
                if (hasFocus) {
                    int size = adapter.listenerCount;
                    for (int i = 0; i < size; i++) {
                        ((AdapterItemListener) adapter.rvItemListeners.get(i)).onItemSelected(view, idx);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class LanguageKeyListener implements View.OnKeyListener {
        public LanguageMenuAdapter adapter;


        public LanguageKeyListener(LanguageMenuAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Every action except ACTION_UP is forwarded. Returning false lets the view's default
            // key handling still run.
            if (event.getAction() != KeyEvent.ACTION_UP && adapter != null) {
                try {
                    int idx = adapter.recyclerView.getChildAdapterPosition(view);
                    int size = adapter.listenerCount;
                    for (int i = 0; i < size; i++) {
                        ((AdapterItemListener) adapter.rvItemListeners.get(i)).onItemKeyCode(view, idx, event, keyCode);
                    }
                } catch (Exception e) {
                }
            }
            return false;
        }
    }

    public static final class LanguageViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView label;

        public LanguageViewHolder(View view) {
            super(view);
            // The label is a child view found by id inside the inflated row, not the row itself.
            label = (SuperTextView) view.findViewById(R.id.language_menu_item_v);
        }
    }

    /**
     * Fragment.getResources needs the fragment to be attached to a context, so the adapter must be
     * built after attachment.
     */
    public LanguageMenuAdapter(Fragment fragment) {
        languageNames = fragment.getResources()
                .getStringArray(R.array.app_support_language);
        languageTags = fragment.getResources()
                .getStringArray(R.array.app_support_language_tag);
        String[] names = languageNames;
        // The tag array's length is not compared with this count.
        count = names.length;
        clearListeners();
        clickListener = new LanguageClickListener(this);
        keyListener = new LanguageKeyListener(this);
        focusListener = new LanguageFocusListener(this);
        rvItemListeners = new ArrayList();
    }

    /**
     * Null and already-registered listeners are ignored; listenerCount grows only when the list
     * really grows.
     */
    public void addRvItemListener(AdapterItemListener listener) {
        ArrayList list;
        if (listener != null && (list = rvItemListeners) != null) {
            int idx = list.indexOf(listener);
            if (idx < 0) {
                rvItemListeners.add(listener);
                listenerCount++;
            }
        }
    }

    /**
     * Clears each listener's back-reference before dropping it. A listener still set on a row view
     * then returns early on its adapter null check instead of dispatching.
     */
    public final void clearListeners() {
        LanguageClickListener click = clickListener;
        if (click != null) {
            click.adapter = null;
            clickListener = null;
        }
        LanguageKeyListener key = keyListener;
        if (key != null) {
            key.adapter = null;
            keyListener = null;
        }
        LanguageFocusListener focus = focusListener;
        if (focus != null) {
            focus.adapter = null;
            focusListener = null;
        }
    }

    /**
     * Does nothing for null or unregistered listeners; listenerCount drops only when an entry is
     * removed.
     */
    public void delVodKindListener(AdapterItemListener listener) {
        ArrayList list;
        if (listener != null && (list = rvItemListeners) != null) {
            int idx = list.indexOf(listener);
            if (idx >= 0) {
                rvItemListeners.remove(listener);
                listenerCount--;
            }
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public final int getItemCount() {
        return count;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.go_language_menu_item, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageViewHolder lvh = (LanguageViewHolder) holder;
        // position stays below count, which equals the names array length, so the index is in
        // range.
        String name = languageNames[position];
        lvh.label.setText(name);
        View view = lvh.itemView;
        if (view != null) {
            // The listeners are set on the whole row view, so focus and keys are tracked for the
            // row rather than for the label.
            view.setOnClickListener(clickListener);
            lvh.itemView.setOnFocusChangeListener(focusListener);
            lvh.itemView.setOnKeyListener(keyListener);
        }
    }
}
