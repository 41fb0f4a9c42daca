/*
 * Shows a list of kind labels from datas. The row at srcIndex gets the selected colour and every
 * other row gets white. Clicks, focus gains and key-downs on rows are sent on to every registered
 * AdapterItemListener along with the row position. setDatas replaces the list, selectSrcIndex
 * marks the source row, and setSelection moves focus, scrolling first and retrying after layout
 * when the row is not laid out. release clears the data and listener lists and drops recyclerView,
 * so only setDatas-free teardown should follow it.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import app.listeners.AdapterItemListener;
import app.utils.ViewUtils;

public final class VodKindAdapter extends RecyclerView.Adapter {
    public List<String> datas;
    public RecyclerView recyclerView;
    public ArrayList rvItemListeners;
    public KindClickListener clickListener;
    public KindKeyListener keyListener;
    public KindFocusListener focusListener;
    /**
     * Holder last looked up by selectSrcIndex or setSelection; it is null when that row was not
     * laid out.
     */
    public KindViewHolder srcHolder;
    /**
     * Last bound holder whose position equals srcIndex.
     */
    public KindViewHolder focusedHolder;
    public int textColorSelected;
    /**
     * Last selected position. setSelIndex and selectSrcIndex always set it; setSelection sets it
     * only when a holder is focused.
     */
    public int selIndex;
    public int listenerCount;
    /**
     * Size cached by setDatas; getItemCount returns it, so later changes to the list are not seen
     * until setDatas is called again.
     */
    public int datasCount;
    /**
     * -1 until selectSrcIndex is called, so no row is highlighted at first.
     */
    public int srcIndex;

    public static final class KindClickListener implements View.OnClickListener {
        public VodKindAdapter adapter;

        public KindClickListener(VodKindAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public final void onClick(View view) {
            if (adapter == null) {
                return;
            }
            try {
                // The listeners receive the row position. Any exception ends the loop silently, so
                // later listeners miss that click.
                int idx = adapter.recyclerView.getChildAdapterPosition(view);
                int size = adapter.listenerCount;
                for (int i = 0; i < size; i++) {
                    ((AdapterItemListener) adapter.rvItemListeners.get(i)).onItemClick(view, idx);
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class KindFocusListener implements View.OnFocusChangeListener {
        public VodKindAdapter adapter;

        public KindFocusListener(VodKindAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (adapter == null) {
                return;
            }
            // Only gaining focus is reported; losing focus is ignored.
            if (hasFocus) {
                try {
                    int idx = adapter.recyclerView.getChildAdapterPosition(view);
                    int size = adapter.listenerCount;
                    for (int i = 0; i < size; i++) {
                        ((AdapterItemListener) adapter.rvItemListeners.get(i)).onItemSelected(view, idx);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public static final class KindKeyListener implements View.OnKeyListener {
        public VodKindAdapter adapter;

        public KindKeyListener(VodKindAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public final boolean onKey(View view, int keyCode, android.view.KeyEvent event) {
            // Every action except ACTION_UP is forwarded. Returning false lets the view's default
            // key handling still run.
            if (event.getAction() != android.view.KeyEvent.ACTION_UP && adapter != null) {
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

    public static final class KindViewHolder extends RecyclerView.ViewHolder {
        public android.widget.TextView textView;

        public KindViewHolder(View view) {
            super(view);
            textView = (android.widget.TextView) view;
        }

        /**
         * Both branches set a colour, so a reused holder never keeps an old highlight.
         */
        public final void setSelectedState(VodKindAdapter adapter, boolean selected) {
            textView.setTextColor(selected ? adapter.textColorSelected : Color.WHITE);
        }
    }

    public VodKindAdapter(android.content.Context context) {
        KindClickListener click = clickListener;
        if (click != null) {
            click.adapter = null;
            clickListener = null;
        }
        KindKeyListener key = keyListener;
        if (key != null) {
            key.adapter = null;
            keyListener = null;
        }
        KindFocusListener focus = focusListener;
        if (focus != null) {
            focus.adapter = null;
            focusListener = null;
        }
        // One instance of each listener serves all rows; at event time each finds the position
        // from the view it receives.
        clickListener = new KindClickListener(this);
        keyListener = new KindKeyListener(this);
        focusListener = new KindFocusListener(this);
        rvItemListeners = new ArrayList();
        int color = context.getResources().getColor(R.color.vod_main_kind_text_color);
        textColorSelected = color;
        // Starts with no source row highlighted.
        srcIndex = -1;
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
        // Saved for the listeners, selectSrcIndex and setSelection.
        this.recyclerView = recyclerView;
    }

    @Override
    public final int getItemCount() {
        return datasCount;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = android.view.LayoutInflater.from(parent.getContext())
                .inflate(R.layout.go_juji_cate_layout, parent, false);
        return new KindViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KindViewHolder kindHolder = (KindViewHolder) holder;
        // Rows bound later pick up a srcIndex set while they were off screen, because the colour
        // is decided here on every bind.
        boolean isSelected = position == srcIndex;
        if (isSelected) {
            focusedHolder = kindHolder;
        }
        kindHolder.setSelectedState(this, isSelected);
        // position is below datasCount, so this index is in range as long as the list has not
        // shrunk since setDatas.
        String text = datas.get(position);
        kindHolder.textView.setText(text);
        View view = kindHolder.textView;
        if (view != null) {
            view.setOnClickListener(clickListener);
            kindHolder.textView.setOnFocusChangeListener(focusListener);
            kindHolder.textView.setOnKeyListener(keyListener);
        }
    }

    /**
     * Held holders are dropped because their positions may not match the new data. The list is
     * kept as given, and release later calls clear() on that same object. A null list gives zero
     * rows.
     */
    public final void setDatas(List<String> datas) {
        srcHolder = null;
        focusedHolder = null;
        this.datas = datas;
        datasCount = (datas == null) ? 0 : datas.size();
        notifyDataSetChanged();
    }

    /**
     * Only records the index; no row colour or focus changes.
     */
    public final void setSelIndex(int index) {
        MLog.d("r", String.format("setSelIndex %d", index));
        selIndex = index;
    }

    /**
     * If the row is not laid out, no holder is found, and the highlight appears when that row is
     * next bound because srcIndex is already set.
     */
    public final void selectSrcIndex(int index) {
        MLog.d("r", String.format("setSrcSelIndex %d", index));
        srcIndex = index;
        selIndex = index;
        srcHolder = (KindViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
        KindViewHolder holder = srcHolder;
        if (holder != null) {
            holder.setSelectedState(this, true);
        }
    }

    /**
     * Afterwards the add and remove methods do nothing because rvItemListeners is null.
     * selectSrcIndex and setSelection need recyclerView, so they must not be called after this.
     */
    public final void release() {
        List list = datas;
        if (list != null) {
            list.clear();
            datas = null;
        }
        recyclerView = null;
        ArrayList list2 = rvItemListeners;
        if (list2 != null) {
            list2.clear();
            rvItemListeners = null;
        }
    }

    public final void setSelection(int position) {
        MLog.d("r", String.format("setSelection %d", position));
        // Positions outside 0..datasCount-1 are ignored without any change.
        if (position < 0 || position >= datasCount) {
            return;
        }
        srcHolder = (KindViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        KindViewHolder holder = srcHolder;
        Runnable r = new Runnable() {
            @Override
            public final void run() {
                srcHolder = (KindViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                RecyclerView.ViewHolder vh = srcHolder;
                if (vh != null) {
                    selIndex = position;
                    ViewUtils.setViewFocus(vh.itemView, true, true);
                }
            }
        };
        // When the row is not laid out, the list scrolls to it and the posted runnable looks it up
        // once more after layout. If it is still missing, nothing is focused and selIndex is
        // unchanged.
        if (holder == null) {
            recyclerView.scrollToPosition(position);
            recyclerView.post(r);
        } else {
            selIndex = position;
            ViewUtils.setViewFocus(holder.itemView, true, true);
        }
    }
}
