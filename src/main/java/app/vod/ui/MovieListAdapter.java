/*
 * Shows movies from a list of Movie_list as rows with a poster and a title, loading each poster
 * with Glide from the current VOD host joined to the movie's picture path. Three listener objects
 * are shared by all rows and forward clicks, keys and focus gains to the registered
 * MovieItemListener objects, finding the row with getChildAdapterPosition. setSelection focuses a
 * row directly, or, if the row is not attached, scrolls and retries on a later queue pass. Focus
 * is drawn by the shared focusBorder through MovieViewHolder.setFocused. The constructor sets
 * neither recyclerView nor focusBorder, so the owner must assign both before any selection, focus
 * or dispatch work.
 */
package app.vod.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.models.vod.datas.Movie_list;
import com.models.crvod.views.focus.AbsFocusBorder;
import com.models.crvod.views.focus.DrawableFocusBorder;
import com.models.crvod.views.focus.FocusOptionsFactory;

import app.ui.focus.LocaleUtils;
import listeners.MovieItemListener;
import transforms.ImageTransform;

import java.util.ArrayList;
import java.util.List;

public final class MovieListAdapter extends RecyclerView.Adapter {
    /**
     * Border shared by all rows; setFocused reads it when focus is true, and hideFocusBorder hides
     * it.
     */
    public DrawableFocusBorder focusBorder;
    /**
     * Assigned by the owner, not the constructor; the listeners and setSelection look rows up
     * through it.
     */
    public RecyclerView recyclerView;
    /**
     * Registered MovieItemListener objects; every add and remove here changes listenerCount in
     * step with it.
     */
    public ArrayList listeners;
    public List<Movie_list> movies;
    public int itemCount;
    public int listenerCount;
    public MovieFocusListener focusListener;
    public MovieKeyListener keyListener;
    public MovieClickListener clickListener;
    /**
     * -1 until the first setMovies, which resets it to 0; setSelection updates it only when it
     * finds a holder.
     */
    public int selectedIndex;
    public LayoutInflater inflater;
    /**
     * One transform instance, reused for every poster load.
     */
    public ImageTransform transform;

    public MovieListAdapter(Context vodPage) {
        this.inflater = LayoutInflater.from(vodPage);
        // Runs before the listeners exist, so it clears nothing here.
        releaseListeners();
        this.clickListener = new MovieClickListener(this);
        this.keyListener = new MovieKeyListener(this);
        this.focusListener = new MovieFocusListener(this);
        this.listeners = new ArrayList();
        this.selectedIndex = -1;
        transform = new ImageTransform();
    }

    public void addRvItemListener(MovieItemListener listener) {
        if (listener != null && this.listeners != null) {
            int indexOfListeners = this.listeners.indexOf(listener);
            if (indexOfListeners < 0) {
                this.listeners.add(listener);
                this.listenerCount++;
            }
        }
    }

    public final void setMovies(List<Movie_list> movies) {
        // The adapter takes ownership of the list it is given and empties the previous list object
        // before dropping it, so a caller still holding that list sees it cleared. Passing the
        // same list object again empties it first, which leaves itemCount 0.
        if (this.movies != null) {
            this.movies.clear();
            this.movies = null;
        }
        this.movies = movies;
        // Selection goes back to the first row, even for an empty or null list.
        selectedIndex = 0;
        itemCount = (movies == null) ? 0 : movies.size();
        notifyDataSetChanged();
    }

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

