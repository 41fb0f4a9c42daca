/*
 * Turns D-pad up and down presses on a VOD list cell into KeyNavCallback calls that carry the
 * record's current index in the adapter's data.
 */
package app.movies;

import android.view.KeyEvent;
import android.view.View;

import com.models.vod.datas.Movie_list;
import callbacks.KeyNavCallback;

/**
 * 点播列表项的按键监听
 */
public final class MovieItemKeyListener implements View.OnKeyListener {
	public final Movie_list movie;
	public final MovieListAdapter adapter;
	
	public MovieItemKeyListener(MovieListAdapter a, Movie_list m) {
		super();
		adapter = a;
		movie = m;
	}
	
	@Override
	public boolean onKey(View v, int k, KeyEvent e) {
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			KeyNavCallback l = adapter.keyListener;
			if (l != null && (k == KeyEvent.KEYCODE_DPAD_UP || k == KeyEvent.KEYCODE_DPAD_DOWN)) {
				int position = -1;
				// The index is -1 when the record is null, the data is empty or the record is
				// absent; the press is consumed either way.
				if (movie != null && !adapter.data.isEmpty()) {
					position = adapter.data.indexOf(movie);
				}
	            l.onKeyNavigate(position, k);
				return true;
			}
		}
		return false;
	}

}
