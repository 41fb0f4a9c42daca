/*
 * Shows the fixed list of language names from the lang_arr string array in a RecyclerView, one
 * SuperTextView row per name. Row clicks, key presses and focus changes all go through three
 * listener objects shared by every row. Each one turns the row view into its adapter position
 * through the attached recyclerView and passes the event to the registered VodItemListener
 * objects. The adapter must be attached before events arrive, because every listener reads
 * recyclerView. releaseListeners unlinks the listener objects so that later events on rows already
 * bound do nothing.
 */
package app.vod.ui;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.coorchice.library.SuperTextView;

import listeners.VodItemListener;

import java.util.ArrayList;

public final class LanguageMenuAdapter extends RecyclerView.Adapter {
    public LanguageMenuKeyListener keyListener;
    public LanguageMenuFocusListener focusListener;
    public LanguageMenuClickListener clickListener;
    public String[] languages;
    /**
     * Cached length of languages, returned by getItemCount; the list never changes after
     * construction.
     */
    public int languageCount;
    public RecyclerView recyclerView;
    /**
     * Walk bound for listeners. addRvItemListener and delVodKindListener keep it equal to
     * listeners.size().
     */
    public int listenerCount;
    public ArrayList listeners;

    public static final class LanguageMenuHolder extends RecyclerView.ViewHolder {
        public SuperTextView textView;

        public LanguageMenuHolder(View view) {
            super(view);
            this.textView = (SuperTextView) view.findViewById(R.id.language_menu_item_v);
        }

    }

    public static final class LanguageMenuClickListener implements View.OnClickListener {
        public LanguageMenuAdapter adapter;

        public LanguageMenuClickListener(LanguageMenuAdapter languageMenuAdapter) {
            this.adapter = languageMenuAdapter;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            LanguageMenuAdapter languageMenuAdapter = this.adapter;
            // The adapter reference is null after releaseListeners, so clicks on rows bound
            // earlier are ignored.
            if (languageMenuAdapter == null) {
                return;
            }
            try {
                // Adapter position of the clicked row, taken from the RecyclerView stored by
                // onAttachedToRecyclerView.
                int position = languageMenuAdapter.recyclerView.getChildAdapterPosition(view);
                // Listeners are walked by listenerCount. An exception from one of them is logged,
                // and the listeners after it still receive the click.
                int count = this.adapter.listenerCount;
                for (int i = 0; i < count; i++) {
                    try {
                        ((VodItemListener) this.adapter.listeners.get(i)).onItemClick(view, position);
                    } catch (Exception e) {
                        Log.w("LanguageMenuAdapter", "Item listener failed on click", e);
                    }
                }
            } catch (Exception e) {
                // Reached if recyclerView or the listener list cannot be read, for example before
                // the adapter is attached.
                Log.w("LanguageMenuAdapter", "Row click could not be dispatched", e);
            }
        }
    }

    public static final class LanguageMenuKeyListener implements View.OnKeyListener {
        public LanguageMenuAdapter adapter;

        public LanguageMenuKeyListener(LanguageMenuAdapter languageMenuAdapter) {
            this.adapter = languageMenuAdapter;
        }

        @Override // android.view.View.OnKeyListener
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            LanguageMenuAdapter languageMenuAdapter;
            // Only ACTION_UP is filtered out, so every other key action (down and multiple) is
            // forwarded with the row position.
            if (keyEvent.getAction() != KeyEvent.ACTION_UP && (languageMenuAdapter = this.adapter) != null) {
                try {
                    int position = languageMenuAdapter.recyclerView.getChildAdapterPosition(view);
                    int count = this.adapter.listenerCount;
                    for (int i = 0; i < count; i++) {
                        ((VodItemListener) this.adapter.listeners.get(i)).onItemKey(position, keyCode);
                    }
                } catch (Exception unused) {
                }
            }
            // Returning false leaves the key unconsumed, so the RecyclerView's normal focus
            // movement still runs.
            return false;
        }
    }

    public static final class LanguageMenuFocusListener implements View.OnFocusChangeListener {
        public LanguageMenuAdapter adapter;

        public LanguageMenuFocusListener(LanguageMenuAdapter languageMenuAdapter) {
            this.adapter = languageMenuAdapter;
        }

        @Override // android.view.View.OnFocusChangeListener
        public final void onFocusChange(View view, boolean hasFocus) {
            LanguageMenuAdapter languageMenuAdapter = this.adapter;
            if (languageMenuAdapter == null) {
                return;
            }
            try {
                int position = languageMenuAdapter.recyclerView.getChildAdapterPosition(view);
                LanguageMenuHolder languageMenuHolder = (LanguageMenuHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(position);
                // Listeners hear only about gained focus; losing focus is not reported.
                if (hasFocus) {
                    int count = this.adapter.listenerCount;
                    for (int i = 0; i < count; i++) {
                        ((VodItemListener) this.adapter.listeners.get(i)).onItemSelected(position);
                    }
                }
            } catch (Exception unused) {
            }
        }
    }

    public LanguageMenuAdapter(Context context) {
        this.languages = context.getResources().getStringArray(R.array.lang_arr);
        // Example: a lang_arr of 5 entries gives 5 rows.
        this.languageCount = this.languages.length;
        // The listener fields are still null here, so this call changes nothing.
        releaseListeners();
        this.clickListener = new LanguageMenuClickListener(this);
        this.keyListener = new LanguageMenuKeyListener(this);
        this.focusListener = new LanguageMenuFocusListener(this);
        // Created last; until it exists, addRvItemListener returns early.
        this.listeners = new ArrayList();
    }

    public void addRvItemListener(VodItemListener vodItemListener) {
        // Nulls and duplicates are rejected, so a listener receives each event at most once.
        if (vodItemListener == null || this.listeners == null || this.listeners.indexOf(vodItemListener) >= 0) {
            return;
        }
        this.listeners.add(vodItemListener);
        this.listenerCount++;
    }

    public final void releaseListeners() {
        if (this.clickListener != null) {
            this.clickListener.adapter = null;
            this.clickListener = null;
        }
        if (this.keyListener != null) {
            this.keyListener.adapter = null;
            this.keyListener = null;
        }
        if (this.focusListener != null) {
            this.focusListener.adapter = null;
            this.focusListener = null;
        }
    }

    public void delVodKindListener(VodItemListener vodItemListener) {
        // Removing a listener that was never added leaves listenerCount unchanged.
        if (vodItemListener == null || this.listeners == null || this.listeners.indexOf(vodItemListener) < 0) {
            return;
        }
        this.listeners.remove(vodItemListener);
        this.listenerCount--;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Required before any row event, since all three listeners resolve positions through this
        // field.
        this.recyclerView = recyclerView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LanguageMenuHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.language_menu_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.languageCount;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        LanguageMenuHolder languageMenuHolder = (LanguageMenuHolder) holder;
        languageMenuHolder.textView.setText(this.languages[i]);
        if (languageMenuHolder.itemView != null) {
            // Every row gets the same three listener instances; after releaseListeners they are
            // null, so rows bound then get no handlers.
            languageMenuHolder.itemView.setOnClickListener(this.clickListener);
            languageMenuHolder.itemView.setOnFocusChangeListener(this.focusListener);
            languageMenuHolder.itemView.setOnKeyListener(this.keyListener);
        }
    }
}
