/*
 * Adapter for a five-column grid of movies. Each item shows a LocalMovie's cover, loaded with
 * Glide from the current VOD host plus the picture path, along with its name; all five labels are
 * hidden. One click, long-click, key and focus listener is shared by all item views. Each listener
 * maps the event view back to an adapter position and passes the event to every registered
 * VodItemListener, and focus changes also scale the card. setSelection focuses a position from
 * code, scrolling and posting a retry when its row is not laid out yet.
 */
package app.vod.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.focus.LocaleUtils;
import com.android.skytv.R;
import com.rendara.utils.HostUtil;
import com.models.vod.datas.LocalMovie;
import listeners.VodItemListener;

import java.util.ArrayList;
import java.util.List;

public final class MoviesPageAdapter extends RecyclerView.Adapter {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Position last focused through setSelection. It starts at -1, which is never a valid adapter
     * position.
     */
    public int focusedIndex;
    /**
     * Sole source for getItemCount. This class never assigns it, so the owner sets it together
     * with movies.
     */
    public int itemCount;
    /**
     * Registered VodItemListener objects. The shared listeners loop up to listenerCount rather
     * than the list's size.
     */
    public ArrayList itemListeners;
    public List<LocalMovie> movies;
    /**
     * Kept in step with itemListeners by addRvItemListener and delVodKindListener; every dispatch
     * loop is bounded by it.
     */
    public int listenerCount;
    public LayoutInflater inflater;
    public ViewGroup parent;
    public RecyclerView recyclerView;
    /**
     * Holder most recently found by the focus listener or by setSelection; null when the lookup
     * found no laid-out row.
     */
    public MovieViewHolder selectedHolder;
    /**
     * These listener instances are shared by every bound item view. Each holds an owner
     * back-reference that cleanUpCurListeners sets to null, which turns the listener into a no-op.
     */
    public ItemClickListener clickListener;
    public ItemKeyListener keyListener;
    public ItemFocusListener focusListener;
    public ItemLongClickListener longClickListener;

    /**
     * Caches the cover, title and five label views of one inflated movie item.
     */
    public static final class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView label1;
        public TextView label2;
        public TextView label3;
        public TextView label4;
        public TextView label5;

        public MovieViewHolder(View itemView) {
            super(itemView);
            // 根视图须为 CardView
            CardView card = (CardView) itemView;
            this.cover = itemView.findViewById(R.id.movies_page_ex_mitem_img_v);
            this.title = itemView.findViewById(R.id.movies_page_ex_mitem_text_v);
            this.label1 = itemView.findViewById(R.id.movies_page_ex_mitem_label1_v);
            this.label2 = itemView.findViewById(R.id.movies_page_ex_mitem_label2_v);
            this.label3 = itemView.findViewById(R.id.movies_page_ex_mitem_label3_v);
            this.label4 = itemView.findViewById(R.id.movies_page_ex_mitem_label4_v);
            this.label5 = itemView.findViewById(R.id.movies_page_ex_mitem_label5_v);
        }

