/*
 * Runs a TV search screen: an on-screen keyboard (pinyin or zhuyin letters, in a full or T9
 * layout, or the system input method) builds a keyword, which is sent through the shared
 * ExActerManager. Results come back as messages to SearchHandler, which fills a four-column movie
 * grid. Key presses go from KeyItemListener into handleKeyInput, which updates keyBuffer (the
 * query, held as pinyin in pinyin and zhuyin modes) and the visible EditText separately, then
 * posts a delayed search message. D-pad focus moves by hand between the toggle row, key grid and
 * results grid: the code switches descendant focusability on their containers and posts the final
 * selection so it lands after the current event. onDestroy nulls the back reference held by the
 * handler and by the click and key-press listeners, so their callbacks then return early.
 */
package vod.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.bumptech.glide.RequestBuilder;
import com.coorchice.library.SuperTextView;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.skygo.MainActivity;
import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.wang.avi.AVLoadingIndicatorView;

import e6.MovieAdapter;
import e6.KeyAdapter;

import base.BaseFragment;

import j6.ExActerManager;

import l6.ItemEventListener;

import m6.EventCenter;
import app.ui.focus.RecyclerGestureController;
import app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import n6.KeyItemDecoration;
import n6.MovieItemDecoration;
import n6.PromptDialog;
import n6.T9Popup;

/**
 * The fragment owns all state. The nested static listener classes reach it only through their
 * public fragment field, and that field can be nulled during teardown.
 */
public class SearchFragment extends BaseFragment {
    public static final String TAG = SearchFragment.class.getSimpleName();

    public View rootView;

    // 拼音，注音 等输入法
    public LinearLayout keyRoot;
    /**
     * Toggle buttons for the input method (pinyin, zhuyin) and the keyboard layout (full, T9).
     * refreshKeyboard marks the active ones with setShowState.
     */
    public SuperTextView pinyinView;
    public SuperTextView zhuyinView;
    public SuperTextView fullKeyView;
    public SuperTextView t9KeyView;

    /**
     * The key grid and its helpers. refreshKeyboard swaps the adapter's keys array and the
     * manager's span count whenever the input method or layout changes.
     */
    public RecyclerView keyRecycler;
    public KeyAdapter keyAdapter;
    public GridLayoutManager gridManager;
    public KeyClickListener clickListener;
    public KeyPressListener keyListener;
    public KeyItemListener itemListener;
    public KeyItemDecoration keyPaddingDecoration;

    /**
     * Horizontal padding of the key grid, read once from dimensions. refreshKeyboard applies the
     * full pair for the 6-column layout and the T9 pair for the 3-column one.
     */
    public int fullPaddingLeft;
    public int fullPaddingRight;
    public int t9PaddingLeft;
    public int t9PaddingRight;

    // 搜索 关键字输入框
    public EditText inputEdit;
    /**
     * Container of the input row. Focus handlers unblock its descendants when focus moves up out
     * of the first row of keys.
     */
    public LinearLayout inputRoot;

    // 搜索 关键字提示
    public TextView inputText;

    // 搜索结果页面
    public FrameLayout moviesRoot;

    // 搜索结果分页文字
    public TextView pageText;

    // 按键列表外层
    public FrameLayout rootLayout;

    // 搜索结果
    public RecyclerView contentRecycler;
    /**
     * Results adapter. Its count guards every page load and every focus move into the results. Its
     * columnCount and selectedPosition drive D-pad navigation.
     */
    public MovieAdapter movieAdapter;
    public MovieItemListener movieListener;

    // 当前输入法
    public int inputType;
    // 当前键盘样式
    public int keyType;

    // 用户输入的关键字
    public StringBuilder keyBuffer;

    // app setting 管理
    public AppAdapter prefs;

    // 全键盘拼音按键
    public String[] pinyinKeys;

    // 全键盘注音按键
    public String[] zhuyinKeys;

    // 注音转拼音
    public String[] zhuyinToPinyinKeys;

    // 电影搜索
    public ScrollTouchListener touchListener;
    /**
     * Receives both the local delayed search requests and the load results posted back by
     * ExActerManager.
     */
    public SearchHandler handler;

    // 热门搜索
    public String hotSearchText;
    /**
     * Query object passed to every search and page load. Its name is either the typed keyword or
     * hotSearchText, and its page is reset to 0 on each edit.
     */
    public GoVODKind searchKind;

    /**
     * Dismissed and cleared after a jump-to-page message is handled.
     */
    public PromptDialog promptDialog;
    /**
     * Created lazily on the first T9 letter-group key and reused after that. onDestroy dismisses
     * it and breaks its references.
     */
    public T9Popup t9Popup;