    public void delVodKindListener(MovieItemListener listener) {
        if (listener != null && this.listeners != null) {
            int indexOfListeners = this.listeners.indexOf(listener);
            if (indexOfListeners >= 0) {
                this.listeners.remove(listener);
                this.listenerCount--;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MovieViewHolder holder = (MovieViewHolder) viewHolder;
        // movies must be non-null here; itemCount is 0 for a null list, so no row is bound.
        Movie_list VodModel = movies.get(position);
        ImageTransform transform = this.transform;
        // The poster URL is the host string followed directly by the picture path, with no
        // separator added; the same drawable is shown while loading and on failure.
        com.bumptech.glide.Glide.with(holder.itemView.getContext())
                .load(HostUtil.Ins().getCurVodHost()+VodModel.getVod_pic())
                .placeholder(R.drawable.movie_item_def_img)
                .error(R.drawable.movie_item_def_img)
                .transform(transform)
                .into(holder.image);
        holder.title.setText(VodModel.getName());

        // Resets a recycled holder's title selection; with focus false, the null adapter is never
        // read.
        holder.setFocused(null, false);
        holder.bindListeners(this);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieViewHolder(inflater.inflate(R.layout.details_movie_content_item, parent, false));
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    /**
     * focusBorder must have been assigned before this call.
     */
    public final void hideFocusBorder(boolean wait80ms) {
        MLog.d("d", "setFocusBorderVisibility false");
        focusBorder.setVisible(false);
    }

    public final void setSelection(int position) {
        // Out-of-range positions are ignored: with itemCount 10, position 10 or -1 returns here
        // with no change.
        if (position < 0 || position >= itemCount) return;
        MovieViewHolder holder = (MovieViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // When no holder is found, selectedIndex is left unchanged here, and the work continues in
        // the posted retry.
        if (holder == null) {
            recyclerView.scrollToPosition(position); // Scroll first
            recyclerView.post(() -> {
                // The retry stops if recyclerView or focusBorder has been cleared before it runs.
                if (recyclerView == null || focusBorder == null) return;
                MovieViewHolder late = (MovieViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                // If the row is still not attached, nothing changes and no further retry is made.
                if (late != null) {
                    selectedIndex = position;
                    LocaleUtils.setFocusState(late.itemView, true, true);
                    late.setFocused(this, true);
                }
            });
        } else {
            selectedIndex = position;
            LocaleUtils.setFocusState(holder.itemView, true, true);
            holder.setFocused(this, true);
        }
    }

    /**
     * One movie row, with the poster image and the title text taken from the item layout.
     */
    public static final class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public MovieViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.movies_content_item_img_v);
            title = view.findViewById(R.id.movies_content_item_text_v);
        }

        void bindListeners(MovieListAdapter adapter) {
            if (itemView != null) {
                itemView.setOnClickListener(adapter.clickListener);
                itemView.setOnFocusChangeListener(adapter.focusListener);
                itemView.setOnKeyListener(adapter.keyListener);
            }
        }

        /**
         * adapter is read only when focus is true, so callers may pass null when clearing; on
         * focus the shared border moves onto this row, and the title's selected state follows
         * focus on every call.
         */
        public final void setFocused(MovieListAdapter adapter, boolean focus) {
            if (focus) {
                AbsFocusBorder focusBorder = adapter.focusBorder;
                View view = itemView;
                // 1.05 is the scale given to FocusOptionsFactory for both axes.
                final float scale = 1.05f;
                FocusOptionsFactory.get(scale, scale);
                focusBorder.onFocus(view, AbsFocusBorder.Options.Holder.INSTANCE);
            }
            title.setSelected(focus);
        }
    }

    public static final class MovieClickListener implements View.OnClickListener {
        public MovieListAdapter owner;

        public MovieClickListener(MovieListAdapter adapter) {
            this.owner = adapter;
        }
        @Override
        public final void onClick(View view) {
            MovieListAdapter adapter = this.owner;
            if (adapter == null) return;
            try {
                // NO_POSITION (-1) is passed on for a view with no adapter position.
                int idx = adapter.recyclerView.getChildAdapterPosition(view);
                int count = adapter.listenerCount;
                // An exception from any listener ends the loop and is discarded.
                for (int i = 0; i < count; i++) {
                    ((MovieItemListener) adapter.listeners.get(i)).onItemClick(view, idx);
                }
            } catch (Exception e) {}
        }
    }

    public static final class MovieKeyListener implements View.OnKeyListener {
        public MovieListAdapter owner;

        public MovieKeyListener(MovieListAdapter adapter) {
            this.owner = adapter;
        }
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only down events reach the listeners: once per press plus any repeats.
            if (event.getAction() == KeyEvent.ACTION_UP) return false;
            MovieListAdapter adapter = this.owner;
            if (adapter == null) return false;
            try {
                int idx = adapter.recyclerView.getChildAdapterPosition(view);
                int count = adapter.listenerCount;
                // Listeners get the key code alone, without the row position.
                for (int i = 0; i < count; i++) {
                    ((MovieItemListener)  adapter.listeners.get(i)).onItemKey(keyCode);
                }
                // The right arrow on the row at adapter position 4 is consumed, so focus search
                // does not leave that row to the right; every other key goes to default handling.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && idx == 4) {
                    return true;
                }
            } catch (Exception e) {}
            return false;
        }
    }

    public static final class MovieFocusListener implements View.OnFocusChangeListener {
        public MovieListAdapter owner;

        public MovieFocusListener(MovieListAdapter adapter) {
            this.owner = adapter;
        }
        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            MovieListAdapter adapter = this.owner;
            if (adapter == null) return;
            try {
                int idx = adapter.recyclerView.getChildAdapterPosition(view);
                // The holder is looked up again by position, so a view with no position (-1)
                // yields no holder and is skipped.
                MovieViewHolder holder = (MovieViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(idx);
                if (holder != null) {
                    // Runs on both gain and loss: a gain moves the border here, while a loss only
                    // clears the title selection.
                    holder.setFocused(adapter, hasFocus);
                }
                // Listeners are told only about focus gains.
                if (hasFocus) {
                    int count = adapter.listenerCount;
                    for (int i = 0; i < count; i++) {
                        ((MovieItemListener) adapter.listeners.get(i)).onItemFocus(idx);
                    }
                }
            } catch (Exception e) {}
        }
    }
}
