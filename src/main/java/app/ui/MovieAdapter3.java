/*
 * Binds each movie's title and poster into a grid cell and gives every bound cell the adapter's
 * shared ClickListener and RowListener. These look up the cell's position from its view on each
 * event and pass clicks, key presses and focus gains to a copy of listeners. A focus gain also
 * marks the cell selected and stores its position in selectedIndex. clearRows empties both the
 * movies and the listeners.
 */
package app.ui;

import android.view.KeyEvent;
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
 * Poster grid of one kind's page on the history screen's tabs. Every row shares one click
 * listener and one key/focus listener (rowListener), which pass the item's position to the added
 * AdapterItemListeners.
 */
public final class MovieAdapter3 extends RecyclerView.Adapter<MovieAdapter3.MovieHolder> {

    public final RecyclerView recyclerView;
    public final ArrayList<AdapterItemListener> listeners = new ArrayList<>();
    public List<GoVODMovie> movies = new ArrayList<>();
    /**
     * setData stores this value unchecked, and each focus gain overwrites it; nothing keeps it in
     * range.
     */
    public int selectedIndex;
    public ClickListener clickListener = new ClickListener(this);
    public RowListener rowListener = new RowListener(this);

    public MovieAdapter3(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Columns of the grid: the span count of its GridLayoutManager, 1 for any other manager. */
    public int getColumns() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Read on each call, so the result follows a layout manager that is set or replaced after
        // the adapter was made.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    public void addRvItemListener(AdapterItemListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** Shows the list (null shows nothing) with the item at selected as the selected one. */
    public void setData(List<GoVODMovie> list, int selected) {
        movies = list == null ? new ArrayList<GoVODMovie>() : list;
        selectedIndex = selected;
        notifyDataSetChanged();
    }

    public void setMovies(List<GoVODMovie> list, int selected) {
        setData(list, selected);
    }

    public void clearRows() {
        movies = new ArrayList<>();
        // Listeners go too, so cell events after clearRows reach no one until listeners are added
        // again.
        listeners.clear();
        notifyDataSetChanged();
    }

    public GoVODMovie getItemObject(int position) {
        // There is no bounds check: a position outside movies throws IndexOutOfBoundsException.
        return movies.get(position);
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    @Override
    public MovieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieHolder(LayoutInflater.from(parent.getContext())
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
        // The same two listener instances serve every cell. They hold no position, so on each
        // event they read it from the view, which stays right after recycling.
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnKeyListener(rowListener);
        holder.itemView.setOnFocusChangeListener(rowListener);
    }

    public static final class MovieHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView titleView;

        public MovieHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.movie_item_img_v);
            titleView = itemView.findViewById(R.id.movie_item_text_v);
        }
    }

    public static final class ClickListener implements View.OnClickListener {
        public MovieAdapter3 owner;

        public ClickListener(MovieAdapter3 owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // owner is a public field; while it is null, clicks are ignored rather than throwing.
            if (owner == null) return;
            // This gives NO_POSITION when the view has no current adapter position, and such
            // clicks are dropped.
            int pos = owner.recyclerView.getChildAdapterPosition(v);
            if (pos == RecyclerView.NO_POSITION) return;
            // Iterating a copy lets a listener add or remove listeners during its callback without
            // a ConcurrentModificationException.
            for (AdapterItemListener l : new ArrayList<>(owner.listeners)) l.onItemClick(v, pos);
        }
    }

    /** Passes key presses (not releases) and focus gains on; keys are not consumed. */
    public static final class RowListener implements View.OnKeyListener, View.OnFocusChangeListener {
        public MovieAdapter3 owner;

        public RowListener(MovieAdapter3 owner) {
            this.owner = owner;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (owner == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
            int pos = owner.recyclerView.getChildAdapterPosition(v);
            if (pos == RecyclerView.NO_POSITION) return false;
            for (AdapterItemListener l : new ArrayList<>(owner.listeners)) l.onItemKeyCode(v, pos, event, keyCode);
            // Returning false leaves the key unconsumed, so default handling such as focus
            // movement still runs.
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The selected state follows focus before any check, so a cell is highlighted and
            // cleared even when owner is null or the position is gone.
            v.setSelected(hasFocus);
            if (owner == null || !hasFocus) return;
            int pos = owner.recyclerView.getChildAdapterPosition(v);
            if (pos == RecyclerView.NO_POSITION) return;
            // selectedIndex is updated before the listeners run, so they can read the new position
            // from the adapter.
            owner.selectedIndex = pos;
            for (AdapterItemListener l : new ArrayList<>(owner.listeners)) l.onItemSelected(v, pos);
        }
    }
}
