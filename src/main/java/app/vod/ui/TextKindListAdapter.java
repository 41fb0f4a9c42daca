/*
 * Feeds a RecyclerView whose rows are bare SuperTextView labels showing strings from names.
 * Clicks, keys and focus gains on those labels go to the registered VodItemListener objects
 * through three shared listener objects. Rows are bound in white; marketFocusV recolours the
 * selected row with the vod_main_kind_text_color resource, and resumeFocusV turns it white again
 * before focusing it. names and itemCount are public and not set in this class, so the owner must
 * assign both before RecyclerView binds, with names holding at least itemCount entries.
 * TextKindFocusTask and TextKindFocusLateTask read and write selectedIndex and focusedHolder.
 */
package app.vod.ui;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.utils.MLog;
import com.coorchice.library.SuperTextView;

import app.ui.focus.LocaleUtils;
import listeners.VodItemListener;

import java.util.ArrayList;
import java.util.List;

public final class TextKindListAdapter extends RecyclerView.Adapter {
    public int selectedIndex;
    public int itemCount;
    public RecyclerView recyclerView;
    public LayoutInflater inflater;
    /**
     * The RecyclerView's parent at construction; TextKindFocusTask checks its descendant
     * focusability, so the RecyclerView must have a parent before this adapter is built.
     */
    public ViewGroup parent;
    /**
     * Resolved once at construction through Resources.getColor.
     */
    public int textColor;
    public List<String> names;
    public ArrayList listeners;
    /**
     * Kept equal to listeners.size() by the add and remove paths below; the dispatch loops run up
     * to this count.
     */
    public int listenerCount;
    public TextKindViewHolder focusedHolder;
    public TextKindFocusListener focusListener;
    public TextKindKeyListener keyListener;
    public TextKindClickListener clickListener;

    public TextKindListAdapter(RecyclerView recycler) {
        this.recyclerView = recycler;
        this.parent = (ViewGroup) recycler.getParent();
        this.inflater = LayoutInflater.from(this.recyclerView.getContext());
        // No listener exists yet, so this clears nothing.
        releaseListeners();
        this.clickListener = new TextKindClickListener(this);
        this.keyListener = new TextKindKeyListener(this);
        this.focusListener = new TextKindFocusListener(this);
        this.listeners = new ArrayList();
        this.textColor = recycler.getContext().getResources().getColor(R.color.vod_main_kind_text_color);
    }

    public void addRvItemListener(VodItemListener listener) {
        if (listener != null && this.listeners != null) {
            int indexOfListeners = this.listeners.indexOf(listener);
            // Duplicates are refused, so a listener registered twice still gets each event once.
            if (indexOfListeners < 0) {
                this.listeners.add(listener);
                this.listenerCount++;
            }
        }
    }

    public final void releaseListeners() {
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
    }

    public void delVodKindListener(VodItemListener listener) {
        if (listener != null && this.listeners != null) {
            int indexOfListeners = this.listeners.indexOf(listener);
            if (indexOfListeners >= 0) {
                this.listeners.remove(listener);
                this.listenerCount--;
            }
        }
    }

    /**
     * Colours the selected row's label with textColor instead of focusing it; if that row has no
     * attached holder, nothing changes.
     */
    public final void marketFocusV() {
        MLog.d("g", "marketFocusV selIndex " + this.selectedIndex);
        TextKindViewHolder view = (TextKindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(this.selectedIndex);
        if (view != null) view.label.setTextColor(textColor);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextKindViewHolder holder = (TextKindViewHolder) viewHolder;
        String kind = names.get(position);
        holder.label.setText(kind);
        // Every bind resets the colour to white, so a recycled row does not keep the colour set by
        // marketFocusV.
        holder.label.setTextColor(Color.WHITE);

        holder.bindListeners(this);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextKindViewHolder(this.inflater.inflate(R.layout.vod_main_ckind_item, parent, false));
    }

    public final void resumeFocusV() {
        MLog.d("g", "resumeFocusV selIndex " + this.selectedIndex);
        TextKindViewHolder holder = (TextKindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(this.selectedIndex);
        // There is no scroll fallback: a row without an attached holder is left untouched.
        if (holder != null) {
            holder.label.setTextColor(Color.WHITE);
            // Focus is applied on a later pass of the label's queue, after the colour change.
            holder.label.post(new Runnable() {
                @Override
                public void run() {
                    holder.handleFocus(true);
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    public static final class TextKindViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView label;

        public TextKindViewHolder(View view) {
            super(view);
            // The root view of the item layout is the label itself, so vod_main_ckind_item's root
            // must be a SuperTextView for this cast.
            label = (SuperTextView) view;
        }

        void bindListeners(TextKindListAdapter adapter) {
            // label and itemView are the same view, so the listeners attach to the row root.
            if (this.label != null) {
                this.label.setOnClickListener(adapter.clickListener);
                this.label.setOnFocusChangeListener(adapter.focusListener);
                this.label.setOnKeyListener(adapter.keyListener);
            }
        }
        public final void handleFocus(boolean focused) {
            LocaleUtils.setFocusState(label, true, true);
        }
    }

    public static final class TextKindClickListener implements View.OnClickListener {
        public TextKindListAdapter owner;

        public TextKindClickListener(TextKindListAdapter adapter) {
            this.owner = adapter;
        }
        @Override
        public final void onClick(View view) {
            TextKindListAdapter holder = this.owner;
            if (holder == null) return;
            try {
                // NO_POSITION (-1) is passed on for a view with no adapter position; an exception
                // from any listener ends the loop and is discarded.
                int iPosition = holder.recyclerView.getChildAdapterPosition(view);
                int count = holder.listenerCount;
                for (int idx = 0; idx < count; idx++) {
                    ((VodItemListener) holder.listeners.get(idx)).onItemClick(view, iPosition);
                }
            } catch (Exception e){}
        }
    }

    public static final class TextKindKeyListener implements View.OnKeyListener {
        public TextKindListAdapter owner;

        public TextKindKeyListener(TextKindListAdapter adapter) {
            this.owner = adapter;
        }
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Up events are dropped, so listeners hear each press once plus any repeats.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            TextKindListAdapter adapter = this.owner;
            if (adapter == null) return false;
            try {
                int idx = adapter.recyclerView.getChildAdapterPosition(view);
                int count = adapter.listenerCount;
                for (int i = 0; i < count; i++) {
                    ((VodItemListener) adapter.listeners.get(i)).onItemKey(idx, keyCode);
                }
            } catch (Exception e){}

            // No key is ever consumed, so the arrows still move focus by the default search after
            // the listeners have been told.
            return false;
        }
    }

    public static final class TextKindFocusListener implements View.OnFocusChangeListener {
        public TextKindListAdapter owner;

        public TextKindFocusListener(TextKindListAdapter adapter) {
            this.owner = adapter;
        }
        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            TextKindListAdapter adapter = this.owner;
            if (adapter == null) return;
            // Focus losses are not reported to the listeners.
            if (hasFocus) {
                try {
                    int iPosition = adapter.recyclerView.getChildAdapterPosition(view);
                    int count = adapter.listenerCount;
                    for (int idx = 0; idx < count; idx++) {
                        ((VodItemListener) adapter.listeners.get(idx)).onItemSelected(iPosition);
                    }
                } catch (Exception e){}
            }
        }
    }
}
