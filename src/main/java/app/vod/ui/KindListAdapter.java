/*
 * Feeds a RecyclerView of category rows from a list of Area_all, naming each row with getEn, getMs
 * or getZh according to the code from LangUtils.getDstLang. It passes row clicks, keys and focus
 * gains on to the registered VodItemListener objects. One click listener, one key listener and one
 * focus listener are shared by every row, and each finds the row from the view through
 * getChildAdapterPosition. initStatus loads the data and posts KindFocusTask, and resumeFocusV
 * focuses selectedIndex again later. selectedIndex, focusedHolder and needsFocus are read and
 * written by KindFocusTask and KindFocusLateTask as well as here.
 */
package app.vod.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.utils.MLog;
import com.coorchice.library.SuperTextView;
import com.rendara.utils.LangUtils;
import com.models.vod.datas.Area_all;
import com.utils.AppMain;

import app.ui.focus.LocaleUtils;
import listeners.VodItemListener;

import java.util.ArrayList;
import java.util.List;

public final class KindListAdapter extends RecyclerView.Adapter {
    /**
     * Holder found by the last lookup in KindFocusTask or KindFocusLateTask; null when the row was
     * not attached at that lookup.
     */
    public KindViewHolder focusedHolder;
    /**
     * Registered VodItemListener objects in registration order; the add and del methods change
     * listenerCount together with it, and the dispatch loops run up to listenerCount.
     */
    public ArrayList listeners;
    public RecyclerView recyclerView;
    public List<Area_all> areas;
    /**
     * Row count reported to RecyclerView; 0 when areas is null, so no row is bound in that case.
     */
    public int itemCount;
    public int listenerCount;
    public KindFocusListener focusListener;
    public KindKeyListener keyListener;
    public KindClickListener clickListener;
    /**
     * Adapter position of the chosen row; it may lie outside 0..itemCount-1, and then every lookup
     * by it finds no holder.
     */
    public int selectedIndex;
    /**
     * Lets KindFocusTask only mark the row on its first run while the parent blocks descendant
     * focus.
     */
    public boolean needsFocus = true;
    public LayoutInflater inflater;
    /**
     * Taken from the RecyclerView's parent at construction; KindFocusTask reads its descendant
     * focusability, so the RecyclerView must already have a parent when the adapter is built.
     */
    public ViewGroup parent;

    public KindListAdapter(RecyclerView recycler) {
        this.recyclerView = recycler;
        this.parent = (ViewGroup) recycler.getParent();
        this.inflater = LayoutInflater.from(this.recyclerView.getContext());
        // The listeners do not exist yet at this point, so this call finds all three fields null
        // and changes nothing.
        releaseListeners();
        this.clickListener = new KindClickListener(this);
        this.keyListener = new KindKeyListener(this);
        this.focusListener = new KindFocusListener(this);
        this.listeners = new ArrayList();
    }

    /**
     * Shows the areas and, once laid out, marks or focuses the row at index (KindFocusTask).
     */
    public final void initStatus(List<Area_all> areas, int index) {
        // Example: five areas and index 2 give itemCount 5 and selectedIndex 2; a null list gives
        // itemCount 0, and the posted task then only stores index.
        this.areas = areas;
        this.itemCount = areas == null ? 0 : areas.size();
        this.selectedIndex = index;
        notifyDataSetChanged();
        // Posted rather than run now, because findViewHolderForAdapterPosition returns null until
        // the relayout from notifyDataSetChanged has attached holders.
        this.recyclerView.post(new KindFocusTask(this, index));
    }

    public void addRvItemListener(VodItemListener listener) {
        if (listener != null && this.listeners != null) {
            // indexOf refuses a listener that is already registered, so each listener receives
            // each event once.
            int indexOfListeners = this.listeners.indexOf(listener);
            if (indexOfListeners < 0) {
                this.listeners.add(listener);
                this.listenerCount++;
            }
        }
    }

