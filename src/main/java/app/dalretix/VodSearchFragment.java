/*
 * Drives a remote-control video search page. An on-screen keyboard (pinyin or zhuyin, full or T9
 * layout) builds a query, and a four-column grid shows paged results fetched through
 * CyroToManager. Key clicks flow from KeyItemListener into handleKeyInput, which edits inputBuffer
 * and the EditText together, resets page to 1 and schedules message 32 on SearchHandler; the
 * handler starts the search and renders result lists delivered to it as message 30. Focus moves
 * between the mode buttons, input row, key grid and result grid by toggling focusability and
 * descendant blocking on their containers, with selections posted so they run after the toggles.
 * The nested listeners and handler reach the fragment through a public f field, which
 * onDestroyView nulls so late callbacks return early.
 */
package app.dalretix;

import static app.ui.focus.LocaleUtils.setFocusState;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;
import app.cache.MovieCacheManager;
import app.ui.focus.LocaleUtils;
import app.ui.focus.RecyclerGestureController;
import app.ui.focus.VodPageStack;
import app.vod.CyroToManager;
import listeners.VodItemListener;
import app.ui2.FullKeyOffsetDecoration;
import app.ui2.MovieItemDecoration;
import app.vod.search.T9Popup;
import app.vod.ui.GridAdapter;
import app.vod.ui.GridSelectRunnable;
import app.vod.ui.SearchKeyAdapter;

