/*
 * Shows a list of Class_all categories, naming each row in the language that LangUtils.getDstLang
 * reports. Click, focus-gain and key-down events are forwarded with the row's adapter position to
 * the registered VodItemListeners. initStatus loads the list, sets selectedPosition and posts a
 * KindSelectRunnable that focuses that row once it can be found. marketFocusV marks the selected
 * row activated, and resumeFocusV, through handleFocus, clears that mark and focuses the row
 * again. The key listener consumes up and down presses.
 */
package app.vod.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.utils.LangUtils;
import com.models.vod.datas.Class_all;

import app.ui.focus.LocaleUtils;
import listeners.VodItemListener;

import java.util.ArrayList;
import java.util.List;

public final class KindAdapter2 extends RecyclerView.Adapter {
    public KindClickListener clickListener;
    /**
     * Passed to LangUtils.getDstLang on each bind to pick the name language.
     */
    public Context context;
    public KindFocusListener focusListener;
    public KindKeyListener keyListener;
    /**
     * May be null, in which case initStatus sets itemCount to 0.
     */
    public List<Class_all> items;
    public ArrayList listeners;
    public LayoutInflater inflater = null;
    /**
     * Position handed to recyclerView by marketFocusV and resumeFocusV. Starts at 0 and is
     * updated by KindSelectRunnable.
     */
    public int selectedPosition = 0;
    public RecyclerView recyclerView = null;
    public ViewGroup parentView = null;
    /**
     * Set only by initStatus from the list size; getItemCount returns it.
     */
    public int itemCount = 0;
    public int listenerCount = 0;
    /**
     * Set by KindSelectRunnable to the holder it found, or to null.
     */
    public KindHolder selectedHolder = null;

