/*
 * Binds each movie's title and poster into a grid cell, and MovieHolder passes each cell's events
 * to listeners. count mirrors movies.size() as of the last setDatasSelect, and getItemCount and
 * getItem use count. A focused cell is drawn highlighted only while focusVisible is on;
 * setFocusVisible switches the highlight on the last focused holder without moving focus.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.bumptech.glide.Glide;
import com.models.skygo.datas.GoVODMovie;

import java.util.ArrayList;
import java.util.List;

import app.listeners.AdapterItemListener;

/**
 * Poster grid of one page (favourites, history, search results). columns is the span count of the
 * grid's GridLayoutManager when the adapter is made. The focused poster shows its highlight only
 * while focusVisible is on; focusHolder is the holder that has focus.
 */
public final class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieHolder> {

    public final RecyclerView recyclerView;
    public final ArrayList<AdapterItemListener> listeners = new ArrayList<>();
    public List<GoVODMovie> movies = new ArrayList<>();
    /**
     * Only setDatasSelect sets count, so a list changed in place after that call is not reflected
     * until the method runs again.
     */
    public int count;
    public int columns;
    public int selectedPosition;
    public int maxPage;
    public boolean focusVisible;
    public MovieHolder focusHolder;

    public MovieAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The span count is read once here, so the layout manager must be set before the adapter
        // is made; without a GridLayoutManager, columns is 1.
        columns = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    public void addRvItemListener(AdapterItemListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** Shows the list (null shows nothing) with the first poster selected. */
    public void setDatasSelect(List<GoVODMovie> list) {
        movies = list == null ? new ArrayList<GoVODMovie>() : list;
        count = movies.size();
        selectedPosition = 0;
        // focusHolder is cleared because the rebind that follows can reuse that holder for another
        // movie.
        focusHolder = null;
        notifyDataSetChanged();
    }

    /** The movie at pos, or null outside the list. */
    public GoVODMovie getItem(int pos) {
        return pos >= 0 && pos < count ? movies.get(pos) : null;
    }

    public void setFocusVisible(boolean visible) {
        focusVisible = visible;
        // The highlight is turned on only if the holder's view still has focus, so enabling
        // focusVisible does not light a cell that has lost it.
        if (focusHolder != null) focusHolder.setFocusVisible(visible && focusHolder.itemView.hasFocus());
    }

    /** Scrolls to pos and focuses its poster once it is laid out. */
    public void setSelection(int pos) {
        // Positions outside 0..count-1 are ignored and leave selectedPosition and focus as they
        // were.
        if (pos < 0 || pos >= count) return;
        selectedPosition = pos;
        ItemHolder.focusWhenLaidOut(recyclerView, pos);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public MovieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.go_movie_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MovieHolder holder, int position) {
        GoVODMovie movie = movies.get(position);
        holder.titleView.setText(movie.title);
        Glide.with(holder.itemView).load(movie.img)
                .placeholder(R.drawable.movie_item_def_img)
                .error(R.drawable.movie_item_def_img)
                .into(holder.imageView);
        // A freshly bound cell starts unhighlighted; only onFocusChange lights it.
        holder.setFocusVisible(false);
    }

    public static final class MovieHolder extends ItemHolder {
        public final MovieAdapter adapter;
        public final ImageView imageView;
        public final TextView titleView;

        public MovieHolder(MovieAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            imageView = itemView.findViewById(R.id.movie_item_img_v);
            titleView = itemView.findViewById(R.id.movie_item_text_v);
        }

        @Override
        protected List<AdapterItemListener> listeners() {
            return adapter.listeners;
        }

        public void setFocusVisible(boolean visible) {
            // The highlight is the view's selected state, not its focus, so a cell can keep focus
            // while its highlight is hidden.
            itemView.setSelected(visible);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The highlight changes before the listeners run. On focus loss, focusHolder is left
            // as is, so it names the last cell that gained focus.
            setFocusVisible(hasFocus && adapter.focusVisible);
            if (hasFocus) adapter.focusHolder = this;
            super.onFocusChange(v, hasFocus);
        }
    }
}
