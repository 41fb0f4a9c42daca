/*
 * Binds GoVODMovie entries to grid cells that show a poster and a title, and routes their events
 * two ways. Each cell gets its own MovieClickListener and PositionKeyListener, which report the
 * bind-time position to the single click and key-navigation callbacks. A focus listener shared by
 * all cells marks the focused cell's title selected and tells every registered
 * AdapterItemListener. setSelection moves focus to a cell from code and retries in a posted
 * Runnable when no holder is found yet. The itemCount field, not movies.size(), sets how many
 * cells exist.
 */
package app.movies;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.models.skygo.datas.GoVODMovie;
import com.utils.AppMain;
import app.listeners.AdapterItemListener;
import app.utils.ViewUtils;
import callbacks.ItemClickCallback;
import callbacks.KeyNavCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器
 */
public final class MovieGridAdapter extends RecyclerView.Adapter {

	public List<GoVODMovie> movies = new ArrayList<>();
	public RecyclerView recyclerView;
	public LayoutInflater inflater;
	public GridKeyListener keyHandler;
	public GridFocusListener focusHandler;
	public GridClickListener clickHandler;
	// 对外提供的按键和点击回调
	public KeyNavCallback onItemKeyListener;
	public ItemClickCallback onItemClickListener;
	/**
	 * Last holder found by the focus listener or by setSelection; it is null when that lookup
	 * found none.
	 */
	public GridViewHolder selectedHolder;
	public ArrayList listeners;
	public int listenerCount;

	/**
	 * Null and already registered listeners are ignored, which keeps listenerCount equal to the
	 * list size.
	 */
	public void addRvItemListener(AdapterItemListener l){
		if (l != null && listeners != null) {
			if (listeners.indexOf(l) < 0) {
				listeners.add(l);
				listenerCount ++;
			}
		}
	}

	public void delVodKindListener(AdapterItemListener l) {
		if (l != null && listeners != null) {
			if (listeners.indexOf(l) >= 0) {
				listeners.remove(l);
				listenerCount --;
			}
		}
	}

	public ViewGroup parentView;

	public MovieGridAdapter(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		// Read only once, so the RecyclerView should already have a parent here; getParent()
		// returns null otherwise.
		parentView = (ViewGroup) recyclerView.getParent();
		inflater = LayoutInflater.from(AppMain.ctx());
		if (clickHandler != null) {
			clickHandler.adapter = null;
			clickHandler = null;
		}

		if (keyHandler != null) {
			keyHandler.adapter = null;
			keyHandler = null;
		}

		if (focusHandler != null) {
			focusHandler.adapter = null;
			focusHandler = null;
		}

		clickHandler = new GridClickListener(this);
		keyHandler = new GridKeyListener(this);
		focusHandler = new GridFocusListener(this);
		listeners = new ArrayList();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.malay_comm_item, parent, false);
		return new GridViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		GridViewHolder holder = (GridViewHolder) viewHolder;
		// New click and key listeners are made on each bind and keep this position, so they report
		// where the cell was when last bound. Titles are unselected on each bind because holders
		// come back recycled with their old state.
		GoVODMovie movie = movies.get(position);

		// 加载图片
		((RequestBuilder) ((RequestBuilder) Glide.g(holder.itemView.getContext()).e(movie.imageUrl).s(R.drawable.linkvod))
				.i(R.drawable.linkvod)).into(holder.imageView);

		// 设置文字
		holder.titleView.setText(movie.title);

		// 设置焦点状态
		holder.setSelectedState(false);

		// 设置点击事件
		holder.itemView.setOnClickListener(new MovieClickListener(this, position));

		// 设置按键事件
		holder.itemView.setOnKeyListener(new PositionKeyListener(this, position));

		// 设置焦点事件
		holder.itemView.setOnFocusChangeListener(focusHandler);
	}

	@Override
	public int getItemCount() {
		// Callers must set itemCount after filling movies; a count above movies.size() makes
		// onBindViewHolder throw IndexOutOfBoundsException.
		return itemCount;
	}

	public static final class GridClickListener implements View.OnClickListener {
		public MovieGridAdapter adapter;

		public GridClickListener(MovieGridAdapter a) {
			adapter = a;
		}

		@Override
		public void onClick(View v)
		{
			if (adapter == null) return;
			try {
				// Any exception is swallowed and stops the remaining listeners.
				int pos = adapter.recyclerView.L(v);
				for (int i=0;i<adapter.listenerCount;i++) {
					AdapterItemListener l = (AdapterItemListener) adapter.listeners.get(i);
					l.onItemClick(v, pos);
				}
			} catch (Exception e) {
			}
		}
	}

	public static final class GridFocusListener implements View.OnFocusChangeListener {
		public MovieGridAdapter adapter;

		public GridFocusListener(MovieGridAdapter a) {
			adapter = a;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (adapter == null) return;
			try {
				int pos = adapter.recyclerView.L(v);
				// Runs on both gain and loss, so the title's selected state follows this view's
				// focus; a null holder skips it.
				adapter.selectedHolder = (GridViewHolder)adapter.recyclerView.H(pos);
				if (adapter.selectedHolder!=null)
					adapter.selectedHolder.setSelectedState(hasFocus);

				// Only gaining focus is reported to listeners.
				if (hasFocus) {
					for (int i=0;i<adapter.listenerCount;i++) {
						AdapterItemListener l = (AdapterItemListener) adapter.listeners.get(i);
						l.onItemSelected(v, pos);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public static final class GridKeyListener implements View.OnKeyListener {
		public MovieGridAdapter adapter;

		public GridKeyListener(MovieGridAdapter a) {
			adapter = a;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			// Acts on key down, including auto-repeat, and never consumes the key, so default
			// navigation still runs.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				if (adapter != null) {
					try {
						int pos = adapter.recyclerView.L(v);
						for (int i=0;i<adapter.listenerCount;i++) {
							AdapterItemListener l = (AdapterItemListener) adapter.listeners.get(i);
							l.onItemKeyCode(v, pos, event, keyCode);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}
	}

	public static final class GridViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;
		public TextView titleView;

		public GridViewHolder(View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.main_movie_img_v);
			titleView = itemView.findViewById(R.id.main_movie_text_v);
			FrameLayout container = itemView.findViewById(R.id.container);
		}

		public void setSelectedState(boolean s) {
			titleView.setSelected(s);
		}
	}

	// 数据条数
	public int itemCount;

	public void setSelection(int position) {
		// Positions outside 0 to itemCount-1 are ignored.
		if (position >= 0 && position < itemCount) {
			selectedHolder = (GridViewHolder) recyclerView.H(position);

			if (selectedHolder == null) {
				// With no holder, l0 is called and the lookup is retried in a posted Runnable
				// after the work already queued on the view; if it still finds none, nothing is
				// focused.
				recyclerView.l0(position);
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						selectedHolder = (GridViewHolder) recyclerView.H(position);
						if (selectedHolder != null) {
							ViewUtils.applyFocus(selectedHolder.itemView, true, true);
							selectedHolder.setSelectedState(true);
						}
					}
				});
			} else {
				// An existing holder is focused and selected at once.
				ViewUtils.applyFocus(selectedHolder.itemView, true, true);
				selectedHolder.setSelectedState(true);
			}
		}
	}


	/**
	 * Each PositionKeyListener reads this field at key time, so replacing it also affects cells
	 * already bound.
	 */
	public void setOnItemKeyListener(KeyNavCallback l)
	{
		onItemKeyListener = l;
	}

	public void setOnItemClickListener(ItemClickCallback l)
	{
		onItemClickListener = l;
	}
	
}
