/*
 * Runs an on-screen keyboard search over a movie catalogue and shows the matches in a paged grid.
 * Key presses build a keyword in inputBuffer and the edit box, store it in vodKind and post
 * message 5 to SearchHandler, which restarts VodLoader with the handler. Message 3 fills
 * MovieAdapter and the labels; messages 6, 48, 14 and 60 show a toast, update the page text, hide
 * the T9 popup or jump to a page. The nested listeners hold a back-reference to the fragment and
 * use it for D-pad focus moves between the mode tabs, the keypad and the results, and for up/down
 * paging. release() clears those references and the handler queue, and every callback that checks
 * the reference returns early afterwards.
 */
package app.home;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.coorchice.library.SuperTextView;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.skygo.MainActivity;
import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.wang.avi.AVLoadingIndicatorView;

import app.cache.CacheStrategy;
import base.BaseFragment;
import app.listeners.AdapterItemListener;
import app.ui.MovieAdapter;
import app.ui.SearchKeyAdapter;
import app.ui2.MovieItemDecoration;
import app.ui2.FullKeyOffsetDecoration;
import app.ui2.PageJumpDialog;
import app.ui2.T9Window;
import app.ui.focus.VodPageStack;
import app.ui.focus.RecyclerGestureController;
import app.utils.ViewUtils;
import cyroto.VodLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class VodSearchFragment extends BaseFragment
{
	public static final String	TAG	= VodSearchFragment.class.getSimpleName();

	public SuperTextView	t9KeyTab;
	public SuperTextView	fullKeyTab;
	public SuperTextView	zhuyinTab;
	public SuperTextView	pinyinTab;
	public SearchKeyAdapter keyAdapter;
	public FrameLayout		moviesRoot;
	public FrameLayout		contentRoot;
	public LinearLayout	inputRoot;
	public LinearLayout	keyRoot;
	public RecyclerView	contentList;
	public RecyclerView	keyList;
	public TextView		pageText;
	public TextView		inputText;
	public EditText		inputEdit;
	public View			rootView;
	public ImageView		startImage;

	public MovieAdapter movieAdapter;

	public GoVODKind	vodKind;
	public FullKeyOffsetDecoration keyDecoration;
	public AppAdapter	settings;
	public VodLoader	dataManager;

	/**
	 * Keyword sent as vodKind.name; in zhuyin mode it holds the pinyin mapped from each key, so it
	 * can differ from the edit box text, which holds the keys as shown.
	 */
	public StringBuilder	inputBuffer;
	/**
	 * 0 selects the pinyin keypad, 1 the zhuyin keypad, and 2 hides the keypad so the edit box is
	 * typed into directly; refreshKeys saves it to settings.
	 */
	public int		inputMode;
	/**
	 * 0 selects the 6-column full keypad, any other value the 3-column T9 keypad;
	 * ModeClickListener sets only 0 or 1.
	 */
	public int		keyMode;
	public SearchHandler		handler;
	public KeyPadItemListener	keyListener;
	public ModeClickListener	modeClickListener;
	public KeyPadKeyListener	keyPadKeyListener;
	public MovieItemListener	movieListener;
	public SearchTouchListener scrollListener;
	public PageJumpDialog		jumpDialog;
	public RelativeLayout		loadingLayout;
	public String[]			pinyinKeys;
	public String[]			zhuyinKeys;
	/**
	 * Parallel to zhuyinKeys: entry i is the pinyin appended to inputBuffer for zhuyin key i, and
	 * its length is what "del" strips again.
	 */
	public String[]			zhuyinToPinyinKeys;
	/**
	 * Used as vodKind.name whenever inputBuffer is empty, so a cleared keyword falls back to this
	 * text.
	 */
	public String				hotSearchText;
	public T9Window	t9Popup;
	public GridLayoutManager	keyLayoutManager;
	public int					fullPaddingLeft;
	public int					fullPaddingRight;
	public int					t9PaddingLeft;
	public int					t9PaddingRight;
	/**
	 * Cleared after every keypad click.
	 */
	public ArrayList			selectedItems = new ArrayList<>();

	/**
	 * Builds the state that needs no views: key arrays, paddings, listeners, the handler and a
	 * vodKind named with the hot-search text and kind and sub-kind indexes -1, so the first search
	 * runs with that name.
	 */
	@Override
	public final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		keyDecoration = new FullKeyOffsetDecoration(getContext());
		settings = AppAdapter.getInstance();
		Resources resources = getResources();
		pinyinKeys = resources.getStringArray(R.array.go_pinyin_key_full);
		zhuyinKeys = resources.getStringArray(R.array.go_zhuyin_key_full);
		zhuyinToPinyinKeys = resources.getStringArray(R.array.go_zhuyin2pinyin_arr);
		// Starts with 6 columns; refreshKeys switches the span count between 6 and 3 as the key
		// mode changes.
		keyLayoutManager = new GridLayoutManager(getActivity(), 6);
		modeClickListener = new ModeClickListener(this);
		keyPadKeyListener = new KeyPadKeyListener(this);
		fullPaddingLeft = (int) resources.getDimension(R.dimen.search_key_rv_paddingLeft_full);
		t9PaddingLeft = (int) resources.getDimension(R.dimen.search_key_rv_paddingLeft_t9);
		fullPaddingRight = (int) resources.getDimension(R.dimen.search_key_rv_paddingRight_full);
		t9PaddingRight = (int) resources.getDimension(R.dimen.search_key_rv_paddingRight_t9);
		keyListener = new KeyPadItemListener(this);
		movieListener = new MovieItemListener(this);
		inputBuffer = new StringBuilder();
		handler = new SearchHandler(this);
		vodKind = new GoVODKind();
		vodKind.name = hotSearchText = getString(R.string.hot_search);
		vodKind.kindIndex = -1;
		vodKind.subKindIndex = -1;
		dataManager = VodLoader.getInstance();
	}

	/**
	 * Inflates and wires the views only while rootView is null; later calls return the cached
	 * view, so adapters, decorations and listeners are never added twice.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.go_vod_search_layout, container, false);
			contentRoot = (FrameLayout) rootView.findViewById(R.id.search_key_rv_root_v);
			keyList = (RecyclerView) rootView.findViewById(R.id.search_key_rv);
			pinyinTab = (SuperTextView) rootView.findViewById(R.id.search_pinyin_v);
			zhuyinTab = (SuperTextView) rootView.findViewById(R.id.search_zhuyin_v);
			fullKeyTab = (SuperTextView) rootView.findViewById(R.id.search_fullkey_v);
			t9KeyTab = (SuperTextView) rootView.findViewById(R.id.search_t9key_v);
			keyRoot = (LinearLayout) rootView.findViewById(R.id.search_key_root_v);
			inputEdit = (EditText) rootView.findViewById(R.id.search_input_v);
			inputRoot = (LinearLayout) rootView.findViewById(R.id.search_input_root_v);
			inputText = (TextView) rootView.findViewById(R.id.search_input_text_v);
			pageText = (TextView) rootView.findViewById(R.id.search_movies_page_v);
			moviesRoot = (FrameLayout) rootView.findViewById(R.id.search_movies_root_v);
			contentList = (RecyclerView) rootView.findViewById(R.id.search_content_list);
			AVLoadingIndicatorView loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
			loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_v);
			// Kept in scrollListener so release() can drop the listener's fragment reference.
			contentList.addOnItemTouchListener(scrollListener = new SearchTouchListener(this, contentList));
			inputMode = settings.getInt(getString(R.string.type_input_key));
			keyMode = settings.getInt(getString(R.string.type_key_key));
			// A stored -1 counts as unset: the input mode then comes from the locale country and
			// the key mode defaults to the full keypad.
			if (inputMode == -1)
			{
				getContext();
				Locale locale = ViewUtils.getLocale();
				String country;
				// A null locale gives "unknown", which does not match "tw", so input falls back to
				// pinyin (0).
				if (locale == null)
					country = "unknown";
				else
					country = locale.getCountry();
				// Taiwan defaults to zhuyin input, everything else to pinyin
				inputMode = country.equalsIgnoreCase("tw") ? 1 : 0;
				MLog.d(TAG, String.format("language = %s", country));
			}
			if (keyMode == -1)
				keyMode = 0;

			keyList.setLayoutManager(keyLayoutManager);
			keyList.addItemDecoration(keyDecoration);
			keyList.setAdapter(keyAdapter = new SearchKeyAdapter(keyList));
			keyAdapter.addRvItemListener(keyListener);
			contentList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
			contentList.addItemDecoration(new MovieItemDecoration(getContext()));
			contentList.setAdapter(movieAdapter = new MovieAdapter(contentList));
			movieAdapter.addRvItemListener(movieListener);
			// Posts message 5 so SearchHandler starts the first search with the hot-search name
			// set in onCreate.
			Utils.sendMsg(handler, 5);
			pinyinTab.setOnClickListener(modeClickListener);
			zhuyinTab.setOnClickListener(modeClickListener);
			fullKeyTab.setOnClickListener(modeClickListener);
			t9KeyTab.setOnClickListener(modeClickListener);
			fullKeyTab.setOnKeyListener(keyPadKeyListener);
			t9KeyTab.setOnKeyListener(keyPadKeyListener);
			// Runs after the tab listeners are set; true moves focus to the active input-mode tab.
			refreshKeys(true);
			startImage = (ImageView) rootView.findViewById(R.id.start_v);
			SPUtils prefs = SPUtils.getInstance("start_bg");
			prefs.sp.getString("vodbg", "");
			// Loads the background stored under "vodbg" in the "start_bg" preferences into
			// startImage.
			Glide.with(this).load(prefs.sp.getString("vodbg", "")).i(R.color.colorBlack).g(CacheStrategy.DEFAULT).into(startImage);
		}
		return rootView;
	}

	/**
	 * If the result grid currently lets its children take focus and holds movies, selection is
	 * restored to movieAdapter.selectedPosition after the pending layout pass, via post.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();
		if (moviesRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS)
		{
			MovieAdapter adapter = movieAdapter;
			if ((adapter == null ? 0 : adapter.count) > 0)
			{
				moviesRoot.post(new Runnable()
				{
					@Override
					public void run()
					{
						MovieAdapter current = VodSearchFragment.this.movieAdapter;
						current.setSelection(current.selectedPosition);
					}
				});
			}
		}
	}

	/**
	 * Stops the loader jobs first, then breaks the back-references held by the touch listener, T9
	 * popup, handler and tab listeners. The handler's fragment is cleared and its queue emptied,
	 * so no queued search or result message reaches a released fragment.
	 */
	@Override
	public final void release()
	{
		super.release();
		VodPageStack.getInstance().remove(this);
		VodLoader.getInstance().stopInitKindMovies();
		VodLoader.getInstance().stopServerMovies();
		SearchTouchListener touchListener = scrollListener;
		if (touchListener != null)
		{
			touchListener.release();
			scrollListener = null;
		}
		T9Window popupWindow = t9Popup;
		if (popupWindow != null)
		{
			// The popup is dismissed before its fields are nulled, because dismiss needs the popup
			// object.
			popupWindow.popup.dismiss();
			T9Window.Callback callback = popupWindow.callback;
			if (callback != null)
			{
				callback.window = null;
				popupWindow.callback = null;
			}
			popupWindow.host = null;
			popupWindow.letterViews = null;
			popupWindow.contentView = null;
			popupWindow.popup = null;
			t9Popup = null;
		}
		SearchHandler searchHandler = handler;
		if (searchHandler != null)
		{
			searchHandler.fragment = null;
			searchHandler.removeCallbacksAndMessages(null);
			handler = null;
		}
		ModeClickListener clickListener = this.modeClickListener;
		if (clickListener != null)
		{
			clickListener.fragment = null;
			this.modeClickListener = null;
		}
		KeyPadKeyListener keyHandler = this.keyPadKeyListener;
		if (keyHandler != null)
		{
			keyHandler.fragment = null;
			this.keyPadKeyListener = null;
		}
	}

	/**
	 * Rebuilds the keypad for inputMode and keyMode. Example: inputMode 0 with keyMode 1 gives the
	 * T9 array in 3 columns with the T9 paddings; inputMode 1 with keyMode 0 gives zhuyinKeys in 6
	 * columns. Every path clears the edit box and inputBuffer, so a mode switch discards the typed
	 * keyword; modes are saved only when a keypad is shown.
	 */
	public final void refreshKeys(boolean requestFocus)
	{
		int mode = this.inputMode;
		int spanCount = 3;
		String[] keys = null;
		SuperTextView focusView;
		if (mode == 0)
		{
			focusView = pinyinTab;
			focusView.setShowState(true);
			zhuyinTab.setShowState(false);
			if (keyMode != 0)
			{
				// Pinyin and zhuyin input share this same T9 key array.
				keys = getResources().getStringArray(R.array.go_pinyin_key_t9);
				fullKeyTab.setShowState(false);
				t9KeyTab.setShowState(true);
			}
			else
			{
				keys = pinyinKeys;
				fullKeyTab.setShowState(true);
				t9KeyTab.setShowState(false);
				spanCount = 6;
			}
		}
		else if (mode == 1)
		{
			focusView = zhuyinTab;
			pinyinTab.setShowState(false);
			zhuyinTab.setShowState(true);
			if (keyMode != 0)
			{
				keys = getResources().getStringArray(R.array.go_pinyin_key_t9);
				fullKeyTab.setShowState(false);
				t9KeyTab.setShowState(true);
			}
			else
			{
				keys = zhuyinKeys;
				fullKeyTab.setShowState(true);
				t9KeyTab.setShowState(false);
				spanCount = 6;
			}
		}
		else if (mode == 2)
		{
			pinyinTab.setShowState(false);
			zhuyinTab.setShowState(false);
			focusView = null;
			// A span count of 0 marks the no-keypad mode for the branch below.
			spanCount = 0;
		}
		else
		{
			focusView = null;
			spanCount = 6;
		}
		inputEdit.setText("");
		inputBuffer.setLength(0);
		if (spanCount == 0)
		{
			// no on-screen keypad, type directly into the edit box
			keyRoot.setVisibility(View.INVISIBLE);
			contentRoot.setVisibility(View.INVISIBLE);
			ViewUtils.setFocusState(inputEdit, true, true);
		}
		else
		{
			// The edit box loses focusability while a keypad is shown, so D-pad focus stays on the
			// keys.
			if (inputEdit.isFocusable())
				ViewUtils.setFocusState(inputEdit, false, false);
			// A span of 6 means the full keypad; the decoration, the paddings and the adapter all
			// switch on this flag.
			boolean fullKey = spanCount == 6;
			keyDecoration.fullKey = fullKey;
			if (fullKey)
				keyList.setPadding(fullPaddingLeft, 0, fullPaddingRight, 0);
			else
				keyList.setPadding(t9PaddingLeft, 0, t9PaddingRight, 0);
			settings.saveInt(getString(R.string.type_input_key), this.inputMode);
			settings.saveInt(getString(R.string.type_key_key), keyMode);
			keyRoot.setVisibility(View.VISIBLE);
			contentRoot.setVisibility(View.VISIBLE);
			keyLayoutManager.setSpanCount(spanCount);
			SearchKeyAdapter adapter = this.keyAdapter;
			adapter.keys = keys;
			adapter.fullKeyMode = fullKey;
			// With no key array the adapter gets a count of 0 and shows nothing.
			adapter.count = keys != null ? keys.length : 0;
			adapter.notifyDataSetChanged();
			if (requestFocus)
				ViewUtils.setFocusState(focusView, true, true);
		}
	}

	/**
	 * Applies one key. "del", "empty" and "space" edit the text, a key of several characters opens
	 * the T9 popup and returns with no search, and any other key appends to both the edit box and
	 * inputBuffer. Each path that changes the text then stores the keyword in vodKind, resets
	 * pageIndex to 0 and posts message 5 after 200 ms.
	 */
	public final void handleKeyContent(View view, String key, int position)
	{
		String.format("handleLetterAndNumberKeyContnt keyStr=%s position=%d", key, Integer.valueOf(position));
		// A length above 1 marks a T9 key holding several letters.
		int length = key.length();
		if (key.equals("del"))
		{
			if (inputBuffer.length() == 0)
				return;
			// Removes one trailing character from the edit box, and from the buffer the pinyin
			// that character added (one character unless it is a zhuyin key). With an empty
			// buffer nothing is removed and no new search is sent.
			int end = inputBuffer.length();
			int start = end - 1;
			int editEnd = inputEdit.getText().length();
			if (inputMode == 1 && editEnd > 0)
			{
				// Looks up the last shown character among the zhuyin keys to find how much pinyin
				// it added. Example: buffer length 5 and a 3-letter mapping give start 2; an
				// unknown character keeps the one-character cut.
				int index = Arrays.asList(zhuyinKeys).indexOf(inputEdit.getText().subSequence(editEnd - 1, editEnd).toString());
				if (index >= 0)
					start = Math.max(0, end - zhuyinToPinyinKeys[index].length());
			}
			if (editEnd > 0)
				inputEdit.getText().delete(editEnd - 1, editEnd);
			inputBuffer.setLength(start);
		}
		else if (key.equals("empty"))
		{
			// "empty" on an empty buffer returns before any search is posted.
			if (inputBuffer.length() == 0)
				return;
			inputBuffer.setLength(0);
			inputEdit.setText("");
		}
		else if (key.equals("space"))
		{
			// A space is refused while the buffer is empty, so the keyword never starts with one.
			if (inputBuffer.length() == 0)
				return;
			inputEdit.append(" ");
			inputBuffer.append(" ");
		}
		else
		{
			if (length > 1)
			{
				// a T9 key holding several letters: show them in the popup
				if (t9Popup == null)
					t9Popup = new T9Window(this);
				T9Window popupWindow = t9Popup;
				Objects.requireNonNull(popupWindow);
				if (!TextUtils.isEmpty(key))
				{
					// Newlines are stripped so each remaining character fills one letter slot in
					// order; slots after the last letter, up to index 4, are cleared. Example:
					// three letters fill slots 0 to 2 and blank 3 and 4.
					String letters = key.replaceAll("\n", "");
					int count = letters.length();
					int index;
					for (index = 0; index < count; index++)
						popupWindow.letterViews[index].setText(String.valueOf(letters.charAt(index)));
					for (; index < 5; index++)
						popupWindow.letterViews[index].setText("");
				}
				T9Window window = t9Popup;
				window.contentView.setBackgroundResource(R.drawable.bg_t9_default);
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// Places the popup at the key's screen position minus the window's offsets.
				window.popup.showAtLocation(view, 0, location[0] - window.offsetX, location[1] - window.offsetY);
				// Returns before the search is scheduled, so opening the popup changes neither the
				// keyword nor the results.
				return;
			}
			int mode = this.inputMode;
			// The buffer gets the pinyin for the key position, while the edit box below gets the
			// key text as shown.
			if (mode == 0)
				inputBuffer.append(pinyinKeys[position]);
			else if (mode == 1)
				inputBuffer.append(zhuyinToPinyinKeys[position]);
			inputEdit.getText().append(key);
		}
		// An empty buffer falls back to the hot-search text, so clearing the keyword searches that
		// text again.
		vodKind.name = inputBuffer.length() == 0 ? hotSearchText : inputBuffer.toString();
		vodKind.pageIndex = 0;
		// pageIndex was reset above, so the new keyword starts from the first page.
		Utils.sendMsg(handler, 5, 200L);
	}

	@Override
	public final void onPause()
	{
		super.onPause();
	}

	@Override
	public final void onStart()
	{
		super.onStart();
	}

	@Override
	public final void onHidden()
	{
		super.onHidden();
	}


	/**
	 * Handles keypad grid events: clicks feed handleKeyContent, selection updates the adapter, and
	 * D-pad up or right at the grid edges moves focus out of the keypad.
	 */
	public static final class KeyPadItemListener implements AdapterItemListener
	{
		public VodSearchFragment fragment;

		public KeyPadItemListener(VodSearchFragment  fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(View view, int position)
		{
			VodSearchFragment frag = this.fragment;
			if (frag == null)
				return;

			frag.keyAdapter.selectedPosition = position;
			String text = "";
			try
			{
				// A position outside keys, or a null key array, yields an empty string instead of
				// throwing.
				text = frag.keyAdapter.keys[position];
			}catch(Exception e)
			{
				text = "";
				e.printStackTrace();
				MLog.e("", "");
			}
			frag.handleKeyContent(view, text, position);
			frag.selectedItems.clear();
		}

		@Override
		public void onItemSelected(View view, int position)
		{
			VodSearchFragment frag = this.fragment;
			if (frag == null)
				return;
			
			frag.keyAdapter.selectedPosition = position;
		}

		@Override
		public void onItemKeyCode(View view, int position, KeyEvent event, int keyCode)
		{
			VodSearchFragment frag = this.fragment;
			if (frag == null)
				return;

			switch (keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_UP:
				// Positions below the span count form the top row: with 6 columns, positions 0 to
				// 5. From there, up moves focus to the input row and then to the mode tabs.
				if (position < frag.keyLayoutManager.getSpanCount())
				{
					ViewUtils.setFocusState(fragment.contentRoot, false, false);
					ViewUtils.setFocusState(fragment.keyList, false, false);
					fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					fragment.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
					ViewUtils.setFocusState(fragment.inputRoot, true, false);
					// Posted so the tab row opens to focus only after the current key event has
					// been handled, while the keypad container is already blocked.
					fragment.keyRoot.post(new Runnable()
					{
						@Override
						public void run()
						{
							fragment.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
							ViewUtils.setFocusState(fragment.keyRoot, true, true);
						}
					});
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Right leaves the keypad from the last column or the last key. Example: with 6
				// columns, position 11 gives 12 % 6 == 0; with 26 keys, position 25 gives 26,
				// equal to the count.
				int rightOffset = position + 1;
				if ((rightOffset % frag.keyLayoutManager.getSpanCount() == 0) ||
						(rightOffset == frag.keyAdapter.count))
				{//最后一列
					if (frag.movieAdapter.count > 0)
					{
						frag.movieAdapter.setHighlightEnabled(true);
						ViewUtils.setFocusState(fragment.contentRoot, false, false);
						ViewUtils.setFocusState(fragment.keyList, false, false);
						fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						ViewUtils.setFocusState(fragment.moviesRoot, true, false);
						// The first movie is selected only after moviesRoot is opened to focus,
						// inside the posted runnable.
						fragment.contentList.post(new Runnable()
						{
							@Override
							public void run()
							{
								fragment.moviesRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
								fragment.movieAdapter.setSelection(0);
							}
						});
					}
				}
				break;
			}
		}
	}

	/**
	 * Handles result grid events: a click opens the detail screen, up and down at the grid edges
	 * request another page, and left from the first column returns focus to the keypad.
	 */
	public static final class MovieItemListener implements AdapterItemListener
	{
		public VodSearchFragment fragment;
		/**
		 * Last paging direction requested. A repeat in that direction is ignored until message 3
		 * resets this to -1, so only one page load per direction is pending.
		 */
		public int lastDirection = -1;

		public MovieItemListener(VodSearchFragment  fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(View view, int position)
		{
			VodSearchFragment frag = this.fragment;
			if (frag == null)
				return;

			MovieAdapter adapter = frag.movieAdapter;
			Objects.requireNonNull(adapter);
			GoSearchMovie movie = null;
			try
			{
				// A failed lookup leaves movie null, and the click then does nothing.
				movie = adapter.movies.get(position);
			}catch(Exception e)
			{
			}
			if (movie != null)
			{
				// Copies the search result field by field into the movie model the detail fragment
				// takes.
				GoVODMovie vodMovie = new GoVODMovie();
				vodMovie.id = movie.id;
				vodMovie.name = movie.name;
				vodMovie.posterUrl = movie.posterUrl;
				vodMovie.score = movie.score;
				vodMovie.year = movie.year;
				vodMovie.area = movie.area;
				vodMovie.category = movie.category;
				vodMovie.actors = movie.actors;
				vodMovie.director = movie.director;
				vodMovie.description = movie.description;
				vodMovie.updateInfo = movie.updateInfo;
				vodMovie.episodes = movie.episodes;
				vodMovie.language = movie.language;
				vodMovie.playUrl = movie.playUrl;
				
				FragmentActivity activity = frag.getActivity();
				// The detail screen opens only when the host activity is MainActivity.
				if (activity instanceof MainActivity)
				{
					MainActivity main = (MainActivity)activity;
					main.changeFragment(MovieDetailsFragment.newInstance(frag.getContext(), vodMovie));
				}
			}
		}

		@Override
		public void onItemSelected(View view, int position)
		{
			VodSearchFragment frag = this.fragment;
			if (frag == null)
				return;

			frag.movieAdapter.selectedPosition = position;
		}

		@Override
		public void onItemKeyCode(View view, int position, KeyEvent event, int keyCode)
		{
			VodSearchFragment frag = this.fragment;
			if (frag == null)
				return;

			switch (keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Down pages when the row is not the first, or when all movies fit in one row.
				// Example: 4 columns, position 5 qualifies; position 2 qualifies only when there
				// are at most 4 movies.
				if (((position >= frag.movieAdapter.columnCount) ||
						(frag.movieAdapter.columnCount >= frag.movieAdapter.count)) &&
						(lastDirection != KeyEvent.KEYCODE_DPAD_DOWN))
				{
					VodLoader.getInstance().startPageMovies(frag.vodKind, frag.getContext(), false, false, frag.handler, frag.inputMode, fragment.inputEdit.getText().toString());
					lastDirection = KeyEvent.KEYCODE_DPAD_DOWN;
				}

				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up pages only from the first row; it differs from the down call only by passing
				// true as the third argument.
				if ((position < frag.movieAdapter.columnCount) &&
						(lastDirection != KeyEvent.KEYCODE_DPAD_UP))
				{
					VodLoader.getInstance().startPageMovies(frag.vodKind, frag.getContext(), true, false, frag.handler, frag.inputMode, fragment.inputEdit.getText().toString());
					lastDirection = KeyEvent.KEYCODE_DPAD_UP;
				}

				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left pages nothing; from the first column it clears the highlight, reports
				// loading as false and hands focus back to the keypad, selecting key 0 after a
				// post.
				if (position % frag.movieAdapter.columnCount == 0)
				{
					frag.movieAdapter.setHighlightEnabled(false);
					MovieAdapter.LoadStateListener loadStateListener = fragment.movieAdapter.loadStateListener;
					if (loadStateListener != null)
					{
						loadStateListener.onLoadingChanged(false);
					}

					ViewUtils.setFocusState(fragment.moviesRoot, false, false);
					ViewUtils.setFocusState(fragment.contentList, false, false);
					fragment.moviesRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					ViewUtils.setFocusState(fragment.contentRoot, true, false);
					ViewUtils.setFocusState(fragment.keyList, true, true);
					fragment.keyList.post(new Runnable()
					{
						@Override
						public void run()
						{
							fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
							fragment.keyAdapter.setSelection(0);
						}
					});
				}
				break;
			}
		}

	}

	/**
	 * Turns swipes on the result list into the same page requests as the up and down keys, without
	 * the lastDirection guard. Swipes are ignored while the grid is empty, and taps and long
	 * presses do nothing.
	 */
	public static final class SearchTouchListener extends RecyclerGestureController
	{
		public VodSearchFragment fragment;

		public SearchTouchListener(VodSearchFragment fragment, RecyclerView view)
		{
			super(view);
			this.fragment = fragment;
		}

		@Override
		public void onTapView(View child)
		{
			
		}

		@Override
		public void onLongPressView(View child)
		{
			
		}

		@Override
		public void onSwipeDown()
		{
			if (this.fragment.movieAdapter.count > 0)
				VodLoader.getInstance().startPageMovies(this.fragment.vodKind, this.fragment.getContext(), false, false, this.fragment.handler, this.fragment.inputMode, fragment.inputEdit.getText().toString());
		}

		@Override
		public void onSwipeUp()
		{
			if (this.fragment.movieAdapter.count > 0)
				VodLoader.getInstance().startPageMovies(this.fragment.vodKind, this.fragment.getContext(), true, false, this.fragment.handler, this.fragment.inputMode, fragment.inputEdit.getText().toString());
		}

		/**
		 * Drops the fragment reference after the base controller releases its own state.
		 */
		@Override
		public void release()
		{
			super.release();
			this.fragment = null;
		}
	}

	/**
	 * Switches input or key mode from the four tabs. Clicking the active tab does nothing, so the
	 * typed keyword survives. refreshKeys(false) leaves focus on the clicked tab.
	 */
	public static final class ModeClickListener implements View.OnClickListener
	{
		public VodSearchFragment  fragment;

		public ModeClickListener(VodSearchFragment  fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view)
		{
			VodSearchFragment frag = this.fragment;
			if (frag == null)
				return;

			switch (view.getId())
			{
			case R.id.search_pinyin_v:
				if (frag.inputMode != 0)
				{
					frag.inputMode = 0;
					frag.refreshKeys(false);
				}
				break;
			case R.id.search_zhuyin_v:
				if (frag.inputMode != 1)
				{
					frag.inputMode = 1;
					frag.refreshKeys(false);
				}
				break;
			case R.id.search_fullkey_v:
				if (frag.keyMode != 0)
				{
					frag.keyMode = 0;
					frag.refreshKeys(false);
				}
				break;
			case R.id.search_t9key_v:
				if (frag.keyMode != 1)
				{
					frag.keyMode = 1;
					frag.refreshKeys(false);
				}
				break;
			}
		}

	}

	/**
	 * Attached only to the full and T9 tabs. A D-pad down (any action other than up) moves focus
	 * into the keypad and selects key 0. It returns false, so the event still reaches the view's
	 * default handling.
	 */
	public static final class KeyPadKeyListener implements View.OnKeyListener
	{
		public VodSearchFragment  fragment;

		public KeyPadKeyListener(VodSearchFragment  fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			VodSearchFragment frag = this.fragment;
			if (frag == null)
				return false;

			if (event.getAction() != KeyEvent.ACTION_UP)
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_DPAD_DOWN:
					int id = v.getId();
					if ((id == R.id.search_fullkey_v) || (id == R.id.search_t9key_v))
					{
						ViewUtils.setFocusState(frag.inputRoot, false, false);
						ViewUtils.setFocusState(frag.keyRoot, false, false);
						// Both the input row and the tab row are blocked before the keypad
						// container takes focus, so focus cannot land back on the tabs.
						fragment.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						fragment.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						ViewUtils.setFocusState(fragment.contentRoot, true, false);
						ViewUtils.setFocusState(fragment.keyList, true, true);
						fragment.keyList.post(new Runnable()
						{
							@Override
							public void run()
							{
								fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
								fragment.keyAdapter.setSelection(0);
							}
						});
					}
					break;
				}
			return false;
		}

	}

	/**
	 * Runs on the looper of the thread that created it in onCreate and dispatches loader and UI
	 * messages by their what code; after release() its null fragment makes every message a no-op.
	 */
	public static final class SearchHandler extends Handler
	{
		public VodSearchFragment  fragment;

		public SearchHandler(VodSearchFragment  fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg)
		{
			final VodSearchFragment frag = this.fragment;
			if (frag == null)
				return;

			switch (msg.what)
			{
			case 5:
				// start a search with the current keyword
				VodLoader manager = VodLoader.getInstance();
				// Both loader jobs are stopped before the new search starts.
				manager.stopInitKindMovies();
				manager.stopServerMovies();
				frag.vodKind.toString();
				// Passes this handler, the input mode and the edit box text to the loader along
				// with vodKind.
				manager.startInitKindMovies(frag.vodKind, frag.getContext(), frag.handler, frag.inputMode, fragment.inputEdit.getText().toString());
				break;
			case 3:
				// search results loaded
				Bundle bundle = msg.getData();
				if (bundle != null)
				{
					if (frag.movieAdapter != null)
					{
						// The movie list is read from the bundle under the load_datas key and
						// shown from offset 0.
						ArrayList<GoSearchMovie> movies = bundle.getParcelableArrayList(frag.getString(R.string.load_datas));
						frag.movieAdapter.setData(movies, 0);
						frag.contentList.post(new Runnable()
						{
							@Override
							public void run()
							{
								// The first result is selected only if the grid currently owns
								// focus, so a search typed on the keypad does not pull focus away.
								if (fragment.moviesRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS)
								{
									fragment.movieAdapter.setSelection(0);
								}
							}
						});

						String kindInfo = bundle.getString(frag.getString(R.string.kind_info_key));
						Objects.requireNonNull(kindInfo);
						// Colours the keyword inside kindInfo from just after the first "(" up to
						// the keyword length + 1. Example: name "abc" and kindInfo "(abc) 12" give
						// start 0 and end 4, colouring "abc". An empty buffer gives end -1, and
						// the text is shown plain.
						int start = kindInfo.indexOf("(");
						int end = frag.inputBuffer.length() == 0 ? -1 : frag.vodKind.name.length() + 1;
						if ((start < 0) || (end <= start) || (end >= kindInfo.length()))
							frag.inputText.setText(kindInfo);
						else
						{
							SpannableString spannable = new SpannableString(kindInfo);
							spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1478fb")), start + 1, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							frag.inputText.setText(spannable);
						}

						String pageInfo = bundle.getString(frag.getString(R.string.page_info_key));
						frag.pageText.setText(pageInfo);
					}

					// The loading view is hidden only when the message carries a bundle.
					frag.loadingLayout.setVisibility(View.GONE);
				}

				// Reset on every result message, so paging in either direction is allowed again.
				frag.movieListener.lastDirection = -1;
				break;
			case 6:
				// toast
				bundle = msg.getData();
				if (bundle != null)
				{
					String infoTxt = bundle.getString(frag.getString(R.string.info_key));
					int[] toastParams = bundle.getIntArray(frag.getString(R.string.toast_params_key));
					// The toast is shown only when exactly four integer parameters arrive.
					if ((toastParams == null ? 0 : toastParams.length) == 4)
						ViewUtils.showToast(frag.getActivity(), infoTxt, toastParams[0], toastParams[1], toastParams[2], toastParams[3]);
				}

				frag.loadingLayout.setVisibility(View.GONE);
				break;
			case 48:
				// page number changed
				bundle = msg.getData();
				int pageNo = bundle.getInt("page");
				// Formats the new page number with vodKind.pageCount.
				String pageInfo = frag.getString(R.string.main_page_fmt_new, pageNo, frag.vodKind.pageCount);
				frag.pageText.setText(pageInfo);
				break;
			case 14:
				// hide the T9 popup
				if (frag.t9Popup != null)
					frag.t9Popup.popup.dismiss();
	
				break;
			case 60:
				// jump to a page
				int pageIdx = msg.getData().getInt("jump_page_no");
				// Starts a scan of the requested page with an empty keyword, then dismisses and
				// forgets the jump dialog.
				frag.dataManager.startScanMovies(frag.vodKind, frag.getContext(), frag.handler, "", pageIdx);
				if (frag.jumpDialog != null)
				{
					frag.jumpDialog.dismiss();
					frag.jumpDialog = null;
				}
	
				break;
			}
		}

	}
}