    /**
     * Cleared after every key click.
     */
    public ArrayList pendingItems = new ArrayList<>();

    // 等待页面
    public RelativeLayout loadingLayout;

    // 背景图
    public ImageView startImage;

    public ExActerManager vodRepository;

    /**
     * Builds the state that does not depend on views: key arrays, listeners, padding values and
     * the initial hot-search query. onCreateView relies on all of it being ready.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        keyPaddingDecoration = new KeyItemDecoration(getContext());

        prefs = AppAdapter.getInstance();

        Resources res = getResources();
        pinyinKeys = res.getStringArray(R.array.go_pinyin_key_full);
        zhuyinKeys = res.getStringArray(R.array.go_zhuyin_key_full);
        zhuyinToPinyinKeys = res.getStringArray(R.array.go_zhuyin2pinyin_arr);

        // 标准按钮
        gridManager = new GridLayoutManager(getActivity(), 6);
        // Each listener keeps this fragment as a back reference. onDestroy clears the references
        // for the handler and the click and key listeners.
        clickListener = new KeyClickListener(this);
        keyListener = new KeyPressListener(this);

        // 九宫格和标准按钮单元格的左右间距
        fullPaddingLeft = (int) res.getDimension(R.dimen.search_key_rv_paddingLeft_full);
        t9PaddingLeft = (int) res.getDimension(R.dimen.search_key_rv_paddingLeft_t9);

        fullPaddingRight = (int) res.getDimension(R.dimen.search_key_rv_paddingRight_full);
        t9PaddingRight = (int) res.getDimension(R.dimen.search_key_rv_paddingRight_t9);

        itemListener = new KeyItemListener(this);
        movieListener = new MovieItemListener(this);

        // keyBuffer is the real search keyword, and it can differ from inputEdit's text. In zhuyin
        // mode the edit shows zhuyin symbols while the buffer collects their pinyin equivalents.
        keyBuffer = new StringBuilder();
        handler = new SearchHandler(this);
        searchKind = new GoVODKind();

        // A chained assignment: the fallback text is stored and also becomes the first query name.
        // An empty keyword later falls back to this same text.
        hotSearchText = searchKind.name = getString(R.string.hot_search);
        searchKind.kindId = -1;
        searchKind.parentKindId = -1;

        vodRepository = ExActerManager.getInstance();
    }

    /**
     * The view is inflated and wired only when rootView is null. A recreated view for the same
     * fragment instance reuses the existing tree, and none of the setup or the initial search runs
     * again.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.go_vod_search_layout, container, false);

            rootLayout = rootView.findViewById(R.id.search_key_rv_root_v);
            keyRecycler = rootView.findViewById(R.id.search_key_rv);
            pinyinView = rootView.findViewById(R.id.search_pinyin_v);

            zhuyinView = rootView.findViewById(R.id.search_zhuyin_v);
            fullKeyView = rootView.findViewById(R.id.search_fullkey_v);
            t9KeyView = rootView.findViewById(R.id.search_t9key_v);
            keyRoot = rootView.findViewById(R.id.search_key_root_v);

            inputEdit = rootView.findViewById(R.id.search_input_v);
            inputRoot = rootView.findViewById(R.id.search_input_root_v);

            inputText = rootView.findViewById(R.id.search_input_text_v);
            pageText = rootView.findViewById(R.id.search_movies_page_v);

            moviesRoot = rootView.findViewById(R.id.search_movies_root_v);
            contentRecycler = rootView.findViewById(R.id.search_content_list);

            AVLoadingIndicatorView avi = rootView.findViewById(R.id.avi);

            loadingLayout = rootView.findViewById(R.id.loading_v);

            // Swipe gestures on the results grid load the previous or next page. onDestroy
            // detaches this listener.
            touchListener = new ScrollTouchListener(this, contentRecycler);
            contentRecycler.addOnItemTouchListener(touchListener);

            // 加载保存的键盘输入法信息
            inputType = prefs.getInt(getString(R.string.type_input_key));
            keyType = prefs.getInt(getString(R.string.type_key_key));

            // With no saved input method, a device country of "tw" picks zhuyin (1) and any other
            // country picks pinyin (0). A null locale counts as "unknown", which gives pinyin.
            if (inputType == -1) {
                Context context = getContext();
                Locale locale = ViewUtils.getLocale();
                String lang = locale == null ? "unknown" : locale.getCountry();
                inputType = lang.equalsIgnoreCase("tw") ? 1 : 0;
                MLog.d(TAG, String.format("language = %s", lang));
            }

            if (keyType == -1) {
                keyType = 0;
            }

            keyRecycler.setLayoutManager(gridManager);
            keyRecycler.addItemDecoration(keyPaddingDecoration);
            // The adapter is assigned inline, so keyAdapter is ready before refreshKeyboard writes
            // its keys.
            keyRecycler.setAdapter(keyAdapter = new KeyAdapter(keyRecycler));
            keyAdapter.addRvItemListener(itemListener);

            contentRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            contentRecycler.addItemDecoration(new MovieItemDecoration(getContext()));
            contentRecycler.setAdapter(movieAdapter = new MovieAdapter(contentRecycler));
            // The search message sent right after this runs the first query while searchKind still
            // carries the hot-search name, so the grid first shows hot results.
            movieAdapter.addRvItemListener(movieListener);

            // 加载热门电影
            Utils.sendMsg(handler, 5);

            pinyinView.setOnClickListener(clickListener);
            zhuyinView.setOnClickListener(clickListener);
            fullKeyView.setOnClickListener(clickListener);
            t9KeyView.setOnClickListener(clickListener);

            // Only the two layout toggles get the key listener. It lets DPAD_DOWN from them jump
            // into the key grid.
            fullKeyView.setOnKeyListener(keyListener);
            t9KeyView.setOnKeyListener(keyListener);

            // Passing true puts focus on the active input-method toggle after the grid is built.
            refreshKeyboard(true);

            startImage = rootView.findViewById(R.id.start_v);
            // The background image path is read from the "start_bg" preferences under "vodbg" and
            // loaded through Glide into startImage, with colorBlack passed to the request.
            SPUtils startPrefs = SPUtils.getInstance("start_bg");
            startPrefs.a.getString("vodbg", "");
            ((RequestBuilder) ((RequestBuilder) Glide.with(this)
                    .load(startPrefs.a.getString("vodbg", "")).j(R.color.colorBlack)).g(y1.l_2.e)).into(startImage);
        }

        return rootView;
    }

    /**
     * Focus is restored into the results only when the results container currently accepts
     * descendant focus, meaning focus was in the grid before the pause.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (moviesRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            int count = movieAdapter == null ? 0 : movieAdapter.count;
            // Posted so the selection runs after the view is laid out again, and only when there
            // are items to select.
            if (count > 0) moviesRoot.post(() -> movieAdapter.setSelection(movieAdapter.selectedPosition));
        }
    }

    /**
     * Cancels outstanding loads on the shared manager and breaks the references that could outlive
     * the fragment. Nulling the handler's fragment makes any message already dequeued return
     * early.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Drops this fragment from the shared event center.
        EventCenter.getInstance().unregister(this);
        // 重置数据加载队列
        ExActerManager.getInstance().cancelRequests();
        ExActerManager.getInstance().clearQueue();

        if (touchListener != null) {
            touchListener.onDetach();
            touchListener = null;
        }

        // Dismisses the popup, then clears each link between the popup, its item listener and this
        // fragment.
        if (t9Popup != null) {
            t9Popup.popupWindow.dismiss();

            if (t9Popup.itemListener != null) {
                t9Popup.itemListener.popup = null;
                t9Popup.itemListener = null;
            }

            t9Popup.owner = null;
            t9Popup.keyViews = null;
            t9Popup.contentView = null;
            t9Popup.popupWindow = null;
            t9Popup = null;
        }

        // The fragment reference is cleared first, then all pending messages, including a delayed
        // search, are removed.
        if (handler != null) {
            handler.fragment = null;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (clickListener != null) {
            clickListener.fragment = null;
            clickListener = null;
        }

        if (keyListener != null) {
            keyListener.fragment = null;
            keyListener = null;
        }
    }

    /**
     * Rebuilds the keyboard from inputType and keyType. Example: inputType 0 with keyType 1 loads
     * the T9 array into a 3-column grid with T9 padding. keyType 0 uses pinyinKeys in 6 columns.
     * inputType 2 sets length to 0, hides the key area and gives focus to the edit box. The
     * choices are saved to prefs only when a key grid is shown.
     */
    public final void refreshKeyboard(boolean keyfocus) {
        String[] keys = null;
        int length = 6;

        SuperTextView selectedKey = null;

        switch (inputType) {
        case 0 : {
            length = 6;
            selectedKey = pinyinView;

            pinyinView.setShowState(true);
            zhuyinView.setShowState(false);

            if (keyType != 0) {
                length = 3;

                keys = getResources().getStringArray(R.array.go_pinyin_key_t9);
                fullKeyView.setShowState(false);
                t9KeyView.setShowState(true);
            } else {
                keys = pinyinKeys;
                fullKeyView.setShowState(true);
                t9KeyView.setShowState(false);
            }
        } break;
        case 1 : {
            length = 6;
            selectedKey = zhuyinView;

            pinyinView.setShowState(false);
            zhuyinView.setShowState(true);

            if (keyType != 0) {
                length = 3;

                keys = getResources().getStringArray(R.array.go_pinyin_key_t9);
                fullKeyView.setShowState(false);
                t9KeyView.setShowState(true);
            } else {
                keys = zhuyinKeys;
                fullKeyView.setShowState(true);
                t9KeyView.setShowState(false);
            }
        } break;
        case 2 : {
            length = 0;

            // 使用系统输入法，不显示按键
            pinyinView.setShowState(false);
            zhuyinView.setShowState(false);
        } break;
        }

        // 重置输入框
        inputEdit.setText("");
        // Every rebuild clears both the visible text and keyBuffer, so switching method or layout
        // drops the typed keyword.
        keyBuffer.setLength(0);

        if (length == 0) {
            keyRoot.setVisibility(View.INVISIBLE);
            rootLayout.setVisibility(View.INVISIBLE);
            ViewUtils.setFocus(inputEdit, true, true);
        } else {
            // Makes the edit box unfocusable so D-pad focus stays on the on-screen keys and the
            // system keyboard is not triggered.
            if (inputEdit.isFocusable()) {
                // 禁止输入框响应焦点更改
                ViewUtils.setFocus(inputEdit, false, false);
            }

            // A length of 6 means the full keyboard, which also sets the decoration's and the
            // adapter's fullKeyboard flags.
            boolean isShowKey = length == 6;
            keyPaddingDecoration.fullKeyboard = isShowKey;
            if (isShowKey) {
                keyRecycler.setPadding(fullPaddingLeft, 0, fullPaddingRight, 0);
            } else {
                keyRecycler.setPadding(t9PaddingLeft, 0, t9PaddingRight, 0);
            }

            // 保存输入法信息
            prefs.saveInt(getString(R.string.type_input_key), inputType);
            prefs.saveInt(getString(R.string.type_key_key), keyType);

            keyRoot.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);

            // The span count must change together with the keys, because the navigation code
            // compares positions against the grid's H value to find rows and row ends.
            gridManager.setSpanCount(length);
            keyAdapter.keys = keys;
            keyAdapter.fullKeyboard = isShowKey;
            // A null keys array yields an empty grid instead of a failure on length.
            keyAdapter.count = keys == null ? 0 : keys.length;
            keyAdapter.notifyDataSetChanged();

            // Only the initial build passes true. Toggle clicks pass false, so focus stays on the
            // toggle that was pressed.
            if (keyfocus) {
                ViewUtils.setFocus(selectedKey, true, true);
            }
        }
    }

    /**
     * Applies one key to keyBuffer and inputEdit, then schedules a search. The tokens "del",
     * "empty" and "space" edit the buffer. A key longer than one character is a T9 letter group
     * and only opens the popup. Any other key appends its pinyin to the buffer and its label to
     * the edit box.
     */
    public final void handleKeyInput(View v, String keyStr, int position) {
        final String TAG_INF = "handleLetterAndNumberKeyContnt keyStr=%s position=%d";
        String.format(TAG_INF, keyStr, position);

        // The length is used below to tell letter groups from single keys.
        int length = keyStr.length();

        // 长度大于 1 的是九宫格的字母组，比如 ABC DEF GHI
        if (keyStr.equals("del")) {
            // 删除
            if (keyBuffer.length() == 0) return;

            // By default one buffer character is removed. In zhuyin mode the last visible symbol
            // is looked up in zhuyinKeys, and the buffer loses that symbol's whole pinyin.
            // Example: buffer length 7 and a symbol mapped to 3 pinyin letters leave a buffer of
            // 4. Math.max keeps start at 0 or more.
            int end = keyBuffer.length();
            int start = end - 1;
            Editable text = inputEdit.getText();
            int textEnd = text.length();
            if (inputType == 1 && textEnd > 0) {
                int index = Arrays.asList(zhuyinKeys).indexOf(text.subSequence(textEnd - 1, textEnd).toString());
                if (index >= 0) start = Math.max(0, end - zhuyinToPinyinKeys[index].length());
            }

            keyBuffer.setLength(start);
            // Exactly one visible character is removed, whatever the number of buffer characters
            // that went with it.
            if (textEnd > 0) text.delete(textEnd - 1, textEnd);
        } else if (keyStr.equals("empty")) {
            // 清空
            if (keyBuffer.length() == 0) return;

            // Clearing is skipped when the buffer is already empty, which also avoids a needless
            // search.
            inputEdit.setText("");
            keyBuffer.setLength(0);
        } else if (keyStr.equals("space")) {
            // 空格
            if (keyBuffer.length() == 0) return;

            // A space is refused while the buffer is empty, so a keyword never starts with one.
            inputEdit.append(" ");
            keyBuffer.append(" ");
        } else {
            // The letter group's characters, with newlines removed, fill the popup cells in order,
            // and the cells after the last letter are blanked up to the fifth. Example: "ABC"
            // fills cells 0-2 and clears 3 and 4.
            if (length > 1) {
                if (t9Popup == null) t9Popup = new T9Popup(this);

                // 弹窗中每个格子显示一个字母，最多五个
                if (!TextUtils.isEmpty(keyStr)) {
                    String letters = keyStr.replaceAll("\n", "");
                    int count = letters.length();
                    int index;
                    for (index = 0; index < count; index++) {
                        t9Popup.keyViews[index].setText(String.valueOf(letters.charAt(index)));
                    }
                    for (; index < 5; index++) {
                        t9Popup.keyViews[index].setText("");
                    }
                }

                // The popup is reset to its default background and placed at the key's screen
                // position minus the popup's offsets, so it sits over the pressed key.
                t9Popup.contentView.setBackgroundResource(R.drawable.bg_t9_default);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                t9Popup.popupWindow.showAtLocation(v, 0, location[0] - t9Popup.offsetX, location[1] - t9Popup.offsetY);
                // Returns before the search update, so opening the popup does not trigger a query.
                return;
            }

            // The buffer gets pinyin while the edit box gets the key label. Both array lookups use
            // the grid position, which assumes the key arrays and the pinyin arrays are in the
            // same order. With inputType 2 nothing is added to the buffer.
            switch (inputType) {
            case 0 : {
                // 拼音
                keyBuffer.append(pinyinKeys[position]);
            } break;
            case 1 : {
                // 注音转成拼音
                String pinyin = zhuyinToPinyinKeys[position];
                keyBuffer.append(pinyin);
            } break;
            case 2 : {

            } break;
            }

            inputEdit.getText().append(keyStr);
        }

        // 按关键字重新搜索，关键字为空时展示热门搜索
        searchKind.name = keyBuffer.length() == 0 ? hotSearchText : keyBuffer.toString();
        // Each edit goes back to the first page and posts the search message after 200 ms.
        // searchKind.name is the buffer, or hotSearchText once the buffer is emptied, so clearing
        // the keyword brings back hot results.
        searchKind.page = 0;
        Utils.sendMsg(handler, 5, 200L);
    }

    /**
     * Turns vertical swipes on the results grid into page loads. Swipe up passes true and swipe
     * down passes false, the same pairing the movie key handler uses for DPAD_UP and DPAD_DOWN.
     * Taps and long presses are ignored here, and item clicks go through MovieItemListener.
     */
    public static final class ScrollTouchListener extends RecyclerGestureController {
        public SearchFragment fragment;

        public ScrollTouchListener(SearchFragment vodFragment, RecyclerView v) {
            super(v);
            this.fragment = vodFragment;
        }

        @Override
        public final void onSwipeDown() {
            // No page load is made while the results grid is empty.
            if (fragment.movieAdapter.count > 0) {
                ExActerManager.getInstance().loadPage(fragment.searchKind, fragment.getContext(), false, false, fragment.handler, fragment.inputType, fragment.inputEdit.getText().toString());
            }
        }

        @Override
        public final void onSwipeUp() {
            if (fragment.movieAdapter.count > 0) {
                ExActerManager.getInstance().loadPage(fragment.searchKind, fragment.getContext(), true, false, fragment.handler, fragment.inputType, fragment.inputEdit.getText().toString());
            }
        }

        /**
         * Clears the back reference when the gesture controller is released.
         */
        @Override
        public final void release() {
            super.release();
            fragment = null;
        }

        @Override
        public final void onTapView(View view) {}

        @Override
        public final void onLongPressView(View view) {}
    }

    /**
     * Switches the input method or the keyboard layout. refreshKeyboard runs only when the value
     * actually changes, because refreshKeyboard clears the typed keyword and saves prefs.
     */
    public static final class KeyClickListener implements View.OnClickListener {
        public SearchFragment fragment;

        public KeyClickListener(SearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            if (fragment == null) return;
            switch (v.getId()) {
            case R.id.search_pinyin_v: {
                if (fragment.inputType != 0) {
                    fragment.inputType = 0;
                    fragment.refreshKeyboard(false);
                }
            } break;
            case R.id.search_zhuyin_v: {
                if (fragment.inputType != 1) {
                    fragment.inputType = 1;
                    fragment.refreshKeyboard(false);
                }
            } break;
            case R.id.search_fullkey_v: {
                if (fragment.keyType != 0) {
                    fragment.keyType = 0;
                    fragment.refreshKeyboard(false);
                }
            } break;
            case R.id.search_t9key_v: {
                if (fragment.keyType != 1) {
                    fragment.keyType = 1;
                    fragment.refreshKeyboard(false);
                }
            } break;
            }
        }
    }

    /**
     * 监听键盘按键
     */
    public static final class KeyPressListener implements View.OnKeyListener {
        public SearchFragment fragment;

        public KeyPressListener(SearchFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Acts only on key-down events. DPAD_DOWN on either layout toggle moves focus into the key
         * grid. The method always returns false, so the default key handling still runs.
         */
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (fragment == null) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) return false;

            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                switch (v.getId()) {
                case R.id.search_fullkey_v :
                case R.id.search_t9key_v : {
                    // The input row and the toggle row lose focus, and their descendants are
                    // blocked so the focus search cannot fall back into them. Then the key grid's
                    // container and the grid take focus.
                    ViewUtils.setFocus(fragment.inputRoot, false, false);
                    ViewUtils.setFocus(fragment.keyRoot, false, false);

                    fragment.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    fragment.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    ViewUtils.setFocus(fragment.rootLayout, true, false);
                    ViewUtils.setFocus(fragment.keyRecycler, true, true);
                    // Posted so the key container accepts descendant focus again, and key 0 is
                    // selected, only after the current key event has been handled.
                    fragment.keyRecycler.post(() -> {
                        fragment.rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        fragment.keyAdapter.setSelection(0);
                    });

                    return false;
                }
                }
            }

            return false;
        }
    }

    /**
     * Handles clicks, D-pad moves and selection inside the key grid. Clicks feed handleKeyInput.
     * Right and up at the grid's edges hand focus to the results grid or the toggle row.
     */
    public static final class KeyItemListener implements ItemEventListener {
        // 输入法按钮的  Listener
        public SearchFragment fragment;

        public KeyItemListener(SearchFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * An out-of-range position is caught and leaves keyStr empty, and the selected position is
         * recorded before the lookup.
         */
        @Override
        public final void onItemClick(View view, int position) {
            if (fragment == null) return;
            KeyAdapter adapter = fragment.keyAdapter;
            adapter.selectedPosition = position;

            String keyStr = "";
            try {
                keyStr = adapter.keys[position];
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("", "");
            }

            fragment.handleKeyInput(view, keyStr, position);
            fragment.pendingItems.clear();
        }

        /**
         * DPAD_RIGHT on the last key of a row, or on the last key overall, moves focus to the
         * results grid. DPAD_UP in the first row moves focus back to the toggle row.
         */
        @Override
        public final void onKeyEvent(View view, int position, KeyEvent event, int keyCode) {
            if (fragment == null) return;

            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT :
                // 往右按键
                int linePosition = fragment.gridManager.H;
                if ((position + 1) % linePosition == 0 || position + 1 == fragment.keyAdapter.count) {
                    // 保证有选项
                    if (fragment.movieAdapter.count > 0) {
                        fragment.movieAdapter.setListFocused(true);
                        ViewUtils.setFocus(fragment.rootLayout, false, false);
                        ViewUtils.setFocus(fragment.keyRecycler, false, false);
                        fragment.rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocus(fragment.moviesRoot, true, false);

                        // Posted so the results container opens to descendant focus and item 0 is
                        // selected after the current event has been handled.
                        fragment.contentRecycler.post(() -> {
                            fragment.moviesRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            fragment.movieAdapter.setSelection(0);
                        });
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP : {
                // 往上按键
                if (position < fragment.gridManager.H) {
                    ViewUtils.setFocus(fragment.rootLayout, false, false);
                    ViewUtils.setFocus(fragment.keyRecycler, false, false);

                    fragment.rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    fragment.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                    ViewUtils.setFocus(fragment.inputRoot, true, false);

                    fragment.keyRoot.post(() -> {
                        fragment.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        ViewUtils.setFocus(fragment.keyRoot, true, true);
                    });
                }
            } break;
            }
        }

        /**
         * Remembers the highlighted key for the adapter.
         */
        @Override
        public final void onItemSelected(View view, int position) {
            if (fragment == null) return;
            fragment.keyAdapter.selectedPosition = position;
        }
    }

    /**
     * Handles D-pad moves and clicks in the results grid. Moving past the top or bottom edge loads
     * the previous or next page. Moving left from the first column returns focus to the keyboard.
     */
    public static final class MovieItemListener implements ItemEventListener {
        public SearchFragment fragment;

        // 上一次触发翻页的按键
        public int lastKeyCode = -1;

        public MovieItemListener(SearchFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * lastKeyCode stops the same direction from requesting a page twice in a row. A successful
         * load resets it to -1.
         */
        @Override
        public final void onKeyEvent(View v, int p, KeyEvent e, int keyCode) {
            if (fragment == null) return;

            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT : {
                // 往左按键
                // 第一列
                if (p % fragment.movieAdapter.columnCount == 0) {
                    // Example with columnCount 4: positions 0, 4 and 8 are in the first column.
                    // The focused item's highlight is cleared, the results area is blocked, and
                    // the key grid takes focus.
                    fragment.movieAdapter.setListFocused(false);
                    MovieAdapter.ItemHolder holder = fragment.movieAdapter.focusedHolder;
                    if (holder != null) {
                        holder.setFocused(false);
                    }

                    ViewUtils.setFocus(fragment.moviesRoot, false, false);
                    ViewUtils.setFocus(fragment.contentRecycler, false, false);
                    fragment.moviesRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    ViewUtils.setFocus(fragment.rootLayout, true, false);
                    ViewUtils.setFocus(fragment.keyRecycler, true, true);

                    // Posted so the key container reopens and key 0 is selected after this event
                    // has been handled. The last key used is not restored.
                    fragment.keyRecycler.post(() -> {
                        fragment.rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        fragment.keyAdapter.setSelection(0);
                    });
                }
            } break;
            case KeyEvent.KEYCODE_DPAD_UP : {
                // 第一行电影
                // 往上按键
                if (p < fragment.movieAdapter.columnCount) {
                    // An UP from the first row loads a page with true. Further UPs do nothing
                    // until a load success resets lastKeyCode.
                    if (lastKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
                        ExActerManager.getInstance().loadPage(fragment.searchKind, fragment.getContext(), true, false, fragment.handler, fragment.inputType, fragment.inputEdit.getText().toString());
                        lastKeyCode = keyCode;
                    }
                }
            } break;
            case KeyEvent.KEYCODE_DPAD_DOWN : {
                // 往下按键
                int columns = fragment.movieAdapter.columnCount;
                if (p < columns && columns < fragment.movieAdapter.count || lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

                } else {
                    ExActerManager.getInstance().loadPage(fragment.searchKind, fragment.getContext(), false, false, fragment.handler, fragment.inputType, fragment.inputEdit.getText().toString());
                    lastKeyCode = keyCode;
                }
            } break;
            }
        }

        /**
         * Copies the clicked search result into a GoVODMovie and opens the player screen for it.
         * An invalid position leaves movie null, and nothing happens. The switch is made only when
         * the host activity is MainActivity.
         */
        @Override
        public final void onItemClick(View v, int p) {
            if (fragment == null) return;
            MovieAdapter adapter = fragment.movieAdapter;
            GoSearchMovie movie = null;
            try {
                movie = adapter.items.get(p);
            } catch (Exception e) {}

            if (movie != null) {
                GoVODMovie vod = new GoVODMovie();
                vod.id = movie.id;
                vod.name = movie.name;
                vod.pic = movie.pic;
                vod.year = movie.year;
                vod.area = movie.area;
                vod.kind = movie.kind;
                vod.director = movie.director;
                vod.actor = movie.actor;
                vod.score = movie.score;
                vod.intro = movie.intro;
                vod.lang = movie.lang;
                vod.updateInfo = movie.updateInfo;
                vod.episodes = movie.episodes;
                vod.status = movie.status;

                // 跳转查看电影详情
                FragmentActivity activity = fragment.getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity)activity).changeFragment(MoviePlayerFragment.newInstance(fragment.getContext(), vod));
                }
            }
        }

        /**
         * Remembers the highlighted movie so onResume can restore it.
         */
        @Override
        public final void onItemSelected(View v, int p) {
            if (fragment == null) return;
            fragment.movieAdapter.selectedPosition = p;
        }
    }

    /**
     * Main-thread dispatcher for local requests and manager results. Each message code is a case
     * below. Messages that arrive after onDestroy return early because the fragment field is null.
     */
    public static final class SearchHandler extends Handler {
        public SearchFragment fragment;

        public SearchHandler(SearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (fragment == null) return;

            final SearchFragment vodFragment = fragment;
            switch (msg.what) {
            case 14 : {
                // 关闭九宫格弹窗
                if (vodFragment.t9Popup != null) {
                    // Closes the T9 popup if one was ever created.
                    vodFragment.t9Popup.popupWindow.dismiss();
                }
            } break;
            case 5 : {
                // 请求数据
                ExActerManager manager = ExActerManager.getInstance();
                manager.cancelRequests();
                manager.clearQueue();

                vodFragment.searchKind.toString();
                manager.search(vodFragment.searchKind, vodFragment.getContext(), vodFragment.handler, vodFragment.inputType, vodFragment.inputEdit.getText().toString());
            } break;
            case 3 : {
                // 数据加载成功
                Bundle data = msg.getData();
                if (data != null) {
                    if (vodFragment.movieAdapter != null) {
                        ArrayList<GoSearchMovie> movies = data.getParcelableArrayList(vodFragment.getString(R.string.load_datas));

                        // 数据成功，更新数据
                        vodFragment.movieAdapter.setData(movies, 0);
                        vodFragment.contentRecycler.post(() -> {
                            if (fragment.moviesRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                                fragment.movieAdapter.setSelection(0);
                            }
                        });

                        String kindInfo = data.getString(vodFragment.getString(R.string.kind_info_key));

                        // Missing kind info throws here, before the label and page text are
                        // updated.
                        Objects.requireNonNull(kindInfo);
                        // 检查字符串是否有颜色的格式
                        int s = kindInfo.indexOf("(");
                        // e is an absolute index derived from the keyword length, and it is -1
                        // when the buffer is empty, which disables colouring. Example: kindInfo
                        // "(abc) 12" and name "abc" give s = 0 and e = 4, so "abc" at indexes 1-3
                        // is coloured.
                        int e = vodFragment.keyBuffer.length() == 0 ? -1 : vodFragment.searchKind.name.length() + 1;

                        if (s >= 0 && e > s && e < kindInfo.length()) {
                            // 括号后的关键字用颜色标出
                            SpannableString spannable = new SpannableString(kindInfo);
                            // The coloured span starts after '(' and ends before e. The parsed
                            // colour string is a fixed constant.
                            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1478fb")), s + 1, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            vodFragment.inputText.setText(spannable);
                        } else {
                            vodFragment.inputText.setText(kindInfo);
                        }

                        // 更新分页信息
                        vodFragment.pageText.setText(data.getString(vodFragment.getString(R.string.page_info_key)));
                    }

                    // 隐藏 等待页面
                    vodFragment.loadingLayout.setVisibility(View.GONE);
                }

                // Any successful load clears lastKeyCode, so either edge of the grid can request a
                // page again.
                vodFragment.movieListener.lastKeyCode = -1;
            } break;
            case 48 : {
                // 更新当前页数和总页数
                Bundle data = msg.getData();
                // Shows the page number from the message together with searchKind.pageCount.
                int page = data.getInt("page");
                String info = vodFragment.getString(R.string.main_page_fmt_new, page, vodFragment.searchKind.pageCount);
                vodFragment.pageText.setText(info);
            } break;
            case 60 : {
                // 跳转到指定页
                int page_no = msg.getData().getInt("jump_page_no");

                // Requests the chosen page through the repository, then closes the page prompt if
                // it is open.
                vodFragment.vodRepository.jumpToPage(vodFragment.searchKind, vodFragment.getContext(), vodFragment.handler, "", page_no);

                if (vodFragment.promptDialog != null) {
                    vodFragment.promptDialog.dismiss();
                    vodFragment.promptDialog = null;
                }
            } break;
            case 6 : {
                // 数据加载失败
                Bundle data = msg.getData();
                if (data != null) {
                    String info = data.getString(vodFragment.getString(R.string.info_key));
                    int[] params = data.getIntArray(vodFragment.getString(R.string.toast_params_key));
                    // A toast is shown only when the message carries exactly four int parameters.
                    if ((params == null ? 0 : params.length) == 4) {
                        ViewUtils.showToast(vodFragment.getActivity(), info, params[0], params[1], params[2], params[3]);
                    }
                }

                // The loading view is hidden on failure even when no toast is shown.
                vodFragment.loadingLayout.setVisibility(View.GONE);
            } break;
            }
        }
    }
}
