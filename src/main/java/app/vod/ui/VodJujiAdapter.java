/*
 * Episode list for one MovieDetail that shows a window [startPos, endPos) of its play_url entries,
 * each as a TextView labelled with the entry's title or its 1-based number. Adapter positions are
 * relative to startPos, while initPos and setCurrent use absolute entry indexes. loadDatas sets
 * the window and can post a focus move onto the initial episode. setSelection focuses a row,
 * scrolling and retrying on the next frame if the row is not laid out. setCurrent and
 * clearSelection switch the highlight colour of the playing episode. Row events go through three
 * shared listener objects to the registered VodItemListeners, which receive window-relative
 * positions.
 */
package app.vod.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.utils.MLog;
import com.models.vod.datas.MovieDetail;

import app.ui.focus.LocaleUtils;
import listeners.VodItemListener;

import java.util.ArrayList;

public final class VodJujiAdapter extends RecyclerView.Adapter {
    public VodJujiClickListener clickListener;
    public VodJujiFocusListener focusListener;
    public VodJujiKeyListener keyListener;
    public RecyclerView recyclerView;
    /**
     * Absolute index of the first play_url entry in the window; added to each adapter position in
     * onBindViewHolder.
     */
    public int startPos;
    public int endPos;
    /**
     * endPos minus startPos, returned by getItemCount.
     */
    public int itemCount;
    /**
     * Absolute index of the current episode, highlighted whenever its row is bound.
     */
    public int initPos;
    /**
     * Row offset inside the window of the most recent selection.
     */
    public int pageIndex;
    public int highlightColor;
    public int listenerCount;
    public ArrayList listeners;
    public MovieDetail movieDetail;
    /**
     * Holder most recently focused by setSelection.
     */
    public VodJujiHolder selectedHolder;
    /**
     * Holder showing the highlight; clearSelection un-highlights it.
     */
    public VodJujiHolder currentHolder;

    public static final class VodJujiClickListener implements View.OnClickListener {
        public VodJujiAdapter adapter;

        public VodJujiClickListener(VodJujiAdapter vodJujiAdapter) {
            this.adapter = vodJujiAdapter;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            VodJujiAdapter vodJujiAdapter = this.adapter;
            if (vodJujiAdapter == null) {
                return;
            }
            try {
                // Window-relative position; listeners must add startPos to get the entry index.
                int position = vodJujiAdapter.recyclerView.getChildAdapterPosition(view);
                int count = this.adapter.listenerCount;
                for (int i = 0; i < count; i++) {
                    ((VodItemListener) this.adapter.listeners.get(i)).onItemClick(view, position);
                }
            } catch (Exception unused) {
            }
        }
    }

    public static final class VodJujiKeyListener implements View.OnKeyListener {
        public VodJujiAdapter adapter;

        public VodJujiKeyListener(VodJujiAdapter vodJujiAdapter) {
            this.adapter = vodJujiAdapter;
        }

