/*
 * Adapter for a list of source names shown as plain TextViews, with two separate notions of
 * selection. selIndex and selectedHolder track the position focused through setSelection.
 * srcSelIndex and srcHolder track the highlighted source, which is drawn in the kind text colour
 * instead of white. Shared click, key and focus listeners turn item events into adapter positions
 * and forward them to all registered VodItemListeners. The RecyclerView is captured in
 * onAttachedToRecyclerView, so setSelection and setSrcSelection need the adapter attached first.
 */
package app.vod.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.focus.LocaleUtils;
import com.android.skytv.R;
import com.rendara.utils.MLog;
import listeners.VodItemListener;

import java.util.ArrayList;
import java.util.List;

public final class SourceCateAdapter extends RecyclerView.Adapter {
    /**
     * Highlight colour for the selected source, read from vod_main_kind_text_color; labels that
     * are not highlighted are white.
     */
    public int textColor;
    public ArrayList itemListeners;
    public List<String> sources;
    public int listenerCount;
    /**
     * Focused position, set by setSelection when a holder is found, and also directly by
     * setSelIndex and setSrcSelection.
     */
    public int selIndex;
    /**
     * Highlighted source position. The constructor sets it to -1, so no row matches until
     * setSrcSelection runs.
     */
    public int srcSelIndex;
    public RecyclerView recyclerView;
    public SourceViewHolder selectedHolder;
    /**
     * Holder currently drawn highlighted, kept so clearSrcHighlight can reset it without a lookup.
     */
    public SourceViewHolder srcHolder;
    public SourceClickListener clickListener;
    public SourceKeyListener keyListener;
    public SourceFocusListener focusListener;
    /**
     * Size of the list passed to the last setSources call, or 0 for null; getItemCount returns it.
     */
    public int itemCount;

