/*
 * Binds a list of kind-name strings into RecyclerView rows and passes row clicks, focus gains and
 * key presses to registered VodItemListener objects. One click, one key and one focus listener are
 * created per adapter, each holding a back reference to it, and all three are attached to every
 * bound row. initStatus sets the data and selectedIndex, then posts SelectPositionRunnable, which
 * marks or focuses that row after layout. resumeFocusV and marketFocusV later restore focus or the
 * activated mark from selectedIndex. listenerCount bounds the dispatch loops, so it must change
 * together with rowListeners.
 */
package app.vod.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import listeners.VodItemListener;
import app.ui.focus.LocaleUtils;

import com.android.skytv.R;
import com.rendara.utils.MLog;
import com.coorchice.library.SuperTextView;

import java.util.ArrayList;
import java.util.List;

public final class KindListAdapter2 extends RecyclerView.Adapter {
    public KindClickListener clickListener;
    public KindKeyListener keyListener;
    public KindFocusListener focusListener;
    public ArrayList rowListeners;
    public RecyclerView recyclerView;
    public ViewGroup parentView;
    public LayoutInflater inflater;
    /**
     * Row count returned by getItemCount. It is set only by initStatus and is 0 when kinds is
     * null.
     */
    public int itemCount;
    /**
     * Kept equal to rowListeners.size() by addRvItemListener and delVodKindListener. Each dispatch
     * loop iterates up to this value.
     */
    public int listenerCount;
    /**
     * Lets SelectPositionRunnable take the mark-only path a single time while the parent blocks
     * descendant focus. It is cleared once that path has run.
     */
    public boolean needsFocus = true;
    /**
     * Adapter position of the row to mark or focus. It is written by initStatus,
     * SelectPositionRunnable and FocusPositionRunnable, and read by marketFocusV and resumeFocusV.
     */
    public int selectedIndex;
    public KindViewHolder focusedHolder;
    public List<String> kinds;

    public KindListAdapter2(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The RecyclerView must already sit inside a ViewGroup parent, because
        // SelectPositionRunnable calls getDescendantFocusability on this value.
        this.parentView = (ViewGroup) recyclerView.getParent();
        this.inflater = LayoutInflater.from(recyclerView.getContext());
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
        // One instance of each listener is shared by all rows. Each reads the position at event
        // time rather than storing it.
        this.clickListener = new KindListAdapter2.KindClickListener(this);
        this.keyListener = new KindKeyListener(this);
        this.focusListener = new KindFocusListener(this);
        this.rowListeners = new ArrayList();
    }

    /**
     * Shows the entries and, once laid out, marks or focuses the row at index
     * (SelectPositionRunnable).
     */
    public final void initStatus(List<String> kinds, int index) {
        this.kinds = kinds;
        // A null list gives zero rows, so onBindViewHolder is never asked to read from it.
        this.itemCount = kinds == null ? 0 : kinds.size();
        this.selectedIndex = index;
        notifyDataSetChanged();
        // Posted rather than run now, so the rows requested by notifyDataSetChanged are laid out
        // before the holder lookup.
        this.recyclerView.post(new SelectPositionRunnable(this, index));
    }

    public final void addRvItemListener(final VodItemListener vodItemListener) {
        if (vodItemListener == null) {
            return;
        }
        if (this.rowListeners == null) {
            return;
        }
        // Duplicates are ignored, so a listener is not called twice per event and listenerCount
        // stays equal to the list size.
        if (this.rowListeners.indexOf(vodItemListener) >= 0) {
            return;
        }
        this.rowListeners.add(vodItemListener);
        ++this.listenerCount;
    }

    public final void delVodKindListener(final VodItemListener vodItemListener) {
        if (vodItemListener == null) {
            return;
        }
        if (this.rowListeners == null) {
            return;
        }
        // Only a listener that is present is removed, so listenerCount is decremented only when
        // the list actually shrinks.
        if (this.rowListeners.indexOf(vodItemListener) < 0) {
            return;
        }
        this.rowListeners.remove(vodItemListener);
        --this.listenerCount;
    }

    /**
     * Marks the selected row as activated without moving focus. It does nothing when that row has
     * no bound holder.
     */
    public final void marketFocusV() {
        MLog.d("z", "marketFocusV selIndex " + this.selectedIndex);
        final KindViewHolder kindViewHolder = (KindListAdapter2.KindViewHolder) this.recyclerView
                .findViewHolderForAdapterPosition(selectedIndex);
        if (kindViewHolder != null) {
            kindViewHolder.itemView.setActivated(true);
        }
    }