import com.android.skytv.R;
import com.blankj.utilcode.util.SPUtils;
import com.coorchice.library.SuperTextView;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.Search_list;
import com.models.vod.datas.VODKind;
import com.models.vod.newvod.MainActivity;
import com.utils.AppMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VodSearchFragment extends BaseFragment {

    public static final String TAG = VodSearchFragment.class.getSimpleName();

    /**
     * Standard fragment factory: the arguments bundle is attached before the fragment is added, so
     * it survives recreation by the framework.
     */
    public static VodSearchFragment newInstance(Bundle args) {
        VodSearchFragment fragment = new VodSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null only until the first onCreateView; its null check there decides between full setup and
     * re-attaching listeners.
     */
    public View  rootView;
    // ==== 輸入法 ====
    public AppAdapter res;

    public LinearLayout keyRoot;          // 按鍵區外框
    public EditText searchInput;          // 搜尋輸入列
    public LinearLayout inputRoot;        // 輸入列外框
    /**
     * Kept in step with searchInput's text: every append, delete and clear is applied to both, so
     * its length also gives the delete position in the EditText.
     */
    public StringBuilder inputBuffer;     // 原始輸入內容
    public T9Popup t9Popup;               // T9 預覽浮層

    /**
     * refreshKeyMode also accepts 2, which hides the keyboard, and treats any other value as a
     * six-column layout with no keys.
     */
    public int inputType;                 // 0=拼音 1=注音
    /**
     * Any value other than 0 is treated as T9 by refreshKeyMode.
     */
    public int keyType;                   // 0=全鍵 1=T9

    public RecyclerView keyRecycler;
    public SearchKeyAdapter keyAdapter;   // 按鍵選取 / 高亮
    public GridLayoutManager keyLayoutManager;

    public int fullPaddingLeft;           // 全鍵盤水平 padding
    public int fullPaddingRight;
    public int t9PaddingLeft;             // T9 鍵盤水平 padding
    public int t9PaddingRight;

    public String[] pinyinKeys;           // 拼音按鍵陣列
    public String[] zhuyinKeys;           // 注音按鍵陣列

    public SuperTextView pinyinButton,  zhuyinButton;           // 輸入法切換
    public SuperTextView t9KeyButton,   fullKeyButton;         // 鍵盤模式
    public TextView pageText;             // 底部頁碼

    /**
     * Replaced in onCreateView's else branch after onDestroyView nulls it, so holders of an old
     * reference stop receiving a live fragment.
     */
    public SearchHandler   h;            // 自訂 Handler

    public KeyItemListener  keyItemListener;   // onItemSelected / onItemKey
    public FullKeyOffsetDecoration keyItemDecoration;// 按鍵項間距

    // Listener
    public SearchKeyListener   keyListener;    // 按鈕聚焦 / 鍵盤進入
    public SearchClickListener clickListener;  // 模式切換點擊

    // =========================================================================
    // 搜尋狀態
    // =========================================================================

    public int page = 1;              // 目前分頁（從 1 起算）
    /**
     * Copied from inputBuffer on every key input; case 32 of the handler and the page-turn keys
     * send it with the current page.
     */
    public String searchText = ""; // 目前搜尋關鍵字

    // =========================================================================
    // 結果區
    // =========================================================================

    public FrameLayout resultRoot;          // 結果區外框
    public RecyclerView resultRecycler;
    public GridAdapter resultAdapter;       // 影片格 Adapter
    /**
     * Attached to resultRecycler and released in onDestroyView; a fresh instance is built on each
     * return to the page.
     */
    public ResultTouchListener touchListener;  // 上滑/下滑翻頁觸控

    /**
     * Holds lastKeyCode, which the handler resets on each result message to re-enable page
     * turning.
     */
    public ResultItemListener resultItemListener; // 選取 / 翻頁 回呼

    // =========================================================================
    // 生命週期 — onCreate
    // =========================================================================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment and reused; refreshKeyMode flips its isFullMode flag when the
        // layout changes.
        keyItemDecoration = new FullKeyOffsetDecoration(getContext());

        res = AppAdapter.getInstance();

        Resources resources = getResources();

        // 預載入鍵盤字母陣列
        pinyinKeys = resources.getStringArray(R.array.pinyin_key_full);
        // Only the full-keyboard arrays are cached; refreshKeyMode loads the T9 arrays from
        // resources on each call.
        zhuyinKeys = resources.getStringArray(R.array.zhuyin_key_full);

        // 預設 6 欄全鍵盤 LayoutManager
        keyLayoutManager = new GridLayoutManager(getActivity(), 6); // 全鍵盤6個按鍵
        // These two listeners are built here and again in onCreateView's else branch, because
        // onDestroyView detaches them by nulling their f and dropping the fields.
        clickListener = new SearchClickListener(this);
        keyListener   = new SearchKeyListener(this);

        // padding 對齊全鍵與 T9 兩種模式
        fullPaddingLeft = (int)resources.getDimension(R.dimen.vod_search_key_rv_paddingLeft_full);
        t9PaddingLeft   = (int)resources.getDimension(R.dimen.vod_search_key_rv_paddingLeft_t9);
        fullPaddingRight = (int)resources.getDimension(R.dimen.vod_search_key_rv_paddingRight_full);
        t9PaddingRight   = (int)resources.getDimension(R.dimen.vod_search_key_rv_paddingRight_t9);

        // Unlike the click and key listeners, these two item listeners are not rebuilt on view
        // recreation; the adapters holding them persist with rootView.
        keyItemListener = new KeyItemListener(this);
        resultItemListener = new ResultItemListener(this);

        inputBuffer = new StringBuilder();

        // Created here for the first view and recreated in onCreateView when the view is rebuilt
        // after onDestroyView.
        h = new SearchHandler(this);

        // Placeholder category sent with swipe paging: kid and pid of -1 and the hot-search title
        // as name until handleKeyInput renames it to the typed text.
        searchKind = new VODKind();
        hotSearchName = getString(R.string.hot_search);
        searchKind.setName(hotSearchName);
        searchKind.setPid(-1);
        searchKind.setKid(-1);

    }

    // =========================================================================
    // 生命週期 — onCreateView
    // =========================================================================

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is kept across view recreation. All lookups, adapters, listeners and the
        // first search request are set up only on the first inflate, so returning to this page
        // does not restart the query. The handler and the view listeners released in
        // onDestroyView are recreated and attached again on return.
        if(null == rootView) {
            rootView = inflater.inflate(R.layout.vod_search_layout, container, false);

            keyboardRoot = rootView.findViewById(R.id.search_key_rv_root_v);
            keyRecycler = rootView.findViewById(R.id.search_key_rv);

            pinyinButton = rootView.findViewById(R.id.search_pinyin_v);
            zhuyinButton = rootView.findViewById(R.id.search_zhuyin_v);
            fullKeyButton   = rootView.findViewById(R.id.search_fullkey_v);
            t9KeyButton    = rootView.findViewById(R.id.search_t9key_v);

            keyRoot  = rootView.findViewById(R.id.search_key_root_v);
            searchInput = rootView.findViewById(R.id.search_input_v);

            inputRoot = rootView.findViewById(R.id.search_input_root_v);
            TextView tv_title  = rootView.findViewById(R.id.search_input_text_v);
            pageText     = rootView.findViewById(R.id.search_movies_page_v);

            resultRoot = rootView.findViewById(R.id.search_movies_root_v);
            resultRecycler = rootView.findViewById(R.id.search_content_list);

            // A stored value of -1 is treated below as no saved choice, which selects the
            // defaults.
            inputType = res.getInt(getString(R.string.type_input_key));
            keyType = res.getInt(getString(R.string.type_key_key));

            // With no saved input method, the app locale's country picks the default: country TW
            // (any case) gives zhuyin, anything else, including a null locale mapped to "unknown",
            // gives pinyin.
            if(inputType == -1){
                getContext();
                Locale currentLocale = LocaleUtils.getAppLocale();
                String lang = (currentLocale == null) ? "unknown" : currentLocale.getCountry();
                if (lang.equalsIgnoreCase("tw")) {
                    inputType = 1; // 注音
                } else {
                    inputType = 0; // 拼音
                }
                MLog.d(TAG, String.format("language = %s", lang));
            }
            // No saved keyboard layout falls back to the six-column full keyboard.
            if(keyType == -1){
                keyType = 0; // 全鍵盤
            }

            // Key grid starts with the six-column manager from onCreate; refreshKeyMode below
            // resets its span count to match the restored modes.
            keyRecycler.setLayoutManager(keyLayoutManager);
            keyRecycler.addItemDecoration(keyItemDecoration);
            keyAdapter = new SearchKeyAdapter(keyRecycler);
            keyRecycler.setAdapter(keyAdapter);
            keyAdapter.addRvItemListener(keyItemListener);

            // Result grid is fixed at four columns; the up, down and left key handling in
            // ResultItemListener uses the adapter's own spanCount field.
            resultRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            resultRecycler.addItemDecoration(new MovieItemDecoration(getContext()));
            resultAdapter = new GridAdapter(resultRecycler);
            resultRecycler.setAdapter(resultAdapter);
            // Handles swipe gestures on the result grid; its swipe callbacks request more movies
            // only when the grid already has items.
            touchListener = new ResultTouchListener(this, resultRecycler);
            resultRecycler.addOnItemTouchListener(touchListener);
            // Routes result-grid selection, click and key events to ResultItemListener.
            resultAdapter.addRvItemListener(resultItemListener);

            // 發起第一次查詢
            Utils.sendMsg(h, 32);

            // Runs after the adapter exists because it fills keyAdapter with the key array; true
            // moves focus to the active input-method button.
            refreshKeyMode(true);
    } else {
            // View returned after onDestroyView: only the objects that onDestroyView released are
            // rebuilt, and the touch listener is attached to the kept recycler again.
            h = new SearchHandler(this);
            clickListener = new SearchClickListener(this);
            keyListener   = new SearchKeyListener(this);
            touchListener = new ResultTouchListener(this, resultRecycler);
            resultRecycler.addOnItemTouchListener(touchListener);
    }
        // Runs for both branches because the listener instances may be new; re-setting them
        // replaces the stale ones on the same buttons.
        pinyinButton.setOnClickListener(clickListener);
        zhuyinButton.setOnClickListener(clickListener);
        fullKeyButton.setOnClickListener(clickListener);
        t9KeyButton .setOnClickListener(clickListener);

        // Only three buttons get the key listener; the pinyin button uses the default focus
        // movement.
        fullKeyButton.setOnKeyListener(keyListener);
        t9KeyButton.setOnKeyListener(keyListener);
        zhuyinButton.setOnKeyListener(keyListener);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Descendant focus is allowed on resultRoot only while the result grid owns focus, so this
        // restores the last selected cell when coming back to a page whose focus was in the
        // results.
        if (resultRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            int count =resultAdapter == null ? 0 : resultAdapter.itemCount;
            if(count > 0) {
                // Posted so the selection runs after the view has been laid out again on resume.
                resultRoot.post(new Runnable() {
                    @Override
                    public final void run() {
                        resultAdapter.setSelection(resultAdapter.selectedPosition);
                    }
                });
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Unregisters from the shared page stack before the view's listeners are torn down.
        VodPageStack.getInstance().remove(this);

        // Cancels both request kinds so no pending reply arrives for a view that is gone.
        CyroToManager.getInstance().cancelMoviesList();
        CyroToManager.getInstance().cancelSearch();

        // The popup's back-references are cleared and the window dismissed; a later T9 key press
        // builds a fresh popup because handleKeyInput creates one when the field is null.
        if(t9Popup != null) {
            t9Popup.popupWindow.dismiss();
            if (t9Popup.listener != null) {
                t9Popup.listener.owner = null;
                t9Popup.listener = null;
            }
            t9Popup.fragment = null;
            t9Popup.charViews = null;
            t9Popup.contentView = null;
            t9Popup.popupWindow = null;
            t9Popup = null;
        }
        // Removed from the recycler before release(), which also nulls its f; a new one is
        // attached in onCreateView's else branch.
        if(touchListener != null) {
            resultRecycler.removeOnItemTouchListener(touchListener);
            touchListener.release();
            touchListener = null;
        }

        // Nulling f first makes any message still being handled return early;
        // removeCallbacksAndMessages(null) also drops the delayed search from handleKeyInput.
        if(h != null) {
            h.f = null;
            h.removeCallbacksAndMessages(null);
            h = null;
        }

        // Nulling f makes later clicks on the kept buttons return early until onCreateView
        // installs a new listener.
        if(clickListener != null) {
            clickListener.f = null;
            clickListener = null;
        }

        if(keyListener != null) {
            keyListener.f = null;
            keyListener = null;
        }
    }

    // =========================================================================
    // 生命週期 — 其他
    // =========================================================================

    @Override
    public final void onPause() {
        super.onPause();


    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    // =========================================================================
    // Handler — 訊息處理
    // =========================================================================

    public static final class SearchHandler extends Handler {
        /**
         * Null after onDestroyView; every case dereferences it, so the null check before the
         * switch guards them all.
         */
        public VodSearchFragment f;

        public SearchHandler(VodSearchFragment f) { this.f = f; }

        @Override
        public final void handleMessage(Message msg) {
            // 防止 Fragment 已銷毀後處理
            if (null == f) return;

            switch (msg.what) {

                // ── 分頁 API 回應：渲染結果格子 ──────────────────────
                case 30:

                    Bundle bundle = msg.getData();
                    if(null != bundle) {
                        // The list is read under the key named by the load_datas string; a missing
                        // entry gives null, which yields an empty grid with itemCount 0.
                        ArrayList<Search_list> l = bundle.getParcelableArrayList(f.getString(R.string.load_datas));
                        GridAdapter adapter = f.resultAdapter;
                        // The previous list is cleared before replacement, emptying the list
                        // object the adapter held.
                        List<?> oldList = adapter.items;
                        if (oldList != null) {
                            oldList.clear();
                            adapter.items = null;
                        }
                        adapter.items = l;
                        adapter.itemCount = l == null ? 0 : l.size();
                        adapter.notifyDataSetChanged();
                        // Posted so the selection is applied after the data change has been laid
                        // out.
                        adapter.recyclerView.post(new GridSelectRunnable(adapter));

                        // Page text is formatted from the fragment's current page and the
                        // LOAD_DATA_2 int in the same bundle, for example page 2 and a value of 7.
                        final String pageStr = f.getString(R.string.main_page_fmt, f.page, bundle.getInt("LOAD_DATA_2"));
                        f.pageText.setText(pageStr);
                    }

                    // Reset to -1 whenever a result message arrives, so the next up or down press
                    // on the result grid may turn the page again. Until then, onItemKey ignores
                    // repeats in the same direction. Holding a key therefore cannot skip pages
                    // while a request is still in flight.
                    f.resultItemListener.lastKeyCode = -1; // 重設方向鍵狀態

                    break;

                // ── 提示參數 ─────────────────────────────────────────
                case 33:
                    // Shows a toast at a position carried in the message; nothing is shown unless
                    // the params array has exactly four ints.
                    final Bundle bundle2 = msg.getData();
                    if(null != bundle2) {
                        String txt = bundle2.getString(f.getString(R.string.info_key));
                        int[] pos = bundle2.getIntArray(f.getString(R.string.toast_params_key));
                        final int poslen = pos ==  null ? 0 : pos.length;
                        if(poslen == 4) {
                            f.getActivity();
                            int x = pos[0];
                            int y = pos[1];
                            int width = pos[2];
                            int height = pos[3];
                            // Only x, y and width from the array are passed on.
                            AppMain.showToast(txt, x, y, width);
                        }
                    }
                    break;

                // ── 搜尋執行：發起分頁 API 請求 ─────────────────────
                case 32: {
                    // Pending movie-list and search requests are cancelled first, so after rapid
                    // typing only the newest query is in flight.
                    CyroToManager manager = CyroToManager.getInstance();
                    manager.cancelMoviesList();
                    manager.cancelSearch();

                    f.searchKind.toString();
                    // Uses the fragment's current searchText and page, which handleKeyInput has
                    // just set to the new text and page 1.
                    manager.startSearch(f.searchText, f.getActivity(), f.h, f.page);
                    break;
                }

                // ── 關閉 T9 浮層 ─────────────────────────────────────
                case 41: {
                    // Hides the T9 popup without destroying it; handleKeyInput reuses the same
                    // instance.
                    if (null != f.t9Popup) {
                        f.t9Popup.popupWindow.dismiss();
                    }
                    break;
                }


            }

        }
    }

    // 結果區的選取、點擊與方向鍵移動處理
    public static final class ResultItemListener implements VodItemListener {
        public VodSearchFragment f;

        /**
         * -1 means no page turn is pending; set to UP or DOWN after a page-turn attempt and reset
         * by the handler's case 30.
         */
        public int lastKeyCode = -1;
        public ResultItemListener(VodSearchFragment f) { this.f = f; }

        @Override
        public final void onItemSelected(int  startIndex) {
            if (null == f) {
                return;
            }
            f.resultAdapter.selectedPosition = startIndex;
        }

        @Override
        public final void onItemClick(View view, int index) {

            if (f == null) {
                return;
            }

            Search_list item = null;
            // Any failure to fetch the item, such as a null list or an index out of range, leaves
            // item null and the click is ignored.
            try {
                item = (Search_list) f.resultAdapter.items.get(index);
            } catch (Exception e) {}
            if (null == item) return;
            // 先建立影視資訊
            Movie_list m = new Movie_list();

            // Copies the search row's fields into a Movie_list for the details page.
            m.setId(item.getId());
            m.setVod_id(item.getVod_id());
            m.setType_id_1(item.getType_id_1());
            m.setName(item.getName());
            m.setVod_status(item.getVod_status());
            // 設定類型
            m.setVod_class(item.getVod_class());
            // 設定語言
            m.setVod_lang(item.getVod_lang());
            // 設定地區
            m.setVod_area(item.getVod_area());
            // 設定圖片
            m.setVod_pic(item.getVod_pic());
            m.setVod_pic_thumb(item.getVod_pic_thumb());
            // 設定演員
            m.setVod_actor(item.getVod_actor());
            // 設定導演
            m.setVod_director(item.getVod_director());
            // 設定總集數
            m.setVod_total(item.getVod_total());
            // Integer.parseInt throws NumberFormatException for a null or non-numeric serial, and
            // the exception is not caught in this method.
            m.setVod_serial(Integer.parseInt(item.getVod_serial()));
            // 設定備註
            m.setVod_remarks(item.getVod_remarks());
            // 設定年份
            m.setVod_year(item.getVod_year());
            // 設定版本
            m.setVod_version(item.getVod_version());
            // 設定狀態
            m.setVod_state(item.getVod_state());
            // 設定評分
            m.setVod_score(item.getVod_score());
            // 設定更新時間
            m.setVod_time(item.getVod_time());
            // 設定關聯影視
            m.setVod_rel_vod(item.getVod_rel_vod());
            m.setVod_time_add(item.getVod_time());

            // The details page is opened only when the hosting activity is a MainActivity;
            // otherwise the click does nothing after building m.
            Context c = f.getActivity();
            if (c instanceof MainActivity) {
                ((MainActivity)c).changeFragment(MovieDetailsPage.newInstance(f.getContext(), m));
            }
        }

        @Override
        public final void onItemKey(int selectedIndex, int keyCode) {
            if (null == f) return;

            switch (keyCode) {
                // ── 上：向上翻頁或到第一頁 ─────────────────────
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Only the top row can turn back a page; for example with a spanCount of 4,
                    // indices 0 to 3 qualify and other rows move focus normally.
                    if (selectedIndex < f.resultAdapter.spanCount) { // 第一排 item


                        // A second UP before the previous page arrives is ignored, so holding the
                        // key cannot step back several pages.
                        if (lastKeyCode == KeyEvent.KEYCODE_DPAD_UP) break;

                        // On page 1 a first-page tip is toasted at the top right and no request is
                        // made.
                        if (f.page == 1) {
                            final float x = f.getResources().getDimension(R.dimen.vod_main_movie_first_page_tips_xoffset);
                            final float y = f.getResources().getDimension(R.dimen.vod_main_movie_first_page_tips_yoffset);
                            final float size = f.getResources().getDimension(R.dimen.vod_main_movie_page_tips_textsize);
                            f.getActivity();
                            AppMain.showToast(f.getString(R.string.first_page_tips), Gravity.RIGHT | Gravity.TOP, (int) x, (int) y);
                            break;
                        }

                        // 向上翻頁：page-1
                        if (null != f.searchText) {
                            // Page is decremented before the request, so the request and the later
                            // page label both use the new page.
                            f.page--;
                            CyroToManager.getInstance().startSearch(f.searchText, f.getContext(), f.h, f.page);

                            // Set only when a request was actually sent.
                            lastKeyCode = keyCode;
                        }
                    }
                    break;

                // ── 下：向下翻頁或到最後一頁 ───────────────────
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Example with spanCount 4 and itemCount 12: index 1 is in the top row with
                    // more rows below, so DOWN just moves inside the grid; index 5, or any index
                    // when all items fit in one row, goes on to the page-turn check.
                    if ((selectedIndex < f.resultAdapter.spanCount)  // 第一排item && 按下鍵
                        && (f.resultAdapter.spanCount < f.resultAdapter.itemCount)) { // 且下方仍有項目
                        break;
                    }

                    // Repeated DOWN presses are ignored until the handler resets lastKeyCode after
                    // the next result.
                    if (lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) break;

                    SPUtils sp = SPUtils.getInstance("NEW_VOD_SP");
                    // The total page count is read from shared preferences, where handleKeyInput
                    // clears it on every new query; the default 0 never equals a page of 1 or
                    // more, so an unknown total allows paging forward.
                    int totalPageNum = sp.getInt("SEARCH_TOTAL", 0);
                    if (f.page == totalPageNum) {
                        final float x = f.getResources().getDimension(R.dimen.vod_main_movie_first_page_tips_xoffset);
                        final float y = f.getResources().getDimension(R.dimen.vod_main_movie_first_page_tips_yoffset);
                        final float size = f.getResources().getDimension(R.dimen.vod_main_movie_page_tips_textsize);
                        f.getActivity();
                        AppMain.showToast(f.getString(R.string.last_page_tips), Gravity.RIGHT | Gravity.BOTTOM, (int) x, (int) y);
                    } else {
                        // 向下翻頁：page+1
                        if (null != f.searchText) {
                            // Page is incremented before the request, so the request uses the next
                            // page.
                            f.page++;
                            CyroToManager.getInstance().startSearch(f.searchText, f.getContext(), f.h, f.page);
                        }
                    }

                    // Set on both branches, so after the last-page tip further DOWN presses are
                    // also ignored until the next result message.
                    lastKeyCode = keyCode;

                    break;


                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // 最左欄 → 回到按鍵區
                    if((selectedIndex % f.resultAdapter.spanCount) == 0) {
                        // Leftmost column example with spanCount 4: indices 0, 4 and 8 hand focus
                        // back to the key grid.
                        if (null != f.resultAdapter.selectedHolder)
                            f.resultAdapter.selectedHolder.setHighlighted(false);
                        setFocusState(f.resultRoot, false, false);
                        setFocusState(f.resultRecycler, false, false);
                        // Blocking descendants keeps the result cells from taking focus again, and
                        // it also stops onResume from reselecting a result cell.
                        f.resultRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        setFocusState(f.keyboardRoot, true,  false);
                        setFocusState(f.keyRecycler, true,  true);
                        // Posted so the key grid's descendant focus is opened and the key selected
                        // on a later pass of the main loop, after this key event returns.
                        f.keyRecycler.post(new Runnable() {
                                @Override
                                public void run() {
                                    f.keyboardRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                    // For a six-column keyboard this selects index 5, and for T9
                                    // index 2.
                                    f.keyAdapter.setSelection(f.keyLayoutManager.getSpanCount() - 1); // 設定為第一列最後一個按鍵
                                }
                            });


                    }
                    break;
                }

                default:
                    break;
            }
        }
        @Override
        public final void onItemLongClick() {

        }
    }

    // 按鍵區的選取、點擊與方向鍵移動處理
    public static final class KeyItemListener implements VodItemListener {
        public VodSearchFragment f;

        public KeyItemListener(VodSearchFragment f) { this.f = f; }

        @Override
        public final void onItemSelected(int  startIndex) {
            if (null == f) {
                return;
            }
            f.keyAdapter.selectedPosition = startIndex;
        }

        /**
         * Selects the clicked key and passes its text on; handleKeyInput decides whether it
         * deletes, clears, opens the T9 popup or appends.
         */
        @Override
        public final void onItemClick(View view, int index) {
            if (null == f) {
                return;
            }
            SearchKeyAdapter adapter = f.keyAdapter;
            adapter.selectedPosition = index;
            String keyText;
            try {
                // A null key array or an index past its end is caught and yields an empty key
                // text.
                keyText = adapter.keys[adapter.selectedPosition];
            } catch (Exception e) {
                e.printStackTrace();
                keyText = "";
                MLog.e("", "");
            }
            f.handleKeyInput(view, keyText, index);
        }

        @Override
        public final void onItemKey(int selectedIndex, int keyCode) {
            if (null == f) return;

            // Only RIGHT and UP are handled here; other keys leave focus movement inside the key
            // grid to the adapter.
            switch (keyCode) {

                // ── 右：行尾 → 跳至內容區 ────────────────
                case KeyEvent.KEYCODE_DPAD_RIGHT: {

                    // 非行尾且非末尾項目 → 不處理
                    if (!((selectedIndex % f.keyLayoutManager.getSpanCount() == (f.keyLayoutManager.getSpanCount() - 1))
                            || ((selectedIndex + 1) == f.keyAdapter.itemCount)) ) {
                         // Passes only for the last column or the last key; with six columns,
                         // indices 5 and 11 pass, as does index 27 when itemCount is 28.
                         break;
                    }

                    // With no results there is nothing to focus, so focus stays on the key.
                    if(f.resultAdapter.itemCount <= 0) {
                        // 結果區為空 → 無法跳轉
                        break;
                    }

                    // 轉移焦點至結果區
                    setFocusState(f.keyboardRoot, false, false);
                    // Key grid focus is switched off and its descendants blocked before the result
                    // area is opened, so the two grids never both accept focus.
                    setFocusState(f.keyRecycler, false, false);
                    f.keyboardRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    setFocusState(f.resultRoot, true, false);
                    // The result selection is deferred to a posted runnable so it runs after these
                    // focus changes.
                    f.resultRecycler.post(new ResultFocusRunnable(this));
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_UP:
                {
                    // Up from a selectedIndex below keyLayoutManager's span count closes the
                    // keyboard and reopens the input row for focus.
                    if(selectedIndex  < f.keyLayoutManager.getSpanCount()) {
                        // Order matters: the keyboard is closed before the input row's descendants
                        // are reopened and it is given focus.
                        setFocusState(f.keyboardRoot, false, false);
                        setFocusState(f.keyRecycler, false, false);
                        f.keyboardRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        f.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                        // 返回輸入列
                        setFocusState(f.inputRoot, true, false);
                        // Posted on keyRoot so it runs after the focus changes above.
                        f.keyRoot.post(new MovieUrlLoader(this));
                    }
                    break;
                }
            }

        }
        @Override
        public final void onItemLongClick() {

        }
    }

    // =========================================================================
    // 內部類別 — 模式按鈕的方向鍵處理
    // =========================================================================

    public static final class SearchKeyListener implements View.OnKeyListener {

        public VodSearchFragment f;

        public SearchKeyListener(VodSearchFragment f) {
            this.f = f;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events are acted on; returning false for key-up lets the framework
            // handle them.
            if(null   == f
                    || event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            switch (keyCode) {

                // ── 下：全鍵盤/T9 → 按鍵區 ──
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN from the full-keyboard or T9 button enters the key grid; DOWN from the
                    // other buttons keeps default focus movement.
                    final int vid = v.getId();

                    // ── 移到按鍵區 ──────────────────────────────────
                    if(vid == R.id.search_fullkey_v
                            || vid == R.id.search_t9key_v) {
                        // 關閉輸入列與鍵盤根的焦點
                        setFocusState(f.inputRoot,   false, false);
                        setFocusState(f.keyRoot,     false, false);
                        f.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        f.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        // 開啟按鍵區焦點
                        setFocusState(f.keyboardRoot, true, false);
                        // The key grid is made focusable before its descendants are unblocked in
                        // the posted runnable.
                        setFocusState(f.keyRecycler, true, true);
                        // 重新開放按鍵區子項聚焦並選取第一個按鍵
                        f.keyRecycler.post(new Runnable() {
                            @Override
                            public final void run() {
                                f.keyboardRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                // Focus always lands on the first key when entering from the mode
                                // buttons.
                                f.keyAdapter.setSelection(0);
                            }
                        });
                    }
                    break;

                // ── 右：注音/T9 → 跳至內容區 ──
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    final int vid2 = v.getId();
                    // RIGHT is taken over only from the zhuyin and T9 buttons, the buttons the
                    // code treats as the right ends of their rows.
                    if(vid2 == R.id.search_zhuyin_v || vid2 == R.id.search_t9key_v ) {

                        // 結果區為空 → 無法跳轉
                        if (f.resultAdapter.itemCount <= 0) {
                            // Empty results: the break skips the focus transfer and the method
                            // returns false, so the default focus search still runs.
                            break;
                        }

                        // The row the key came from is closed: zhuyin closes the input row, T9
                        // closes the key-root row.
                        if(vid2 == R.id.search_zhuyin_v) {
                            setFocusState(f.inputRoot, false, false);
                            f.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        }
                        if(vid2 == R.id.search_t9key_v) {
                            setFocusState(f.keyRoot, false, false);
                            f.keyRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        }

                        // Result area is enabled now; descendant focus and the selection of cell 0
                        // wait for the posted runnable.
                        setFocusState(f.resultRoot, true, false);
                        f.resultRecycler.post(new Runnable() {
                            @Override
                            public final void run() {
                                f.resultRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                f.resultAdapter.setSelection(0);
                            }
                        });

                        // Returning true consumes the key so the framework does not also move
                        // focus.
                        return true;
                    }

                // Reached also when RIGHT comes from another button, since the RIGHT case has no
                // break of its own on that path.
                default:
                    break;
            }

            return false;
        }

    }
    // =========================================================================
    // 內部類別 — 點擊模式切換按鈕
    // =========================================================================

    public static final class SearchClickListener implements View.OnClickListener {

        public VodSearchFragment f;

        public SearchClickListener(VodSearchFragment f) {
            this.f = f;
        }

        @Override
        public final void onClick(View v) {

            // Null after onDestroyView, so clicks on the kept buttons are ignored until a new
            // listener is set.
            if(null == f) return;

            int vid = v.getId();
            switch (vid) {

                // ── 切換至注音模式 ────────────────────────────────
                case R.id.search_zhuyin_v:
                    // Each case calls refreshKeyMode only when the mode actually changes, because
                    // refreshing clears the typed text; false leaves focus on the clicked button.
                    if (f.inputType != 1) {
                        f.inputType = 1; // 設定為注音模式
                        f.refreshKeyMode(false);
                    }
                    break;

                // ── 切換至拼音模式 ────────────────────────────────
                case R.id.search_pinyin_v:
                    if (f.inputType != 0) {
                        f.inputType = 0; // 設定為拼音模式
                        f.refreshKeyMode(false);
                    }
                    break;

                // ── 切換至 T9 按鍵模式 ────────────────────────────
                case R.id.search_t9key_v:
                    if (f.keyType != 1) {
                        f.keyType = 1; // 鍵盤模式為T9
                        f.refreshKeyMode(false);
                    }
                    break;

                // ── 切換至全鍵盤模式 ──────────────────────────────
                case R.id.search_fullkey_v:
                    if (f.keyType != 0) {
                        f.keyType = 0; // 鍵盤模式為全鍵盤
                        f.refreshKeyMode(false);
                    }
                    break;

                default:
                    break;
            }

        }

    }

    // =========================================================================
    // 內部類別 — 影片結果區觸控（上滑/下滑翻頁）
    // =========================================================================

    public static final class ResultTouchListener extends RecyclerGestureController {

        /**
         * Nulled by release(); the swipe callbacks dereference it without a check.
         */
        public VodSearchFragment f;

        public ResultTouchListener(VodSearchFragment f, RecyclerView recyclerView) {
            super(recyclerView);
            this.f = f;
        }

        @Override
        public final void release() {
            // The base release runs before f is cleared.
            super.release();
            f = null;
        }

        @Override
        public final void onTapView(View view) {
        }

        @Override
        public final void onSwipeUp() {
            // Swipe paging goes through startServerMovies with searchKind and the typed text; the
            // direction is carried by the third argument, true for swipe up and false for swipe
            // down.
            if(f.resultAdapter.itemCount > 0) {
                CyroToManager.getInstance().startServerMovies(f.searchKind, f.getContext(), true, false, f.h, f.inputType, f.searchInput.getText().toString());
            }

        }

        @Override
        public final void onSwipeDown() {
            if(f.resultAdapter.itemCount > 0) {
                CyroToManager.getInstance().startServerMovies(f.searchKind, f.getContext(), false, false, f.h, f.inputType, f.searchInput.getText().toString());
            }
        }

        @Override
        public final void onLongPressView(View view) {

        }
    }

    // =========================================================================
    // 輔助方法 — 按鍵輸入與鍵盤模式
    // =========================================================================

    public final void handleKeyInput(View v, String keyText, int index) {

        // Length separates single-character keys from multi-character T9 keys; the literal texts
        // del and empty are matched first, so they never open the popup.
        final int len = keyText.length();

        // ── 刪除 ────────────────────────────────────────────
        if (keyText.equals("del")) {
            // Deleting from an empty buffer returns before the search reset, so no request is
            // sent.
            if (inputBuffer.length() == 0) return;
            int cursorPos    = inputBuffer.length();
            // Example: buffer abc has length 3, so the range from 2 to 3 is removed from the
            // EditText and the buffer is cut to ab.
            int deleteFrom   = cursorPos - 1;
            searchInput.getText().delete(deleteFrom, cursorPos);
            inputBuffer.setLength(deleteFrom);

        }
        // ── 清空 ────────────────────────────────────────────
        else if (keyText.equals("empty")) {
            // Clearing an already empty input returns early, again without a new search.
            if (inputBuffer.length() == 0) return;
            inputBuffer.setLength(0);
            searchInput.setText("");

        }

        // ── T9 多字元鍵 → 顯示彈出候選字 ────────────────────
        else if (len > 1) {
            // Popup is created lazily on the first T9 key and reused afterwards.
            if (null == t9Popup) {
                t9Popup = new T9Popup(this);
            }
            T9Popup popup = t9Popup;
            if (!TextUtils.isEmpty(keyText)) {
                // 去掉換行後逐字填入候選格，其餘格清空
                String chars = keyText.replaceAll("\n", "");
                // Newlines are stripped first, so only the characters themselves fill the
                // candidate cells.
                int count = chars.length();
                int i;
                // Example: chars abc fills cells 0 to 2, then the second loop blanks cells 3 and
                // 4, clearing leftovers from a key with more characters.
                for (i = 0; i < count; i++) {
                    popup.charViews[i].setText(String.valueOf(chars.charAt(i)));
                }
                // Continues from where the first loop stopped, up to five cells in total.
                for (; i < 5; i++) {
                    popup.charViews[i].setText("");
                }
            }
            t9Popup.contentView.setBackgroundResource(R.drawable.bg_t9_default);
            int[] pos = new int[2];
            // The key's screen position anchors the popup, shifted by the popup's own offsets.
            v.getLocationOnScreen(pos);
            t9Popup.popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, pos[0] - t9Popup.offsetX, pos[1] - t9Popup.offsetY);
            // A T9 key only opens the candidate popup and changes neither the query nor the page.
            return;

        }
        // ── 單字元（拼音字母 / 注音符號）→ 追加 ─────────────
        else {
            // Buffer and EditText get the same text so their lengths stay equal for the delete
            // branch.
            inputBuffer.append(keyText);
            searchInput.getText().append(keyText);

        }

        // ── 更新搜尋關鍵字 ───────────────────────────────────
        searchKind.setName(inputBuffer.length() == 0 ? hotSearchName : inputBuffer.toString());
        // The cached page total on searchKind is reset to 0 for the new query.
        searchKind.setCachePageTotalNum(0);
        searchText = inputBuffer.toString();
        // Each new query starts at page 1.
        page = 1;

        // Clears all cached search rows from the local database before the new query.
        MovieCacheManager.getInstance().dataDb.daoSession.getSearch_listDao().deleteAll();

        SPUtils spData = SPUtils.getInstance("NEW_VOD_SP");

        // 搜尋結果分頁總頁數
        spData.remove("SEARCH_TOTAL");
        // Both the total-page count read by the DOWN key and the cached search entry are removed,
        // so paging for the new query starts without a known last page.
        spData.remove("SEARCH_CACHE");

        // 輸入稍延遲後自動觸發搜尋
        Utils.sendMsg(h, 32, 200L);

    }

    /**
     * 依目前模式更新按鍵區佈局、輸入法圖示狀態及鍵盤字串。
     *
     * @param requestFocus true = 重設完成後將焦點移至目前的輸入法按鈕
     */
    public final void refreshKeyMode(boolean requestFocus) {

        // Stays null for input type 2 and for unknown types.
        SuperTextView btnRequest   = null; // 需要取得焦點的按鈕
        // Starts at 3, the T9 column count, and is raised to 6 for a full keyboard or set to 0 to
        // hide the keyboard.
        int          spanCount   = 3; // 按鍵欄數（T9=3，全鍵盤=6，0=隱藏鍵盤）
        String[]     keyPinyin    = null;

        // Input type picks the key set and the highlighted method button; key type then picks full
        // or T9 within it.
        switch (inputType) {

            // ── 拼音輸入 ──────────────────────────────────────
            case 0:
                btnRequest = pinyinButton;
                pinyinButton.setShowState(true);
                zhuyinButton.setShowState(false);

                // Any key type other than 0 loads the T9 array and keeps three columns.
                if (keyType != 0) { // zhuyin或pinyin key的T9鍵盤
                    keyPinyin = getResources().getStringArray(R.array.pinyin_key_t9);
                    fullKeyButton.setShowState(false);
                    t9KeyButton.setShowState(true);

                } else {
                    // Uses the full pinyin array cached in onCreate.
                    keyPinyin = pinyinKeys; // 使用拼音按鍵陣列
                    fullKeyButton.setShowState(true);
                    t9KeyButton.setShowState(false);

                    spanCount = 6; // 全鍵盤6欄
                }
                break;

            // ── 注音輸入 ──────────────────────────────────────
            case 1:
                btnRequest = zhuyinButton;
                pinyinButton.setShowState(false);
                zhuyinButton.setShowState(true);
                if (keyType != 0) { // zhuyin或pinyin key的T9鍵盤
                    keyPinyin = getResources().getStringArray(R.array.zhuyin_key_t9);
                    fullKeyButton.setShowState(false);
                    t9KeyButton.setShowState(true);

                } else {
                    // Uses the full zhuyin array cached in onCreate.
                    keyPinyin = zhuyinKeys; // 使用注音按鍵陣列
                    fullKeyButton.setShowState(true);
                    t9KeyButton.setShowState(false);

                    spanCount = 6; // 全鍵盤6欄
                }
                break;

            // ── 直接輸入（隱藏按鍵區，僅顯示輸入列）──────────
            case 2:

                // Neither input method button is highlighted in this mode.
                pinyinButton.setShowState(false);
                zhuyinButton.setShowState(false);

                spanCount = 0; // 隱藏按鍵區
                break;

            default:
                // An unknown input type gets six columns with a null key array, which gives the
                // adapter itemCount 0.
                spanCount = 6;
                break;
        }

        // ── 清除輸入內容 ──────────────────────────────────────
        searchInput.setText("");
        // Every mode change clears the typed text and buffer together, keeping them equal.
        inputBuffer.setLength(0);

        // ── 套用佈局 ──────────────────────────────────────────
        if (spanCount == 0) {

            // 隱藏按鍵區，輸入列置為選取狀態
            keyRoot.setVisibility(View.INVISIBLE);
            // With the keyboard hidden, focus goes to the input field itself, and the method
            // returns before the modes are saved.
            keyboardRoot.setVisibility(View.INVISIBLE);
            setFocusState(searchInput, true, true);
            return;
        }

        // Input field is made unfocusable while a keyboard is shown, so remote focus goes to the
        // keys instead.
        if(searchInput.isFocusable()) { // 輸入列可聚焦時先關閉
            setFocusState(searchInput, false, false);
        }

        // 全鍵盤（6欄）與 T9 各用各自的 padding
        boolean full = (spanCount == 6);
        // The key decoration is told which layout is active, so item spacing matches the column
        // count.
        keyItemDecoration.isFullMode = full;

        if (full) {
            keyRecycler.setPadding(fullPaddingLeft, 0, fullPaddingRight, 0);
        } else {
            keyRecycler.setPadding(t9PaddingLeft, 0, t9PaddingRight, 0);
        }

        // Both modes are stored on each refresh that shows a keyboard; onCreateView reads them
        // back with res.getInt on the next inflate.
        res.saveInt(getString(R.string.type_input_key),   inputType);
        res.saveInt(getString(R.string.type_key_key),   keyType);

        keyRoot.setVisibility(View.VISIBLE);
        keyboardRoot.setVisibility(View.VISIBLE);

        // Span count is set before the adapter is notified, so the rebuilt keys are laid out in
        // the new column count.
        keyLayoutManager.setSpanCount(spanCount); // 更新欄數

        keyAdapter.keys = keyPinyin;
        keyAdapter.fullKeyboard = full;
        // A null key array gives itemCount 0 and an empty keyboard.
        keyAdapter.itemCount = keyPinyin == null ? 0 : keyPinyin.length;
        keyAdapter.notifyDataSetChanged();

        // 依 requestFocus 決定是否把焦點移至輸入法按鈕
        if(requestFocus) {
            // Only the initial call from onCreateView passes true; mode clicks leave focus where
            // it is.
            setFocusState(btnRequest, true,  true);
        }

    }
    // =========================================================================
    // 欄位宣告
    // =========================================================================

    // ---- 搜尋查詢 ----
    public VODKind searchKind;   // 搜尋 API 用的假性分類（代表本次查詢）
    /**
     * Loaded once in onCreate from the hot_search string and reused when the buffer becomes empty.
     */
    public String hotSearchName;           // 熱門搜尋預設顯示名稱

    // ---- 鍵盤區 ----
    public FrameLayout keyboardRoot; // 鍵盤區外框

}
