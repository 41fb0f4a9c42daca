/*
 * Shows a row of text items whose labels grow or shrink through shared ValueAnimators as focus
 * enters or leaves them. It also passes focus, key and click events on to registered
 * OnAdapterItemListener objects. The adapter owns one focus, one key and one click helper, and
 * each holds a back reference to it. Each helper finds the adapter position of the event's view
 * through recyclerView, then calls the registered listeners in order. All rows share the animators
 * and their TextSizeUpdater targets, so only one enlarge and one shrink animation can run at a
 * time.
 */
package app.movies;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.listeners.OnAdapterItemListener;

import java.util.ArrayList;

public final class HomeTopAdapter extends RecyclerView.Adapter {
	public LayoutInflater inflater;
	public ItemFocusListener focusListener;
	public ItemKeyListener keyListener;
	public ItemClickListener clickListener;
	public RecyclerView recyclerView;
	/**
	 * Registered listeners, kept free of duplicates; listenerCount must match its size because
	 * every dispatch loop runs up to listenerCount.
	 */
	public ArrayList listeners;
	public int listenerCount;
	
	public ValueAnimator shrinkAnimator, enlargeAnimator;
	public TextSizeUpdater shrinkUpdater, enlargeUpdater;

	public HomeTopAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
		// Runs before the list and helpers exist, so here it only zeroes listenerCount; its null
		// checks stop it from failing on the still-null fields.
		resetListeners();
		clickListener = new ItemClickListener(this);
		keyListener = new ItemKeyListener(this);
		focusListener = new ItemFocusListener(this);
		