    /**
     * The shared listeners are set again on each bind because a recycled item view may come from
     * any position.
     */
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final KindViewHolder kindViewHolder = (KindViewHolder) viewHolder;
        final String name = kinds.get(position);
        kindViewHolder.kindName.setText(name);
        if (kindViewHolder.itemView != null) {
            kindViewHolder.itemView.setOnClickListener(clickListener);
            kindViewHolder.itemView.setOnFocusChangeListener(focusListener);
            kindViewHolder.itemView.setOnKeyListener(this.keyListener);
        }
    }

    /**
     * Gives focus back to the selected row, scrolling to it first when its holder is not bound.
     */
    public final void resumeFocusV() {
        MLog.d("z", "resumeFocusV selIndex " + this.selectedIndex);
        final KindViewHolder kindViewHolder = (KindListAdapter2.KindViewHolder) this.recyclerView
                .findViewHolderForAdapterPosition(selectedIndex);
        if (kindViewHolder != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    kindViewHolder.handleFocus(true);
                }
            };
            // Posted on the row's own text view, so handleFocus runs after the work already queued
            // rather than inside this call.
            kindViewHolder.kindName.post(runnable);
        } else {
            recyclerView.scrollToPosition(selectedIndex);
            // One retry after scrollToPosition. If the holder is still missing, focus stays where
            // it is.
            recyclerView.post(new Runnable() {

                @Override
                public void run() {
                    final KindViewHolder holder = (KindListAdapter2.KindViewHolder) recyclerView
                            .findViewHolderForAdapterPosition(selectedIndex);
                    if (holder != null) {
                        holder.handleFocus(true);
                    }
                }
            });
        }
    }

    public final int getItemCount() {
        return this.itemCount;
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Every row uses the same layout whatever viewType is, and the holder finds kind_name
        // inside it.
        return new KindListAdapter2.KindViewHolder(
                this.inflater.inflate(R.layout.vod_main_year_item, viewGroup, false));
    }

    public static final class KindClickListener implements View.OnClickListener {
        public KindListAdapter2 owner;

        public KindClickListener(final KindListAdapter2 owner) {
            this.owner = owner;
        }

        public final void onClick(final View view) {
            if (owner == null) {
                return;
            }
            try {
                // A view without an adapter position yields RecyclerView.NO_POSITION (-1), which
                // is passed on to the listeners unchanged.
                final int position = owner.recyclerView.getChildAdapterPosition(view);
                final int listenerCount = owner.listenerCount;
                // listenerCount is read once before the loop. An exception from any listener or
                // list access ends dispatch for the remaining listeners and is dropped.
                for (int i = 0; i < listenerCount; ++i) {
                    ((VodItemListener) this.owner.rowListeners.get(i)).onItemClick(view, position);
                }
            } catch (Exception ex) {
            }
        }
    }

    public static final class KindFocusListener implements View.OnFocusChangeListener {
        public KindListAdapter2 owner;

        public KindFocusListener(final KindListAdapter2 owner) {
            this.owner = owner;
        }

        public final void onFocusChange(final View view, final boolean hasFocus) {
            if (owner == null) {
                return;
            }
            // Only focus gains are reported; losing focus notifies no listener.
            if (hasFocus) {
                try {
                    final int position = owner.recyclerView.getChildAdapterPosition(view);
                    final int listenerCount = owner.listenerCount;
                    for (int i = 0; i < listenerCount; ++i) {
                        ((VodItemListener) this.owner.rowListeners.get(i)).onItemSelected(position);
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    public static final class KindKeyListener implements View.OnKeyListener {
        public KindListAdapter2 owner;

        public KindKeyListener(final KindListAdapter2 owner) {
            this.owner = owner;
        }

        public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
            // Every action except ACTION_UP reaches the listeners, so a single press is reported
            // once, on key-down.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            if (owner == null) {
                return false;
            }
            try {
                final int position = owner.recyclerView.getChildAdapterPosition(view);
                final int listenerCount = owner.listenerCount;
                for (int i = 0; i < listenerCount; ++i) {
                    ((VodItemListener) this.owner.rowListeners.get(i)).onItemKey(position, keyCode);
                }
                // Up and down presses are reported as consumed, so the default handling does not
                // act on them. Other keys, such as DPAD_LEFT, continue to normal handling, and the
                // listeners are notified in both cases.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
                return false;
            } catch (Exception ex) {
                return false;
            }
        }
    }

    public static final class KindViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView kindName;

        public KindViewHolder(final View view) {
            super(view);
            this.kindName = view.findViewById(R.id.kind_name);
        }

        /**
         * Clears the activated mark set by marketFocusV, then applies the focus state through
         * LocaleUtils.setFocusState with both flags true.
         */
        public final void handleFocus(final boolean focused) {
            this.itemView.setActivated(false);
            LocaleUtils.setFocusState(this.itemView, true, true);
        }
    }
}