    public static final class KindHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public KindHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.kind_name);
        }

        /**
         * Drops the activated mark that marketFocusV sets, then puts the row in the focused state
         * through LocaleUtils.
         */
        public final void handleFocus(boolean focused) {
            this.itemView.setActivated(false);
            LocaleUtils.setFocusState(this.itemView, true, true);
        }

        public final void setName(String name) {
            this.nameView.setText(name);
        }
    }

    /**
     * Click exceptions are printed, whereas focus and key errors are dropped silently.
     */
    public static final class KindClickListener implements View.OnClickListener {
        public KindAdapter2 owner;

        public KindClickListener(KindAdapter2 adapter) {
            this.owner = adapter;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            KindAdapter2 adapter = this.owner;
            if (adapter == null) {
                return;
            }
            try {
                int clickPosition = adapter.recyclerView.getChildAdapterPosition(view);
                int size = this.owner.listenerCount;
                for (int i = 0; i < size; i++) {
                    ((VodItemListener) this.owner.listeners.get(i)).onItemClick(view, clickPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final class KindFocusListener implements View.OnFocusChangeListener {
        public KindAdapter2 owner;

        public KindFocusListener(KindAdapter2 adapter) {
            this.owner = adapter;
        }

        @Override // android.view.View.OnFocusChangeListener
        public final void onFocusChange(View view, boolean hasFocus) {
            KindAdapter2 adapter = this.owner;
            if (adapter == null) {
                return;
            }
            // Only focus gains are forwarded; losing focus notifies nobody.
            if (hasFocus) {
                try {
                    int focusChangePosition = adapter.recyclerView.getChildAdapterPosition(view);
                    int size = this.owner.listenerCount;
                    for (int i = 0; i < size; i++) {
                        ((VodItemListener) this.owner.listeners.get(i)).onItemSelected(focusChangePosition);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public static final class KindKeyListener implements View.OnKeyListener {
        public KindAdapter2 owner;

        public KindKeyListener(KindAdapter2 adapter) {
            this.owner = adapter;
        }

        @Override // android.view.View.OnKeyListener
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // All listeners hear the key before up or down is consumed, so they still see vertical
            // presses.
            if (keyEvent.getAction() != KeyEvent.ACTION_UP && this.owner != null) {
                try {
                    int keyPosition = this.owner.recyclerView.getChildAdapterPosition(view);
                    int size = this.owner.listenerCount;
                    for (int i = 0; i < size; i++) {
                        ((VodItemListener) this.owner.listeners.get(i)).onItemKey(keyPosition, keyCode);
                    }
                    // up/down presses are consumed so focus does not leave the kind list
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return true;
                    }
                } catch (Exception e) {
                    // If a listener throws, even up and down fall through to default handling.
                    return false;
                }
            }
            // Left, right and other keys, as well as every key release, are left to default
            // handling.
            return false;
        }
    }

    public KindAdapter2(RecyclerView recyclerView, Context context) {
        this.recyclerView = recyclerView;
        this.parentView = (ViewGroup) this.recyclerView.getParent();
        this.inflater = LayoutInflater.from(this.recyclerView.getContext());
        clearListeners();
        this.clickListener = new KindClickListener(this);
        this.keyListener = new KindKeyListener(this);
        this.focusListener = new KindFocusListener(this);
        this.listeners = new ArrayList();
        this.context = context;
    }

    /**
     * Nulls each listener's owner before dropping it. An item view that still holds an old
     * listener then makes it return early instead of reaching this adapter.
     */
    public final void clearListeners() {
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
     * Returns null instead of throwing when items is null or i is out of range.
     */
    public final Class_all getItem(int i) {
        try {
            return this.items.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only sets the activated state. It does not move focus, and it does nothing if the selected
     * row is not laid out.
     */
    public final void marketFocusV() {
        KindHolder holder = (KindHolder) this.recyclerView.findViewHolderForAdapterPosition(this.selectedPosition);
        if (holder != null) {
            holder.itemView.setActivated(true);
        }
    }

    /**
     * If recyclerView has no holder for selectedPosition, scrollToPosition is called and the
     * lookup is retried once in a posted runnable. If it is still missing, nothing gets focus.
     */
    public final void resumeFocusV() {
        KindHolder holder = (KindHolder) this.recyclerView.findViewHolderForAdapterPosition(this.selectedPosition);
        if (holder != null) {
            holder.handleFocus(true);
        } else {
            this.recyclerView.scrollToPosition(this.selectedPosition);
            this.recyclerView.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    KindHolder holder2 = (KindHolder) KindAdapter2.this.recyclerView.findViewHolderForAdapterPosition(KindAdapter2.this.selectedPosition);
                    if (holder2 != null) {
                        holder2.handleFocus(true);
                    }
                }
            });
        }
    }

    /**
     * Shows the kinds and gives focus to the row at index once the list has laid it out.
     */
    public final void initStatus(List<Class_all> kinds, int index) {
        // selectedPosition is set at once, so marketFocusV and resumeFocusV target index even
        // before the posted runnable runs.
        this.items = kinds;
        this.itemCount = kinds == null ? 0 : kinds.size();
        this.selectedPosition = index;
        notifyDataSetChanged();
        // Posted so the lookup runs after notifyDataSetChanged returns, when the new rows may have
        // been bound.
        this.recyclerView.post(new KindSelectRunnable(this, index));
    }

    public void addRvItemListener(VodItemListener vodItemListener) {
        // Null and duplicate listeners are ignored, which keeps listenerCount equal to the list
        // size.
        if (vodItemListener != null && this.listeners != null && this.listeners.indexOf(vodItemListener) < 0) {
            this.listeners.add(vodItemListener);
            this.listenerCount++;
        }
    }

    public void delVodKindListener(VodItemListener vodItemListener) {
        // Removes only a registered listener and decrements listenerCount in step.
        if (vodItemListener != null && this.listeners != null && this.listeners.indexOf(vodItemListener) >= 0) {
            this.listeners.remove(vodItemListener);
            this.listenerCount--;
        }
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        KindHolder kindHolder2 = (KindHolder) viewHolder;
        // items is non-null here, because positions are only bound below itemCount, which is 0 for
        // a null list.
        Class_all item = this.items.get(i);
        String language = LangUtils.getDstLang(context);
        // "en" picks getEn, "ms" picks getMs, and any other language, such as "fr", falls back to
        // getZh. getDstLang must not return null, since equals is called on its result.
        if (language.equals("en")) {
            kindHolder2.setName(item.getEn());
        } else if (language.equals("ms")) {
            kindHolder2.setName(item.getMs());
        } else {
            kindHolder2.setName(item.getZh());
        }
        if (kindHolder2.itemView != null) {
            // Re-attached on every bind because row views are reused.
            kindHolder2.itemView.setOnClickListener(this.clickListener);
            kindHolder2.itemView.setOnFocusChangeListener(this.focusListener);
            kindHolder2.itemView.setOnKeyListener(this.keyListener);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses new_vod_main_kind_item; the view type is not consulted.
        return new KindHolder(this.inflater.inflate(R.layout.new_vod_main_kind_item, viewGroup, false));
    }
}