        /**
         * 统一处理选中状态下的文本和缩放动画
         */
        public final void animateFocus(boolean isFocused) {
            title.setSelected(isFocused); // 文本滚动动画

            // A focused card grows to 120% over 150 ms. Losing focus returns it to 100% in 100 ms
            // and also clears any translation.
            if (isFocused) {
                itemView.animate()
                        .scaleX(1.2f)
                        .scaleY(1.2f)
                        .setDuration(150)
                        .withLayer()      // GPU加速
                        .start();
            } else {
                itemView.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .translationX(0f)
                        .translationY(0f)
                        .setDuration(100)
                        .withLayer()
                        .start();
            }
        }
    }

    /**
     * Passes a click to every registered listener, with the clicked view and its adapter position.
     */
    public static final class ItemClickListener implements View.OnClickListener {
        public MoviesPageAdapter owner;

        public ItemClickListener(MoviesPageAdapter adapter) {
            this.owner = adapter;
        }

        @Override
        public final void onClick(View v) {
            // owner is null after cleanUpCurListeners, so a view still holding this listener does
            // nothing.
            if (this.owner == null) {
                return;
            }
            // Any exception, from the lookup or from a callback, ends the loop and is dropped;
            // listeners later in the list are then not called.
            try {
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view that
                // has no adapter position, and that value is passed on unchanged.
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
     * Tells every listener about a long press. The view and its position are not passed, and the
     * computed position goes unused.
     */
    public static final class ItemLongClickListener implements View.OnLongClickListener {
        public MoviesPageAdapter owner;

        public ItemLongClickListener(MoviesPageAdapter adapter) {
            this.owner = adapter;
        }

        @Override
        public final boolean onLongClick(View v) {
            if (this.owner == null) {
                return false;
            }
            try {
                this.owner.recyclerView.getChildAdapterPosition(v);
                int count = this.owner.listenerCount;
                for (int i = 0; i < count; i += 1) {
                    ((VodItemListener) this.owner.itemListeners.get(i)).onItemLongClick();
                }
            } catch (Exception e) {
            }
            // Returns true to consume the long press whenever the owner is set, even with no
            // listeners registered. A cleared owner returns false instead.
            return true;
        }
    }

    /**
     * Scales the card on every focus change. Only when focus is gained does it tell each listener
     * which position is selected.
     */
    public static final class ItemFocusListener implements View.OnFocusChangeListener {
        public MoviesPageAdapter owner;

        public ItemFocusListener(MoviesPageAdapter adapter) {
            this.owner = adapter;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (this.owner == null) {
                return;
            }
            try {
                int pos = this.owner.recyclerView.getChildAdapterPosition(v);

                // The holder is looked up by position rather than taken from v. If the lookup
                // returns null, no animation runs, but listeners are still notified.
                this.owner.selectedHolder = (MovieViewHolder) this.owner.recyclerView.findViewHolderForAdapterPosition(pos);
                if (this.owner.selectedHolder != null) {
                    this.owner.selectedHolder.animateFocus(hasFocus);
                }

                // Losing focus only shrinks the card; listeners hear only about focus gains.
                if (hasFocus) {
                    int count = this.owner.listenerCount;
                    for (int i = 0; i < count; i += 1) {
                        ((VodItemListener) this.owner.itemListeners.get(i)).onItemSelected(pos);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Forwards the position and key code to all listeners for every key event except ACTION_UP.
     */
    public static final class ItemKeyListener implements View.OnKeyListener {
        public MoviesPageAdapter owner;

        public ItemKeyListener(MoviesPageAdapter adapter) {
            this.owner = adapter;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Skipping ACTION_UP means a press reaches listeners on its down event, and again on
            // each repeated down event while the key is held.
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
            // Always returns false, so the view's default key handling and focus navigation still
            // run after the listeners.
            return false;
        }
    }

    /**
     * A layout manager other than GridLayoutManager makes the cast throw, while a missing one just
     * skips the span count. parent is captured now, so it is null if the RecyclerView has no
     * parent yet.
     */
    public MoviesPageAdapter(RecyclerView recyclerView2) {
        // DEFAULT_VALUE 0 minus 1 gives -1, meaning no position has been focused yet.
        this.focusedIndex = DEFAULT_VALUE - 1;
        this.recyclerView = recyclerView2;
        this.parent = (ViewGroup) this.recyclerView.getParent();
        GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setSpanCount(5);
        }

        this.inflater = LayoutInflater.from(this.recyclerView.getContext());
        // On a new object all four listener fields are still null, so this call clears nothing
        // before the fresh listeners are created.
        this.cleanUpCurListeners();
        this.clickListener = new ItemClickListener(this);
        this.longClickListener = new ItemLongClickListener(this);
        this.keyListener = new ItemKeyListener(this);
        this.focusListener = new ItemFocusListener(this);
        this.itemListeners = new ArrayList();
    }

    /**
     * Adds a listener at most once. A null listener, or one indexOf already finds (compared by
     * equals), is ignored, and listenerCount grows only on an actual add.
     */
    public void addRvItemListener(VodItemListener listener) {
        if (listener != null && this.itemListeners != null && this.itemListeners.indexOf(listener) < 0) {
            this.itemListeners.add(listener);
            this.listenerCount += 1;
        }
    }

    /**
     * Detaches and drops the four shared listeners. Nulling owner makes each callback return early
     * for any view that still holds it.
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
        if (this.longClickListener != null) {
            this.longClickListener.owner = null;
            this.longClickListener = null;
        }

    }

    /**
     * Removes a listener if it is present and lowers listenerCount in step. A null or unknown
     * listener leaves both unchanged.
     */
    public void delVodKindListener(VodItemListener listener) {
        if (listener != null && this.itemListeners != null && this.itemListeners.indexOf(listener) >= 0) {
            this.itemListeners.remove(listener);
            this.listenerCount -= 1;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MovieViewHolder holder = (MovieViewHolder) viewHolder;
        LocalMovie movie = this.movies.get(position);

        com.bumptech.glide.Glide.with(holder.itemView.getContext())
                .load(HostUtil.Ins().getCurVodHost() + movie.getVod_pic())
                .placeholder(R.drawable.linkvod)
                .error(R.drawable.linkvod)
                .into(holder.cover);

        holder.title.setText(movie.getName());
        holder.animateFocus(false); // 初始状态为未关注，还原缩放

        // All five labels are hidden on every bind, so a recycled holder shows none from an
        // earlier movie.
        holder.label1.setVisibility(View.GONE);
        holder.label2.setVisibility(View.GONE);
        holder.label3.setVisibility(View.GONE);
        holder.label4.setVisibility(View.GONE);
        holder.label5.setVisibility(View.GONE);

        if (holder.itemView != null) {
            // Listeners are attached again on each bind. After cleanUpCurListeners these fields
            // are null, which removes the handlers from views bound from then on.
            holder.itemView.setOnClickListener(this.clickListener);
            holder.itemView.setOnFocusChangeListener(this.focusListener);
            holder.itemView.setOnKeyListener(this.keyListener);
            holder.itemView.setOnLongClickListener(this.longClickListener);
        }

    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates without attaching to the parent, because RecyclerView adds item views itself.
        // The layout root must be a CardView for the holder's cast.
        return new MovieViewHolder(this.inflater.inflate(R.layout.movies_page_ex_mitem_layout, viewGroup, false));
    }

    /**
     * Focuses an item from code. Out-of-range positions are ignored, which covers every position
     * when itemCount is 0. A row that is laid out is focused at once; otherwise the list scrolls
     * there and retries once in a posted runnable, and if the holder is still missing,
     * focusedIndex keeps its old value.
     */
    public final void setSelection(final int position) {
        if (position >= 0 && position < this.itemCount) {
            this.selectedHolder = (MovieViewHolder) this.recyclerView.findViewHolderForAdapterPosition(position);
            if (this.selectedHolder == null) {
                // 条目尚未布局时先滚动到该位置，布局完成后再设置焦点
                this.recyclerView.scrollToPosition(position);
                this.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        MoviesPageAdapter.this.selectedHolder = (MovieViewHolder) MoviesPageAdapter.this.recyclerView.findViewHolderForAdapterPosition(position);
                        if (MoviesPageAdapter.this.selectedHolder != null) {
                            MoviesPageAdapter.this.focusedIndex = position;

                            // Focus state goes through LocaleUtils.setFocusState with both flags
                            // true, and the scale-up animation is then started directly.
                            LocaleUtils.setFocusState(MoviesPageAdapter.this.selectedHolder.itemView, true, true);
                            MoviesPageAdapter.this.selectedHolder.animateFocus(true);
                        }
                    }
                });
            } else {
                this.focusedIndex = position;

                LocaleUtils.setFocusState(this.selectedHolder.itemView, true, true);
                this.selectedHolder.animateFocus(true);
            }
        }
    }
}
