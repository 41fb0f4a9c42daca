/*
 * Shows a window of episode numbers as rows and colours the row of the playing episode. Clicks,
 * focus gains and key-downs on rows are sent on to every registered AdapterItemListener. loadDatas
 * sets the window (startIndex up to endIndex) and can move focus to a starting row. setSelection
 * focuses a row at once, or scrolls and retries after layout when that row is not laid out yet.
 * The three listener objects and setSelection read recyclerView, which is only set when the
 * adapter is attached to a RecyclerView.
 */
package app.ui;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.utils.MLog;

import java.util.ArrayList;

import app.listeners.AdapterItemListener;
import app.utils.ViewUtils;

public final class EpisodeAdapter extends RecyclerView.Adapter {
    public RecyclerView recyclerView;
    /**
     * Receives row events in insertion order; listenerCount is kept equal to its size by the add
     * and remove methods.
     */
    public ArrayList rvItemListeners;
    public EpisodeClickListener clickListener;
    public EpisodeKeyListener keyListener;
    public EpisodeFocusListener focusListener;
    /**
     * Holder last looked up by setSelection; it is null when the target row was not laid out at
     * that moment.
     */
    public EpisodeViewHolder selectedHolder;
    /**
     * Holder that last showed the playing episode, set during binding or by updatePlayingIndex.
     */
    public EpisodeViewHolder playingHolder;
    public int textColorSelected;
    /**
     * Absolute episode index of the playing episode. loadDatas stores -1 when no initial selection
     * is given, so no row with a non-negative episode number matches it.
     */
    public int currentIndex;
    /**
     * The dispatch loops run up to this count, not up to the list's current size.
     */
    public int listenerCount;
    /**
     * Absolute episode index shown in row 0; row p shows episode startIndex + p.
     */
    public int startIndex;
    public int endIndex;
    /**
     * Row-relative index last selected or focused.
     */
    public int position;
    public int count;

    public static final class EpisodeClickListener implements View.OnClickListener {
        public EpisodeAdapter adapter;

