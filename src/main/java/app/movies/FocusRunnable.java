/*
 * Posted retry that focuses the item view of the holder H returns for position 0; nothing happens
 * when H still returns null.
 */
package app.movies;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusRunnable implements Runnable {
    public final MovieListAdapter adapter;
    public final int position;

    public FocusRunnable(MovieListAdapter a) {
        adapter = a;
        position = 0;
    }

    public void run() {
        RecyclerView.ViewHolder h = adapter.recyclerView.H(position);
        if (h!=null) {
            h.itemView.requestFocus();
        }
    }

}