    /**
     * Wraps an item view whose root is itself the TextView label.
     */
    public static final class SourceViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public SourceViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView;
        }

        /**
         * A highlighted label takes the adapter's textColor; any other label is set to white.
         */
        public final void setHighlight(SourceCateAdapter adapter, boolean highlight) {
            this.label.setTextColor(highlight ? adapter.textColor : Color.WHITE);
        }
    }

    /**
     * Passes a click to every registered listener, with the view and its adapter position. Any
     * exception ends the loop silently.
     */
    public static final class SourceClickListener implements View.OnClickListener {
        public SourceCateAdapter owner;

        public SourceClickListener(SourceCateAdapter adapter) {
            this.owner = adapter;
        }

        @Override
        public final void onClick(View v) {
            if (this.owner == null) {
                return;
            }
            try {
                int pos = this.owner.recyclerView.getChildAdapterPosition(v);
                int count = this.owner.listenerCount;
                for (int i = 0; i < count; i += 1) {
                    ((VodItemListener) this.owner.itemListeners.get(i)).onItemClick(v, pos);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Forwards the position and key code for every key event except ACTION_UP. Returning false
     * leaves default key handling and focus movement in place.
     */
    public static final class SourceKeyListener implements View.OnKeyListener {
        public SourceCateAdapter owner;

        public SourceKeyListener(SourceCateAdapter adapter) {
            this.owner = adapter;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_UP && this.owner != null) {
                try {
                    int pos = this.owner.recyclerView.getChildAdapterPosition(v);
                    int count = this.owner.listenerCount;
                    for (int i = 0; i < count; i += 1) {
                        ((VodItemListener) this.owner.itemListeners.get(i)).onItemKey(pos, keyCode);
                    }
                } catch (Exception e) {
                }
            }
            return false;
        }
    }

    /**
     * Reports only focus gains, as onItemSelected with the adapter position. It changes neither
     * selIndex nor the highlight.
     */
    public static final class SourceFocusListener implements View.OnFocusChangeListener {
        public SourceCateAdapter owner;

        public SourceFocusListener(SourceCateAdapter adapter) {
            this.owner = adapter;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (this.owner == null) {
                return;
            }
            if (hasFocus) {
                try {
                    int pos = this.owner.recyclerView.getChildAdapterPosition(v);
                    int count = this.owner.listenerCount;
                    for (int i = 0; i < count; i += 1) {
                        ((VodItemListener) this.owner.itemListeners.get(i)).onItemSelected(pos);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The listener fields are still null on a new object, so the clearing branches do nothing
     * before the three listeners are created.
     */
    public SourceCateAdapter(Context context) {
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
        this.clickListener = new SourceClickListener(this);
        this.keyListener = new SourceKeyListener(this);
        this.focusListener = new SourceFocusListener(this);
        this.itemListeners = new ArrayList();
        this.textColor = context.getResources().getColor(R.color.vod_main_kind_text_color);
        this.srcSelIndex = -1;
    }

    /**
     * Adds a listener at most once. A null or duplicate listener is ignored, and listenerCount
     * rises only on an actual add.
     */
    public void addRvItemListener(VodItemListener listener) {
        if (listener != null && this.itemListeners != null && this.itemListeners.indexOf(listener) < 0) {
            this.itemListeners.add(listener);
            this.listenerCount += 1;
        }
    }

    /**
     * Removes the highlight from the remembered holder but leaves srcSelIndex unchanged, so a
     * later bind of that position highlights it again.
     */
    public final void clearSrcHighlight() {
        SourceViewHolder holder = this.srcHolder;
        if (holder != null) {
            holder.setHighlight(this, false);
        }
    }

    /**
     * Empties and drops the source list, the RecyclerView and the listener list. setSources stores
     * the list it is given, so clear also empties the caller's list. Once itemListeners is null,
     * add and delete ignore every listener.
     */
    public final void release() {
        if (this.sources != null) {
            this.sources.clear();
        }
        this.sources = null;
        this.recyclerView = null;
        if (this.itemListeners != null) {
            this.itemListeners.clear();
        }
        this.itemListeners = null;
    }

    /**
     * Removes a listener if it is present and lowers listenerCount in step; otherwise nothing
     * changes.
     */
    public void delVodKindListener(VodItemListener listener) {
        if (listener != null && this.itemListeners != null && this.itemListeners.indexOf(listener) >= 0) {
            this.itemListeners.remove(listener);
            this.listenerCount -= 1;
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SourceViewHolder holder = (SourceViewHolder) viewHolder;
        // Example: with srcSelIndex 3, binding position 3 highlights that holder and stores it as
        // srcHolder, while binding position 4 draws it white. A recycled holder that comes to show
        // the highlighted source becomes srcHolder.
        boolean highlight = position == this.srcSelIndex;
        if (highlight) {
            this.srcHolder = holder;
        }
        holder.setHighlight(this, highlight);
        // sources must hold at least itemCount entries, or get throws.
        String srcName = this.sources.get(position);

        holder.label.setText(srcName);
        if (holder.label != null) {
            // Listeners go on the label, which is the item view itself.
            holder.label.setOnClickListener(this.clickListener);
            holder.label.setOnFocusChangeListener(this.focusListener);
            holder.label.setOnKeyListener(this.keyListener);
        }
    }

    /**
     * Only logs and records the index; it does no holder lookup and changes no focus or colour.
     */
    public final void setSelIndex(int index) {
        MLog.d("m", String.format("setSelIndex %d", new Object[]{Integer.valueOf(index)}));
        this.selIndex = index;
    }


    /**
     * Focuses position if it is in range, scrolling and retrying once in a posted runnable when
     * the row is not laid out. selIndex changes only when a holder is actually found.
     */
    public final void setSelection(final int position) {
        MLog.d("m", String.format("setSelection %d", new Object[]{Integer.valueOf(position)}));
        if (position >= 0 && position < this.itemCount) {
            this.selectedHolder = (SourceViewHolder) this.recyclerView.findViewHolderForAdapterPosition(position);
            if (this.selectedHolder == null) {
                // 条目尚未布局时先滚动到该位置，布局完成后再设置焦点
                this.recyclerView.scrollToPosition(position);

                this.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        SourceCateAdapter.this.selectedHolder = (SourceViewHolder) SourceCateAdapter.this.recyclerView.findViewHolderForAdapterPosition(position);
                        if (SourceCateAdapter.this.selectedHolder != null) {
                            SourceCateAdapter.this.selIndex = position;

                            // Focus goes through LocaleUtils.setFocusState with both flags true;
                            // the highlight colour is not touched here.
                            LocaleUtils.setFocusState(SourceCateAdapter.this.selectedHolder.itemView, true, true);
                        }
                    }
                });
            } else {
                this.selIndex = position;
                LocaleUtils.setFocusState(this.selectedHolder.itemView, true, true);
            }
        }
    }


    /**
     * Replaces the data. Both cached holders are cleared because their rows may now show other
     * sources, and itemCount follows the new size, 0 for null.
     */
    public final void setSources(List<String> strings) {
        this.selectedHolder = null;
        this.srcHolder = null;
        this.sources = strings;
        this.itemCount = strings == null ? 0 : strings.size();
        this.notifyDataSetChanged();
    }

    /**
     * Sets both the highlighted and the focused index, and colours the holder if its row is laid
     * out; otherwise onBindViewHolder highlights it when that row is bound. A holder highlighted
     * earlier keeps its colour unless clearSrcHighlight runs first.
     */
    public final void setSrcSelection(int position) {
        MLog.d("m", String.format("setSrcSelIndex %d", new Object[]{Integer.valueOf(position)}));
        this.srcSelIndex = position;
        this.selIndex = position;
        this.selectedHolder = (SourceViewHolder) this.recyclerView.findViewHolderForAdapterPosition(position);
        if (this.selectedHolder != null) {
            this.srcHolder = this.selectedHolder;
            this.selectedHolder.setHighlight(this, true);
        }
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates vod_juji_cate_layout with the parent's context; its root must be a TextView for
        // the holder's cast.
        return new SourceCateAdapter.SourceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vod_juji_cate_layout, viewGroup, false));
    }
}
