/*
 * Adapter for the list of VOD kinds, each item a SuperTextView showing the kind's name. Shared
 * click, focus and key listeners turn item events into adapter positions and forward them to every
 * registered VodItemListener. selectedIndex marks the current kind: FocusScrollTask and
 * FocusItemTask set it and focus its holder, getCurItem reads it, and marketFocusV and
 * resumeFocusV restyle the label at that position. getItemCount returns the public itemCount,
 * which the owner sets along with kinds.
 */
package app.vod.ui;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.focus.LocaleUtils;
import com.android.skytv.R;
import com.rendara.utils.MLog;
import com.coorchice.library.SuperTextView;
import com.models.vod.datas.VODKind;
import listeners.VodItemListener;

import java.util.ArrayList;
import java.util.List;

public final class VodKindAdapter extends RecyclerView.Adapter {

    /**
     * Colour from vod_main_kind_text_color that marketFocusV applies; resumeFocusV sets the label
     * back to white.
     */
    public int defaultTextColor;
    public int itemCount;
    public ArrayList itemListeners;
    public List<VODKind> kinds;
    public int listenerCount;
    /**
     * Current kind position. It starts at 0, is written by FocusScrollTask and FocusItemTask, and
     * getCurItem indexes kinds with it.
     */
    public int selectedIndex;
    public LayoutInflater inflater;
    /**
     * Parent of the RecyclerView at construction. FocusScrollTask checks its descendant
     * focusability to choose between restyling and focusing.
     */
    public ViewGroup parent;
    public RecyclerView recyclerView;
    /**
     * Holder last found at selectedIndex by the focus tasks; null when that row was not laid out.
     */
    public KindViewHolder selectedHolder;
    public KindClickListener clickListener;
    public KindFocusListener focusListener;
    public KindKeyListener keyListener;

    public static final class KindViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView label;

        public KindViewHolder(View itemView) {
            super(itemView);
            this.label = (SuperTextView) itemView;
        }

        /**
         * Applies focus state through LocaleUtils.setFocusState, with both flags true, on the
         * label.
         */
        public final void handleFocus(boolean isFocused) {
            LocaleUtils.setFocusState(this.label, true, true);
        }
    }

    /**
     * Passes a click to every registered listener, with the view and its adapter position. Any
     * exception ends the loop silently.
     */
    public static final class KindClickListener implements View.OnClickListener {
        public VodKindAdapter owner;

        public KindClickListener(VodKindAdapter adapter) {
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
     * Forwards only focus gains, as onItemSelected with the position; selectedIndex is not changed
     * here.
     */
    public static final class KindFocusListener implements View.OnFocusChangeListener {
        public VodKindAdapter owner;

        public KindFocusListener(VodKindAdapter adapter) {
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
     * Forwards the position and key code for every key event except ACTION_UP. Returning false
     * keeps default focus navigation working.
     */
    public static final class KindKeyListener implements View.OnKeyListener {
        public VodKindAdapter owner;

        public KindKeyListener(VodKindAdapter adapter) {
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
     * parent is read now, so it is null if the RecyclerView has no parent yet. cleanUpCurListeners
     * finds nothing to clear on a new object.
     */
    public VodKindAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.parent = (ViewGroup) recyclerView.getParent();

        this.inflater = LayoutInflater.from(recyclerView.getContext());
        this.cleanUpCurListeners();
        this.clickListener = new KindClickListener(this);
        this.keyListener = new KindKeyListener(this);
        this.focusListener = new KindFocusListener(this);
        this.itemListeners = new ArrayList();
        this.defaultTextColor = recyclerView.getContext().getResources().getColor(R.color.vod_main_kind_text_color);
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
     * Returns the kind at selectedIndex. Any exception from get is caught, so it returns null when
     * kinds is null or the index is out of range; with 4 kinds, an index of 4 or -1 gives null.
     */
    public final VODKind getCurItem() {
        MLog.d("l", "getCurItemObject " + this.selectedIndex);
        VODKind kind;
        try {
            kind = this.kinds.get(this.selectedIndex);
        } catch (Exception e) {
            kind = null;
        }

        return kind;
    }

    /**
     * Sets owner to null in the three shared listeners and drops them, so views still holding them
     * do nothing.
     */
    public final void cleanUpCurListeners() {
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

    /**
     * Recolours the label at selectedIndex with defaultTextColor. It does nothing when that row
     * has no laid-out holder.
     */
    public final void marketFocusV() {
        KindViewHolder holder = (KindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(this.selectedIndex);
        if (holder != null) {
            holder.label.setTextColor(this.defaultTextColor);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        KindViewHolder holder = (KindViewHolder) viewHolder;
        // kinds must hold at least itemCount entries, or get throws.
        String name = this.kinds.get(position).getName();
        holder.label.setText(name);

        if (holder.label != null) {
            // Listeners go on the label, which is the item view itself. After cleanUpCurListeners
            // these fields are null, which removes the handlers from rows bound from then on.
            holder.label.setOnClickListener(this.clickListener);
            holder.label.setOnFocusChangeListener(this.focusListener);
            holder.label.setOnKeyListener(this.keyListener);
        }

    }

    /**
     * Counterpart of marketFocusV: makes the label at selectedIndex white and applies its focus
     * state again. It does nothing when that row is not laid out.
     */
    public final void resumeFocusV() {
        KindViewHolder holder = (KindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(this.selectedIndex);
        if (holder != null) {
            holder.label.setTextColor(Color.WHITE);
            holder.handleFocus(true);
        }
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The root of vod_main_kind_item must be a SuperTextView for the holder's cast.
        return new KindViewHolder(this.inflater.inflate(R.layout.vod_main_kind_item, viewGroup, false));
    }

}