        public EpisodeClickListener(EpisodeAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public final void onClick(View view) {
            if (adapter == null) {
                return;
            }
            try {
                // The listeners receive the row position inside the current window, not the
                // absolute episode index. Any exception, including one from a listener, ends the
                // loop silently, so the remaining listeners miss that click.
                int idx = adapter.recyclerView.getChildAdapterPosition(view);
                int size = adapter.listenerCount;
                for (int i = 0; i < size; i++) {
                    ((AdapterItemListener) adapter.rvItemListeners.get(i)).onItemClick(view, idx);
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class EpisodeFocusListener implements View.OnFocusChangeListener {
        public EpisodeAdapter adapter;

        public EpisodeFocusListener(EpisodeAdapter adapter) {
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

    public static final class EpisodeKeyListener implements View.OnKeyListener {
        public EpisodeAdapter adapter;

        public EpisodeKeyListener(EpisodeAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Every action except ACTION_UP is forwarded, so a held key repeats. Returning false
            // lets the view's default key handling still run.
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

    public static final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public android.widget.TextView textView;

        public EpisodeViewHolder(View view) {
            super(view);
            textView = (android.widget.TextView) view;
        }

        /**
         * A selected row gets the resource colour and any other row gets white, so reused holders
         * always have their colour reset.
         */
        public final void setSelectedState(EpisodeAdapter adapter, boolean selected) {
            textView.setTextColor(selected ? adapter.textColorSelected : Color.WHITE);
        }
    }

    public EpisodeAdapter(android.content.Context context) {
        EpisodeClickListener click = clickListener;
        if (click != null) {
            click.adapter = null;
            clickListener = null;
        }
        EpisodeKeyListener key = keyListener;
        if (key != null) {
            key.adapter = null;
            keyListener = null;
        }
        EpisodeFocusListener focus = focusListener;
        if (focus != null) {
            focus.adapter = null;
            focusListener = null;
        }
        // One instance of each listener serves all rows; at event time each finds the row's
        // position from the view it receives.
        clickListener = new EpisodeClickListener(this);
        keyListener = new EpisodeKeyListener(this);
        focusListener = new EpisodeFocusListener(this);
        rvItemListeners = new ArrayList();
        int color = context.getResources().getColor(R.color.vod_main_kind_text_color);
        textColorSelected = color;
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
        // Saved for the listeners, setSelection and updatePlayingIndex.
        this.recyclerView = recyclerView;
    }

    @Override
    public final int getItemCount() {
        return count;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = android.view.LayoutInflater.from(parent.getContext())
                .inflate(R.layout.go_juji_item_layout, parent, false);
        return new EpisodeViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EpisodeViewHolder epHolder = (EpisodeViewHolder) holder;
        // Example: startIndex 40 and row 2 give episode 42, which is labelled "43" because labels
        // count from 1.
        int episodeNum = position + startIndex;
        String text = String.valueOf(episodeNum + 1);
        epHolder.textView.setText(text);
        boolean isPlaying = episodeNum == currentIndex;
        if (isPlaying) {
            playingHolder = epHolder;
        }
        // Called for every bind, so a reused holder that showed the playing episode goes back to
        // white.
        epHolder.setSelectedState(this, isPlaying);
        View view = epHolder.textView;
        if (view != null) {
            // The shared listeners are attached again on each bind, so every row, reused or new,
            // uses them.
            view.setOnClickListener(clickListener);
            epHolder.textView.setOnFocusChangeListener(focusListener);
            epHolder.textView.setOnKeyListener(keyListener);
        }
    }

    public final void loadDatas(int start, int end, int initialSelect, boolean requestFocus) {
        MLog.d("t", String.format("loadDatas start=%d end=%d initPos=%d reqFocus=%b", start, end, initialSelect, requestFocus));
        startIndex = start;
        endIndex = end;
        // Example: start 40 and end 80 give 40 rows.
        count = end - start;
        // Takes the row as the index modulo 40, e.g. initialSelect 85 gives row 5; -1 gives row 0.
        int pos = (initialSelect == -1) ? 0 : initialSelect % 40;
        position = pos;
        currentIndex = initialSelect;
        // Rows are rebound before any focus is moved, so the new window is in place when the row
        // is selected.
        notifyDataSetChanged();
        if (requestFocus) {
            RecyclerView rv = recyclerView;
            if (rv != null) {
                ViewGroup parent = (ViewGroup) rv.getParent();
                // A parent that blocks descendant focus would stop the rows from taking focus. It
                // is switched to after-descendants and then passed to ViewUtils.setViewFocus.
                if (parent.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                    parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    ViewUtils.setViewFocus(parent, true, false);
                }
                // Posted so that the selection runs after the relayout caused by
                // notifyDataSetChanged.
                recyclerView.post(() -> setSelection(pos));
            }
        }
    }

    public final void updatePlayingIndex(int index) {
        currentIndex = index;
        // Compared against absolute indices, then turned into a row with modulo 40; e.g. index 47
        // with startIndex 40 gives row 7.
        boolean inRange = index >= startIndex && index < endIndex;
        if (inRange) {
            playingHolder = (EpisodeViewHolder) recyclerView.findViewHolderForAdapterPosition(index % 40);
            EpisodeViewHolder holder = playingHolder;
            if (holder != null) {
                holder.setSelectedState(this, true);
            }
        }
    }

    public final void setSelection(int position) {
        MLog.d("t", String.format("setSelection %d", position));
        // Positions outside 0..count-1 are ignored without any change.
        if (position < 0) return;
        if (position >= count) return;
        // Returns null when the row is not laid out, for example after scrolling away.
        selectedHolder = (EpisodeViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        EpisodeViewHolder holder = selectedHolder;
        Runnable r = new Runnable() {
            @Override
            public final void run() {
                selectedHolder = (EpisodeViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                RecyclerView.ViewHolder vh = selectedHolder;
                if (vh != null) {
                    EpisodeAdapter.this.position = position;
                    ViewUtils.setViewFocus(vh.itemView, true, true);
                }
            }
        };
        // When the row is not laid out, the list scrolls to it and the posted runnable looks it up
        // once more after layout. If it is still missing, nothing is focused and position stays as
        // it was.
        if (holder == null) {
            recyclerView.scrollToPosition(position);
            recyclerView.post(r);
        } else {
            // position changes only when focus is actually requested on a holder.
            this.position = position;
            ViewUtils.setViewFocus(holder.itemView, true, true);
        }
    }
}