    /**
     * Nulls each shared listener's owner, so any row still holding one ignores its events from
     * then on, and then drops the fields.
     */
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
                // remove(Object) takes out the first equal entry, which matches the indexOf check
                // above.
                this.listeners.remove(listener);
                this.listenerCount--;
            }
        }
    }

    /**
     * Marks the selected row as activated without giving it focus; if that row has no attached
     * holder, nothing changes.
     */
    public final void marketFocusV() {
        MLog.d("c", "marketFocusV selIndex " + this.selectedIndex);
        KindViewHolder view = (KindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(this.selectedIndex);
        if (view != null) view.itemView.setActivated(true);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        KindViewHolder holder = (KindViewHolder) viewHolder;
        // areas must be non-null here; itemCount is 0 whenever it is null, so RecyclerView does
        // not ask for a bind.
        Area_all kind = areas.get(position);
        String lang = LangUtils.getDstLang(AppMain.ctx());
        // Code "en" uses getEn and "ms" uses getMs; any other value falls back to getZh.
        if (lang.equals("en"))
            holder.setKindName(kind.getEn());
        else if (lang.equals("ms"))
            holder.setKindName(kind.getMs());
        else
            holder.setKindName(kind.getZh());

        // Setting the listeners on every bind is harmless: the same shared objects are set each
        // time, and they find the position from the view.
        holder.bindListeners(this);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KindViewHolder(this.inflater.inflate(R.layout.new_vod_main_ckind_item, parent, false));
    }

    public final void resumeFocusV() {
        MLog.d("c", "resumeFocusV selIndex " + this.selectedIndex);
        // If itemView was recycled, need to scroll first, then set focus on latest attached one
        KindViewHolder holder = (KindViewHolder) this.recyclerView.findViewHolderForAdapterPosition(this.selectedIndex);
        if (holder != null) {
            // Posting on the row's view defers handleFocus to a later turn of the main loop
            // instead of running it inside the current call.
            holder.kindName.post(new Runnable() {
                @Override
                public void run() {
                    holder.handleFocus(true);
                }
            });
        } else {
            this.recyclerView.scrollToPosition(this.selectedIndex); // Scroll first
            this.recyclerView.post(new Runnable() { // On next run, the view should already be laid out
                @Override
                public void run() {
                    KindViewHolder holder = (KindViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex); // Need to fetch holder again, cannot use previous one!
                    // If the row is still missing after the scroll, the call ends without focusing
                    // anything and without retrying.
                    if (holder != null) {
                        holder.handleFocus(true);
                    }
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    /**
     * One category row; the item layout's kind_name view must be a SuperTextView, or the cast
     * fails.
     */
    public static final class KindViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView kindName;

        public KindViewHolder(View view) {
            super(view);
            this.kindName = (SuperTextView) view.findViewById(R.id.kind_name);
        }

        void bindListeners(KindListAdapter owner) {
            if (this.itemView != null) {
                this.itemView.setOnClickListener(owner.clickListener);
                this.itemView.setOnFocusChangeListener(owner.focusListener);
                this.itemView.setOnKeyListener(owner.keyListener);
            }
        }
        public final void handleFocus(boolean focused) {
            // Clears the activated state that marketFocusV may have set, before the focus state is
            // applied through LocaleUtils.
            itemView.setActivated(false);
            LocaleUtils.setFocusState(itemView, true, true);
        }
        public final void setKindName(String title) {
            this.kindName.setText(title);
        }
    }

    public static final class KindClickListener implements View.OnClickListener {
        public KindListAdapter owner;

        public KindClickListener(KindListAdapter adapter) {
            this.owner = adapter;
        }
        @Override
        public final void onClick(View view) {
            KindListAdapter holder = this.owner;
            // A null owner means releaseListeners has run, and the click is ignored.
            if (holder == null) return;
            try {
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view with no
                // adapter position, and that value is passed on as is.
                int iPosition = holder.recyclerView.getChildAdapterPosition(view);
                int count = holder.listenerCount;
                // An exception from any listener ends the loop and is discarded, so the listeners
                // after it miss that click.
                for (int idx = 0; idx < count; idx++) {
                    ((VodItemListener) holder.listeners.get(idx)).onItemClick(view, iPosition);
                }
            } catch (Exception e){}
        }
    }

    public static final class KindKeyListener implements View.OnKeyListener {
        public KindListAdapter owner;

        public KindKeyListener(KindListAdapter adapter) {
            this.owner = adapter;
        }
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Up events are skipped, so listeners hear only down events: one per press plus any
            // repeats.
            if (event.getAction() == KeyEvent.ACTION_UP) return false;
            KindListAdapter adapter = this.owner;
            if (adapter == null) return false;
            try {
                int idx = adapter.recyclerView.getChildAdapterPosition(view);
                int count = adapter.listenerCount;
                for (int i = 0; i < count; i++) {
                    ((VodItemListener) adapter.listeners.get(i)).onItemKey(idx, keyCode);
                }

                // Returning true consumes the up and down arrows, so default focus search does not
                // move focus vertically; the listeners have already been told about the key.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
    }

    public static final class KindFocusListener implements View.OnFocusChangeListener {
        public KindListAdapter owner;

        public KindFocusListener(KindListAdapter adapter) {
            this.owner = adapter;
        }
        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            KindListAdapter adapter = this.owner;
            if (adapter == null) return;
            // Only focus gains are reported; focus losses reach no listener.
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
