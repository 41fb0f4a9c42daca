/*
 * Adapter that shows a list of strings as focusable text items in a RecyclerView and fans item
 * clicks, focus gains and non-release key events out to registered AdapterItemListener objects.
 * One click, one focus and one key listener object is attached to every bound item; each reads the
 * item's adapter position from recyclerView and loops over listeners up to listenerCount. setKeys
 * replaces the data, while marketFocusV and resumeFocusV recolor or refocus the item at
 * selectedIndex. KindFocusRunnable and KindSelectRunnable drive the initial selection.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.coorchice.library.SuperTextView;
import com.rendara.utils.MLog;
import com.utils.AppMain;

import app.listeners.AdapterItemListener;
import app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class KindAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<String> keys;
    public KindFocusListener focusListener;
    public KindKeyListener keyListener;
    public KindClickListener clickListener;
    public KindViewHolder selectedHolder;
    /**
     * Raw list of AdapterItemListener entries; the add and remove methods keep listenerCount equal
     * to its size, and that count bounds every dispatch loop.
     */
    public ArrayList listeners;
    public LayoutInflater inflater;
    public int textColor;

    public ViewGroup parent;
    public RecyclerView recyclerView;
    public Context context;
    /**
     * count mirrors keys.size() from setKeys and is the item count; selectedIndex is the position
     * that marketFocusV recolors and resumeFocusV refocuses.
     */
    public int selectedIndex, listenerCount, count;


    public KindAdapter2(RecyclerView r) {
        recyclerView = r;
        // The RecyclerView must already sit inside a ViewGroup here, since KindFocusRunnable later
        // reads this parent's descendant focusability.
        parent = (ViewGroup) r.getParent();
        context = r.getContext();
        inflater = LayoutInflater.from(AppMain.ctx());
        clearListeners();
        clickListener = new KindClickListener(this);
        keyListener = new KindKeyListener(this);
        focusListener = new KindFocusListener(this);
        listeners = new ArrayList();
        // Color given to the selected item by marketFocusV; every item is bound with white text.
        textColor = AppMain.res().getColor(R.color.vod_main_kind_text_color);
    }

    public void addRvItemListener(AdapterItemListener listener) {
        if (listener != null && listeners != null) {
            // An entry equal to one already held is ignored, so registering the same listener
            // twice still dispatches to it once per event.
            if (listeners.indexOf(listener) < 0) {
                listeners.add(listener);
                ++listenerCount;
            }
        }
    }

    /**
     * Removal uses the same equality; a null or unknown listener leaves listenerCount unchanged.
     */
    public void delVodKindListener(AdapterItemListener listener) {
        if (listener != null && listeners != null) {
            if (listeners.indexOf(listener) >= 0) {
                listeners.remove(listener);
                --listenerCount;
            }
        }
    }

    /**
     * Nulls each shared listener's owner before dropping it, so a view that still holds that
     * object returns from its callback without dispatching anything.
     */
    public final void clearListeners() {
        if (clickListener != null) {
            clickListener.owner = null;
            clickListener = null;
        }

        if (keyListener != null) {
            keyListener.owner = null;
            keyListener = null;
        }

        if (focusListener != null) {
            focusListener.owner = null;
            focusListener = null;
        }
    }

    public static final class KindClickListener implements View.OnClickListener {

        public KindAdapter2 owner;

        public KindClickListener(KindAdapter2 adapter) {
            owner = adapter;
        }

        @Override
        public final void onClick(View v) {
            if (owner == null) {
                ;
            } else {
                try {
                    // An exception thrown by any listener ends the loop silently, so listeners
                    // after it in the list miss that click.
                    int pos = owner.recyclerView.getChildAdapterPosition(v);
                    int count = owner.listenerCount;
                    for (int i = 0; count > i; ++i) {
                        ((AdapterItemListener) owner.listeners.get(i)).onItemClick(v, pos);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static final class KindFocusListener implements View.OnFocusChangeListener {

        public KindAdapter2 owner;

        public KindFocusListener(KindAdapter2 adapter) {
            owner = adapter;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (owner == null) {
                ;
            } else {
                // Only focus gain is reported; losing focus dispatches nothing.
                if (hasFocus) {
                    try {
                        int pos = owner.recyclerView.getChildAdapterPosition(v);
                        int count = owner.listenerCount;
                        for (int i = 0; count > i; ++i) {
                            ((AdapterItemListener) owner.listeners.get(i)).onItemSelected(v, pos);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

    }

    public static final class KindKeyListener implements View.OnKeyListener {

        public KindAdapter2 owner;

        public KindKeyListener(KindAdapter2 adapter) {
            owner = adapter;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Release events are dropped, so listeners see presses and repeats but never the
            // key-up.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                ;
            } else if (owner == null) {
                ;
            } else {
                try {
                    int pos = owner.recyclerView.getChildAdapterPosition(v);
                    int count = owner.listenerCount;
                    for (int i = 0; count > i; ++i) {
                        ((AdapterItemListener) owner.listeners.get(i)).onItemKeyCode(v, pos, event, keyCode);
                    }
                } catch (Exception ignored) {
                }
            }
            // Returning false lets the event continue to the view's default handling, such as
            // focus movement, after the listeners have run.
            return false;
        }

    }

    public static final class KindViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView textView;


        public KindViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must itself be a SuperTextView, or this cast throws.
            textView = (SuperTextView) itemView;
        }

        public final void handleFocus(boolean focused) {
            ViewUtils.setFocus(textView, true, true);
        }
    }

    /**
     * Recolors the item at selectedIndex without moving focus; if no holder is laid out at that
     * position, nothing changes.
     */
    public final void marketFocusV() {
        MLog.d("f", "marketFocusV selIndex " + selectedIndex);
        KindViewHolder holder = (KindViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (holder != null) {
            holder.textView.setTextColor(textColor);
        }
    }

    /**
     * Reverses marketFocusV: white text comes back at once, and the focus request is posted so it
     * runs after the current event and layout work.
     */
    public final void resumeFocusV() {
        MLog.d("f", "resumeFocusV selIndex " + selectedIndex);
        KindViewHolder holder = (KindViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (holder != null) {
            holder.textView.setTextColor(Color.WHITE);
            holder.textView.post(new HandleFocusRunnable(holder));
        }
    }

    /**
     * Shows keys, all of them (count follows the list).
     */
    public final void setKeys(List<String> keys) {
        this.keys = keys;
        // A null list gives count 0, so keys is never read, because onBindViewHolder runs only for
        // positions below count.
        count = keys == null ? 0 : keys.size();
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
        return new KindViewHolder(inflater.inflate(R.layout.go_main_ckind_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final KindViewHolder itemHolder = (KindViewHolder) holder;
        String key = keys.get(position);
        itemHolder.textView.setText(key);
        // Every bind resets the text to white, so a recycled holder loses any color that
        // marketFocusV set.
        itemHolder.textView.setTextColor(Color.WHITE);
        if (itemHolder.textView != null) {
            itemHolder.textView.setOnClickListener(clickListener);
            itemHolder.textView.setOnFocusChangeListener(focusListener);
            itemHolder.textView.setOnKeyListener(keyListener);
        }
    }

    @Override
    public final int getItemCount() {
        return count;
    }

}