		listeners = new ArrayList();
		// 初始化动画
        float normalTextSize = ctx.getResources().getDimension(R.dimen.home_top_item_text_v_textSize);
        // getDimension returns pixels; with the 1.0f factor a normal size of e.g. 24px gives an
        // expanded size of 24px, so both animators run between equal values.
        float expandedTextSize = normalTextSize * 1.0f;
		shrinkAnimator = ValueAnimator.ofFloat(expandedTextSize, normalTextSize);
        shrinkAnimator.setInterpolator(new LinearInterpolator());
        shrinkAnimator.setDuration(100);
        shrinkAnimator.addUpdateListener(shrinkUpdater = new TextSizeUpdater());
        enlargeAnimator = ValueAnimator.ofFloat(normalTextSize, expandedTextSize);
        enlargeAnimator.setInterpolator(new LinearInterpolator());
        enlargeAnimator.setDuration(100);
        enlargeAnimator.addUpdateListener(enlargeUpdater = new TextSizeUpdater());
	}
	
	/**
	 * Null and already registered listeners are ignored, so adding the same object twice still
	 * notifies it once per event.
	 */
	public void addRvItemListener(OnAdapterItemListener l){
		if (l != null && listeners != null) {
			if (listeners.indexOf(l) < 0) {
				listeners.add(l);
				listenerCount ++;
			}
		}
	}
	
	/**
	 * Empties the list and detaches all three helpers by nulling their adapter field, after which
	 * their callbacks return without effect; the helpers are not recreated here.
	 */
	public final void resetListeners(){
		if (listeners != null)
			listeners.clear();
		listenerCount = 0;
		
		if (clickListener != null) {
			clickListener.adapter = null;
			clickListener = null;
		}

		if (keyListener != null) {
			keyListener.adapter = null;
			keyListener = null;
		}

		if (focusListener != null) {
			focusListener.adapter = null;
			focusListener = null;
		}
	}
	
	/**
	 * Removing a null or unregistered listener changes nothing, which keeps listenerCount equal to
	 * the list size.
	 */
	public void delVodKindListener(OnAdapterItemListener l) {
		if (l != null && listeners != null) {
			if (listeners.indexOf(l) >= 0) {
				listeners.remove(l);
				listenerCount --;
			}
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = inflater.inflate(R.layout.home_top_item_layout, parent, false);
		return new TopItemHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos)
	{
		TopItemHolder holder = (TopItemHolder) viewHolder;
		throw null;
	}

	// 列表适配器的首要条件就是返回数据的条数，所以这是必须实现的抽象方法
	@Override
	public int getItemCount() {
		return 0;
	}

	public final static class ItemFocusListener implements View.OnFocusChangeListener {
		public HomeTopAdapter adapter;
		
		public ItemFocusListener(HomeTopAdapter a) {
			adapter = a;
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (adapter == null) return;
			// An exception from one listener is logged, and later listeners are still told.
			try {
				if (hasFocus) {
					// 模拟放大效果
					TopItemHolder holder = (TopItemHolder) adapter.recyclerView.getChildViewHolder(v);
					AppCompatTextView textView = holder.textView;
					// end() jumps a running enlargement to its final value, which the updater
					// still applies to the previously focused label before it is retargeted.
					if (adapter.enlargeAnimator.isRunning()) {
		                adapter.enlargeAnimator.end();
		            }
		            // 设置放大的目标 TextView
		            adapter.enlargeUpdater.textView = textView;
		            adapter.enlargeAnimator.start();
					// getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a view that
					// is not bound, and listeners receive that value unchanged.
					int pos = adapter.recyclerView.getChildAdapterPosition(v);
					for (int i=0;i<adapter.listenerCount;i++) {
						OnAdapterItemListener l = (OnAdapterItemListener)adapter.listeners.get(i);
						try {
							l.onItemSelected(v, pos);
						} catch (Exception e) {
							Log.w("HomeTopAdapter", "Item listener failed on focus", e);
						}
					}
				} else {
					// 模拟缩小效果
					TopItemHolder holder = (TopItemHolder) adapter.recyclerView.getChildViewHolder(v);
					AppCompatTextView textView = holder.textView;
					// Same end-then-retarget order as the enlarge branch, so a quick second focus
					// loss leaves the earlier label at its final size.
					if (adapter.shrinkAnimator.isRunning()) {
		                adapter.shrinkAnimator.end();
		            }
		            // 设置缩小的目标 TextView
		            adapter.shrinkUpdater.textView = textView;
		            adapter.shrinkAnimator.start();
				}
			} catch (Exception e) {
				Log.w("HomeTopAdapter", "Focus change could not be handled", e);
			}
		}
	}

	public final static class ItemKeyListener implements View.OnKeyListener {
		public HomeTopAdapter adapter;

		public ItemKeyListener(HomeTopAdapter a) {
			adapter = a;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			// Reacts to every action except ACTION_UP, so a held key notifies listeners on each
			// repeated down event.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				if (adapter != null) {
					try {
						int pos = adapter.recyclerView.getChildAdapterPosition(v);
						for (int i=0;i<adapter.listenerCount;i++) {
							OnAdapterItemListener l = (OnAdapterItemListener)adapter.listeners.get(i);
							// An exception here is swallowed and also skips the remaining
							// listeners.
							l.onItemKeyCode(v, keyCode, event, pos);
						}
					} catch (Exception e) {
					}
				}
			}
			// Never consumes the key, so the default focus movement still follows.
			return false;
		}
	}

	public final static class ItemClickListener implements View.OnClickListener {
		public HomeTopAdapter adapter;

		public ItemClickListener(HomeTopAdapter a) {
			adapter = a;
		}

		@Override
		public void onClick(View v)
		{
			if (adapter == null) return;
			try {
				int pos = adapter.recyclerView.getChildAdapterPosition(v);
				for (int i=0;i<adapter.listenerCount;i++) {
					OnAdapterItemListener l = (OnAdapterItemListener)adapter.listeners.get(i);
					try {
						l.onItemClick(v, pos);
					} catch (Exception e) {
						Log.w("HomeTopAdapter", "Item listener failed on click", e);
					}
				}
			} catch (Exception e) {
				Log.w("HomeTopAdapter", "Row click could not be dispatched", e);
			}
		}
	}

	public static final class TopItemHolder extends RecyclerView.ViewHolder {
		public AppCompatTextView textView;

		public TopItemHolder(View itemView) {
			super(itemView);
			// Expects the inflated root to be a ViewGroup whose first child is an
			// AppCompatTextView; any other layout makes this cast throw.
			textView = (AppCompatTextView)((ViewGroup)itemView).getChildAt(0);
		}
		
	}
	
	/**
	 * 自定义的改变文字尺寸的动画监听
	 */
	public static final class TextSizeUpdater implements ValueAnimator.AnimatorUpdateListener {
        public TextView textView;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Until a focus change sets a target, animation frames have no effect.
            if (textView != null) {
                float size = (Float) animation.getAnimatedValue();
                // Pixel units match the getDimension values the animators run between.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }
}