        @Override // android.view.View.OnKeyListener
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            VodJujiAdapter vodJujiAdapter;
            // Key actions other than ACTION_UP are forwarded, and the method always returns false
            // so the key still moves focus.
            if (keyEvent.getAction() != KeyEvent.ACTION_UP && (vodJujiAdapter = this.adapter) != null) {
                try {
                    int position = vodJujiAdapter.recyclerView.getChildAdapterPosition(view);
                    int count = this.adapter.listenerCount;
                    for (int i = 0; i < count; i++) {
                        ((VodItemListener) this.adapter.listeners.get(i)).onItemKey(position, keyCode);
                    }
                } catch (Exception unused) {
                }
            }
            return false;
        }
    }

    public static final class VodJujiHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public VodJujiHolder(View view) {
            super(view);
            this.titleView = (TextView) view;
        }

        public final void setHighlight(VodJujiAdapter vodJujiAdapter, boolean highlight) {
            // Non-current rows are reset to white, which matters because recycled rows may carry
            // an earlier highlight.
            this.titleView.setTextColor(!highlight ? Color.WHITE : vodJujiAdapter.highlightColor);
        }
    }

    public static final class VodJujiFocusListener implements View.OnFocusChangeListener {
        public VodJujiAdapter adapter;

        public VodJujiFocusListener(VodJujiAdapter vodJujiAdapter) {
            this.adapter = vodJujiAdapter;
        }

        @Override // android.view.View.OnFocusChangeListener
        public final void onFocusChange(View view, boolean hasFocus) {
            VodJujiAdapter vodJujiAdapter = this.adapter;
            if (vodJujiAdapter == null) {
                return;
            }
            // Listeners are told only when a row gains focus.
            if (hasFocus) {
                try {
                    int position = vodJujiAdapter.recyclerView.getChildAdapterPosition(view);
                    int count = this.adapter.listenerCount;
                    for (int i = 0; i < count; i++) {
                        ((VodItemListener) this.adapter.listeners.get(i)).onItemSelected(position);
                    }
                } catch (Exception unused) {
                }
            }
        }
    }

    public VodJujiAdapter(Context context, MovieDetail movieDetail) {
        // The listener fields are still null during construction, so these blocks never run here.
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
        this.clickListener = new VodJujiClickListener(this);
        this.keyListener = new VodJujiKeyListener(this);
        this.focusListener = new VodJujiFocusListener(this);
        this.listeners = new ArrayList();
        this.highlightColor = context.getResources().getColor(R.color.vod_main_kind_text_color);
        this.movieDetail = movieDetail;
    }

    public final void loadDatas(int start, int end, int initPosition, final boolean reqFocus) {
        MLog.d("o", String.format("loadDatas start=%d end=%d initPos=%d reqFocus=%b", Integer.valueOf(start), Integer.valueOf(end), Integer.valueOf(initPosition), Boolean.valueOf(reqFocus)));
        this.startPos = start;
        this.endPos = end;
        // Example: start=40, end=80 gives 40 rows covering entries 40 to 79.
        this.itemCount = end - start;
        this.initPos = initPosition;
        // offset of the initial position inside its page of 40 items
        final int selection = initPosition == -1 ? 0 : initPosition % 40;
        this.pageIndex = selection;
        // The data is refreshed before any focus work, so the posted selection sees the new
        // window.
        notifyDataSetChanged();
        if (!reqFocus || this.recyclerView == null) {
            return;
        }
        // The parent of recyclerView is assumed to be a ViewGroup.
        ViewGroup viewGroup = (ViewGroup) this.recyclerView.getParent();
        // switch from FOCUS_BLOCK_DESCENDANTS to FOCUS_AFTER_DESCENDANTS
        if (viewGroup.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            viewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            LocaleUtils.setFocusState(viewGroup, true, false);
        }
        // Posted so the selection runs after the layout pass triggered by notifyDataSetChanged.
        this.recyclerView.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                VodJujiAdapter.this.setSelection(selection);
            }
        });
    }

    public final void setSelection(final int position) {
        MLog.d("o", String.format("setSelection %d", Integer.valueOf(position)));
        // Rows outside 0 to itemCount-1 are ignored.
        if (position < 0 || position >= this.itemCount) {
            return;
        }
        this.selectedHolder = (VodJujiHolder) this.recyclerView.findViewHolderForAdapterPosition(position);
        if (this.selectedHolder == null) {
            // the item is not laid out yet: scroll to it and retry once it is
            this.recyclerView.scrollToPosition(position);
            this.recyclerView.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    VodJujiAdapter.this.selectedHolder = (VodJujiHolder) VodJujiAdapter.this.recyclerView.findViewHolderForAdapterPosition(position);
                    if (VodJujiAdapter.this.selectedHolder != null) {
                        VodJujiAdapter.this.pageIndex = position;
                        LocaleUtils.setFocusState(VodJujiAdapter.this.selectedHolder.itemView, true, true);
                    }
                }
            });
        } else {
            // pageIndex is updated only once a holder is found, so a failed retry keeps the
            // previous value.
            this.pageIndex = position;
            LocaleUtils.setFocusState(this.selectedHolder.itemView, true, true);
        }
    }

    public final void setCurrent(int position) {
        // Stored even when outside the window, so a later loadDatas that covers it highlights the
        // row during binding.
        this.initPos = position;
        if (position < this.startPos || position >= this.endPos) {
            return;
        }
        // The row is taken as position % 40, which equals position minus startPos when windows
        // start at multiples of 40. Example: startPos 40 and position 53 give row 13.
        this.currentHolder = (VodJujiHolder) this.recyclerView.findViewHolderForAdapterPosition(position % 40);
        if (this.currentHolder != null) {
            // The previous highlight is not removed here; clearSelection does that for the old
            // currentHolder.
            this.currentHolder.setHighlight(this, true);
        }
    }

    public void addRvItemListener(VodItemListener vodItemListener) {
        // Nulls and duplicates are rejected, and listenerCount is kept equal to listeners.size().
        if (vodItemListener == null || this.listeners == null || this.listeners.indexOf(vodItemListener) >= 0) {
            return;
        }
        this.listeners.add(vodItemListener);
        this.listenerCount++;
    }

    public void delVodKindListener(VodItemListener vodItemListener) {
        if (vodItemListener == null || this.listeners == null || this.listeners.indexOf(vodItemListener) < 0) {
            return;
        }
        this.listeners.remove(vodItemListener);
        this.listenerCount--;
    }

    /**
     * Drops the listeners, the detail and the list, so a released adapter holds no page.
     */
    public final void release() {
        if (this.listeners != null) {
            this.listeners.clear();
        }
        this.listenerCount = 0;
        this.movieDetail = null;
        this.recyclerView = null;
        this.selectedHolder = null;
        this.currentHolder = null;
    }

    public final void clearSelection() {
        if (this.currentHolder != null) {
            // Only the colour is reset; currentHolder still points at the same holder.
            this.currentHolder.setHighlight(this, false);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VodJujiHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vod_juji_item_layout, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        VodJujiHolder vodJujiHolder = (VodJujiHolder) holder;
        // Example: startPos 40 and row 3 read entry 43, whose fallback label is "44".
        int position = i + this.startPos;
        this.movieDetail.getPlay_url().get(position).getTitle();
        if (TextUtils.isEmpty(this.movieDetail.getPlay_url().get(position).getTitle())) {
            vodJujiHolder.titleView.setText(String.valueOf(position + 1));
        } else {
            vodJujiHolder.titleView.setText(this.movieDetail.getPlay_url().get(position).getTitle());
        }
        // Binding the current episode also makes its holder currentHolder.
        boolean current = position == this.initPos;
        if (current) {
            this.currentHolder = vodJujiHolder;
        }
        // The highlight is set in both directions because recycled holders may keep an earlier
        // highlight.
        vodJujiHolder.setHighlight(this, current);
        if (vodJujiHolder.titleView != null) {
            // titleView is the row's own root view, so these handlers cover the whole row.
            vodJujiHolder.titleView.setOnClickListener(this.clickListener);
            vodJujiHolder.titleView.setOnFocusChangeListener(this.focusListener);
            vodJujiHolder.titleView.setOnKeyListener(this.keyListener);
        }
    }
}
