/*
 * Reports a click on a grid cell to the adapter's click callback, with the position captured when
 * the cell was bound.
 */
package app.movies;

import android.view.View;

import callbacks.ItemClickCallback;

/**
 * 点击
 */
public final class MovieClickListener implements View.OnClickListener {
	public final int position;
	public final MovieGridAdapter adapter;
	
	public MovieClickListener(MovieGridAdapter a, int p) {
		super();
		adapter = a;
		position = p;
	}
	
	@Override
	public void onClick(View v) {
		ItemClickCallback l = adapter.onItemClickListener;
		if (l != null) {
			l.onItemClick(position);
		}
	}

}
