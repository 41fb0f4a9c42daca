/*
 * Passes D-pad up presses on a grid cell to the adapter's onItemKeyListener, with the position
 * captured at bind time.
 */
package app.movies;

import android.view.KeyEvent;
import android.view.View;

import callbacks.KeyNavCallback;

/**
 * 点播的监听
 */
public final class PositionKeyListener implements View.OnKeyListener {
	public final MovieGridAdapter adapter;
	public final int position;
	
	public PositionKeyListener(MovieGridAdapter a, int p) {
		super();
		adapter = a;
		position = p;
	}
	
	@Override
	public boolean onKey(View v, int k, KeyEvent e) {
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			KeyNavCallback l = adapter.onItemKeyListener;
			if (l != null && k == KeyEvent.KEYCODE_DPAD_UP) {
				l.onKeyNavigate(position, k);
				// Consuming the press stops the default upward focus move; other keys pass
				// through.
				return true;
			}
		}
		return false;
	}

}
