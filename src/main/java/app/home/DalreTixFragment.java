/*
 * Shows the favourites and watch-history lists as three focusable panes: a two-entry kind list, a
 * one-entry clear action, and a movie grid. Choosing a kind, pressing up or down in the grid,
 * swiping, or resuming with an empty grid calls VodLoader.startDalreTix with the HistoryHandler.
 * The handler's messages then fill the grid, set the kind and page labels, and show toasts. D-pad
 * focus passes between panes by blocking the old pane's root and opening the new one in a posted
 * Runnable. The nested listeners and the handler reach the fragment through their own reference
 * fields.
 */
package app.home;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.utils.MLog;
import com.models.skygo.HomeActivity;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.utils.MGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import app.listeners.AdapterItemListener;
import app.ui.KindAdapter;
import app.ui.KindAdapter2;
import app.ui.MovieAdapter;
import app.dalretix.DismissListener;
import app.ui2.MovieItemDecoration;
import app.ui.focus.VodPageStack;
import app.ui.focus.RecyclerGestureController;
import app.utils.ViewUtils;
import cyroto.VodLoader;

// 收藏和观看记录标签页fragment
public class DalreTixFragment extends BaseFragment {
    public static final String TAG = DalreTixFragment.class.getSimpleName();
    /**
     * Kept across onCreateView calls. Every lookup below is guarded by a null check, so a second
     * call returns the same inflated hierarchy with its adapters and selection instead of building
     * new ones.
     */
    public View rootView;
    // 子控件
    public RecyclerView kindLeftList;
    public RecyclerView kindRightList;
    public RecyclerView contentList;
    public TextView kindText;
    public TextView pageText;
    /**
     * The three root FrameLayouts act as focus gates: the active pane's root has
     * FOCUS_AFTER_DESCENDANTS and the others have FOCUS_BLOCK_DESCENDANTS. The handler and
     * listeners read these values to tell which pane holds focus.
     */
    public FrameLayout kindLeftRoot;
    public FrameLayout kindRightRoot;
    public FrameLayout contentRoot;

    /**
     * Receives every loader result; it is passed to each startDalreTix and startUpdateFavorite
     * call and is detached in onDestroy.
     */
    public HistoryHandler handler;
    public KindItemListener kindListener;
    public EmptyItemListener emptyListener;
    public KindItemKeyListener keyListener;
    /**
     * Held so that showProgress can close an earlier dialog and the handler can close the current
     * one when a load result arrives.
     */
    public ProgressDialog progressDialog;
    public FragmentHolder holder;
    // 数据
    public Boolean favSearch = false;
    public ArrayList movieList = new ArrayList();
    // 数据适配器
    public KindAdapter kindAdapter;
    public KindAdapter2 emptyAdapter;
    public MovieAdapter movieAdapter;
    public ImageView startView;

    public DalreTixFragment() {}

    /**
     * The handler and listeners are created here, before onCreateView, because onCreateView
     * registers the listeners on the adapters.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        handler = new HistoryHandler(this);
        kindListener = new KindItemListener(this);
        keyListener = new KindItemKeyListener(this);
        emptyListener = new EmptyItemListener(this);
        holder = new FragmentHolder(this);
        // Without arguments favSearch keeps its false default, so the second kind entry starts
        // selected.
        Bundle arguments = getArguments();
        if (arguments != null)
            favSearch = arguments.getBoolean("HIS_FAV_SEARCH", false);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.d(TAG, "onCreateView");
        FragmentActivity activity = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.go_fav_history_fragment, container, false);
        }
        if (kindLeftRoot == null) {
            kindLeftRoot = rootView.findViewById(R.id.fav_history_kind_l_root);
        }
        if (kindRightRoot == null) {
            kindRightRoot = rootView.findViewById(R.id.fav_history_kind_r_root);
        }
        if (contentRoot == null) {
            contentRoot = rootView.findViewById(R.id.fav_history_content_root);
        }
        if (kindText == null) {
            kindText = rootView.findViewById(R.id.fav_history_content_kind_v);
        }
        if (pageText == null) {
            pageText = rootView.findViewById(R.id.fav_history_content_page_v);
        }
        if (kindLeftList == null) {
            kindLeftList = rootView.findViewById(R.id.fav_history_kind_l_list);
            kindLeftList.setLayoutManager(new LinearLayoutManager(kindLeftList.getContext(), RecyclerView.VERTICAL, false));
        }
        if (kindRightList == null) {
            kindRightList = rootView.findViewById(R.id.fav_history_kind_r_list);
            kindRightList.setLayoutManager(new LinearLayoutManager(kindRightList.getContext(), RecyclerView.VERTICAL, false));
        }
        // Captured before contentList is assigned, so it is true only on the call that first finds
        // the list. It keeps the scroll and touch listeners at the end from being added again on
        // later calls.
        boolean firstView = contentList == null;
        if (contentList == null) {
            contentList = rootView.findViewById(R.id.fav_history_content_list);
            contentList.setLayoutManager(new MGridLayoutManager(activity));
            contentList.addItemDecoration(new MovieItemDecoration(getContext()));
        }
        if (kindAdapter == null) {
            kindLeftList.setAdapter(kindAdapter = new KindAdapter(kindLeftList));
            kindAdapter.addRvItemListener(kindListener);
            List<GoVODKind> list = new ArrayList<>();
            GoVODKind kind = new GoVODKind();
            kind.name = getString(R.string.fav_jl);
            list.add(kind);
            kind = new GoVODKind();
            kind.name = getString(R.string.history_jl);
            list.add(kind);
            // The kind list has exactly two entries, fav_jl at index 0 and history_jl at index 1,
            // so favSearch true selects index 0 and false selects index 1.
            int selIndex = favSearch ? 0 : 1;
            kindAdapter.setKindsSelect(list, selIndex);
        }
        // The right pane holds a single entry, the empty_datas label; emptyListener turns a click
        // on it into the clear confirmation dialog.
        if(emptyAdapter==null) {
            kindRightList.setAdapter(emptyAdapter = new KindAdapter2(kindRightList));
            emptyAdapter.addRvItemListener(emptyListener);
            List<String> list = new ArrayList<>();
            String key= getString(R.string.empty_datas);
            list.add(key);
            emptyAdapter.setKeys(list);
        }
        if (movieAdapter == null) {
            contentList.setAdapter(movieAdapter = new MovieAdapter(contentList));
            movieAdapter.addRvItemListener(keyListener);
            movieAdapter.setFocusVisible(true);
        }
        startView = rootView.findViewById(R.id.start_v);
        SPUtils sp = SPUtils.getInstance("start_bg");
        sp.getString("vodbg", "");
        // Loads the background from the URL saved under vodbg in the start_bg preference store; if
        // Glide fails to load it, the view shows colorBlack.
        Glide.with(this).load(sp.getString("vodbg", ""))
                .error(R.color.colorBlack)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(startView);
        // When a scroll settles, this re-applies selectedPosition only if the grid is the active
        // pane and the list itself has focus, so focus lands back on the remembered movie.
        if (firstView) contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                MLog.d(TAG, "newState selIndex=" + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MLog.d(TAG, "IDLE selIndex=" + movieAdapter.selectedPosition);
                    if (contentList.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS && contentList.isFocused()) {
                        movieAdapter.setSelection(movieAdapter.selectedPosition);
                    }
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        // Swipe gestures on the grid load another page through MovieListTouchListener.
        if (firstView)
            contentList.addOnItemTouchListener(new MovieListTouchListener(this, contentList));
        return rootView;
    }

    @Override public void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    /**
     * Loads the selected kind only while the grid has no items, so coming back to a filled
     * fragment keeps its current page. This is the only call here that passes true as the last
     * flag.
     */
    @Override public void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        if (movieAdapter.count == 0) {
            VodLoader.getInstance().startDalreTix(getContext(),
                    handler, kindAdapter.getSelectedKind(),
                    false, true);
        }
    }

    @Override public void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    /**
     * Detaches this fragment from VodPageStack, the two kind adapters and the handler.
     * removeCallbacksAndMessages(null) drops all queued messages, and the nulled handler.fragment
     * makes any message posted later return at the first check in handleMessage.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        MLog.d(TAG, "execExDestroy");
        VodPageStack.getInstance().remove(this);
        if(kindAdapter!=null){
            kindAdapter.recyclerView = null;
            kindAdapter.context=null;
            kindAdapter.releaseListeners();
            kindAdapter=null;
        }
        if(holder!=null){
            holder.fragment = null;
            holder=null;
        }
        if(emptyAdapter!=null){
            emptyAdapter.recyclerView = null;
            emptyAdapter.context=null;
            emptyAdapter.clearListeners();
            emptyAdapter=null;
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler.fragment = null;
            handler = null;
        }
    }

    @Override public void onStop() {
        super.onStop();
        MLog.d(TAG, "execExStop");
    }

    /**
     * Dismisses any dialog still held before showing a new one, so an older dialog is not left on
     * screen. The user cannot cancel the dialog; the handler closes it when a message with what 3
     * arrives.
     */
    public void showProgress(String info) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        FragmentActivity activity = this.getActivity();
        progressDialog = ProgressDialog.show(activity, "", info);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // 左分类栏监听器
    public final static class KindItemListener implements AdapterItemListener {
        public DalreTixFragment fragment;

        public KindItemListener(DalreTixFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Moving focus onto a different kind row switches kinds at once. The new kind's
         * uiPageIndex is reset to -1 and its movieCount to 0 before it is handed to the loader,
         * and movieList is cleared. Re-selecting the current row does nothing.
         */
        @Override public void onItemSelected(View view, int pos) {
            MLog.d(TAG, String.format("PKind onItemSelected %d", pos));
            if (fragment == null)
                return;
            if (pos != fragment.kindAdapter.selectedIndex) {
                fragment.kindAdapter.selectedIndex = pos;
                GoVODKind kind = fragment.kindAdapter.getSelectedKind();
                kind.uiPageIndex = -1;
                kind.movieCount = 0;
                VodLoader.getInstance().startDalreTix(fragment.getContext(),
                        fragment.handler, kind,
                        false, false);
                fragment.movieList.clear();
            }
        }

        @Override public void onItemClick(View view, int pos) {
            if (fragment == null)
                return;
            // True when the left pane's descendants are blocked, meaning the click reached the
            // kind list while another pane was active. In that case the focus look is restored for
            // the switch and re-marked afterwards, so the pane looks as it did before.
            boolean isLeftFocus = fragment.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if (isLeftFocus)
                fragment.kindAdapter.resumeFocusV();
            // 设置左菜单选中项
            if (pos != fragment.kindAdapter.selectedIndex) {
                fragment.kindAdapter.selectedIndex = pos;
                GoVODKind kind = fragment.kindAdapter.getSelectedKind();
                kind.uiPageIndex = -1;
                kind.movieCount = 0;
                VodLoader.getInstance().startDalreTix(fragment.getContext(),
                        fragment.handler, kind,
                        false, false);
            }
            if (isLeftFocus)
                fragment.kindAdapter.marketFocusV();
        }

        /**
         * Only DPAD_RIGHT is handled, and only when the clear pane has an entry. The current kind
         * is marked, the left pane is blocked and made unfocusable, and the right pane is opened
         * in a posted Runnable that runs after the current key event has finished dispatching.
         */
        @Override public void onItemKeyCode(View view, int pos, KeyEvent event, int code) {
            if (fragment == null)
                return;
            if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (fragment.emptyAdapter.count > 0) {
                    fragment.kindAdapter.marketFocusV();
                    ViewUtils.setFocusable(fragment.kindLeftRoot, false, false);
                    ViewUtils.setFocusable(fragment.kindLeftList, false, false);
                    fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.setFocusable(fragment.kindRightRoot, true, false);
                    fragment.contentList.post(new Runnable() {
                        @Override public void run() {
                            fragment.emptyAdapter.resumeFocusV();
                            fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        }
                    });
                }
            }
        }
    }

    // 右侧清空栏监听器
    public final static class EmptyItemListener implements AdapterItemListener {
        public DalreTixFragment fragment;

        public EmptyItemListener(DalreTixFragment fragment) {
            this.fragment = fragment;
        }

        @Override public void onItemSelected(View view, int pos) {
        }

        /**
         * Asks for confirmation, naming the selected kind. The positive button hands the clear to
         * EmptyClickListener and the negative one uses DismissListener.
         */
        @Override public void onItemClick(View view, int pos) {
            if (fragment == null)
                return;
            AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity());
            dialog.setTitle(fragment.getString(R.string.tips));
            dialog.setMessage(
                    fragment.getString(R.string.empty_movie_from_fav_history, fragment.kindAdapter.getSelectedKind().name));
            dialog.setPositiveButton(R.string.empty_movie, new EmptyClickListener(fragment));
            dialog.setNegativeButton(R.string.cancel, new DismissListener());
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }

        /**
         * RIGHT enters the grid only when it has items and then selects position 0. LEFT returns
         * to the kind list without any condition and calls resumeFocusV on it.
         */
        @Override public void onItemKeyCode(View view, int pos, KeyEvent event, int code) {
            if (fragment == null)
                return;
            if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (fragment.movieAdapter.count > 0) {
                    fragment.movieAdapter.setFocusVisible(false);
                    fragment.emptyAdapter.marketFocusV();
                    ViewUtils.setFocusable(fragment.kindRightRoot, false, false);
                    ViewUtils.setFocusable(fragment.kindRightList, false, false);
                    fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.setFocusable(fragment.contentRoot, true, false);
                    fragment.contentList.post(new Runnable() {
                        @Override public void run() {
                            fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            fragment.movieAdapter.setSelection(0);
                        }
                    });
                }
            } else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
                fragment.emptyAdapter.marketFocusV();
                ViewUtils.setFocusable(fragment.kindRightRoot, false, false);
                ViewUtils.setFocusable(fragment.kindRightList, false, false);
                fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocusable(fragment.kindLeftRoot, true, false);
                fragment.kindLeftList.post(new Runnable() {
                    @Override public void run() {
                        fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        fragment.kindAdapter.resumeFocusV();
                    }
                });
            }
        }
    }

    // 内容列表监听器
    public final static class KindItemKeyListener implements AdapterItemListener {
        public DalreTixFragment fragment;
        /**
         * Remembers the vertical key that last started a page load; -1 means no load is pending.
         * The handler resets it to -1 when a message with what 3 arrives, so holding UP or DOWN
         * starts only one load until that page comes back.
         */
        public int cacheKeyCode = -1;

        public KindItemKeyListener(DalreTixFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * maxPage becomes the 1-based row that holds pos, which is the ceiling of (pos + 1) /
         * columns. selectedPosition records pos for the scroll listener and for
         * DeleteClickListener.
         */
        @Override public void onItemSelected(View view, int pos) {
            if (fragment == null)
                return;

            MovieAdapter movieAdapter = fragment.movieAdapter;
            // Worked example: with 5 columns and pos 12, this gives 13 / 5 = 2, then 3 because 13 %
            // 5 is not zero.
            int rowMax = pos + 1;

            // columns must be non-zero here, or the integer division throws ArithmeticException.
            int row = rowMax / movieAdapter.columns;
            row = rowMax % movieAdapter.columns == 0 ? row : row + 1;
            movieAdapter.maxPage = row;
            movieAdapter.selectedPosition = pos;
        }

        @Override public void onItemClick(View view, int pos) {
            if (fragment == null)
                return;
            // Opens details when HomeActivity hosts this fragment; any other host ignores the click.
            GoVODMovie data = fragment.movieAdapter.getItem(pos);
            if (data != null) {
                FragmentActivity activity = fragment.getActivity();
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity)
                            .changeFragment(
                                    MovieDetailsFragment.newInstance(
                                            fragment.getContext(), data),
                                    MovieDetailsFragment.class.getSimpleName());
                }
            }
        }

        @Override public void onItemKeyCode(View view, int pos, KeyEvent event, int code) {
            if (fragment == null)
                return;
            MLog.d(TAG, String.format("Movie onItemKey cacheKeyCode=%d", cacheKeyCode));
            VodLoader vodLoader = VodLoader.getInstance();
            // Any key other than the one that started the pending load stops the loader first.
            if (cacheKeyCode != code)
                vodLoader.stopDalreTix();
            switch (code) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP loads only from the first row (pos < columns) and only if no UP load is
                    // already pending. It passes true, as onSwipeUp does.
                    if (pos < fragment.movieAdapter.columns && cacheKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
                        vodLoader.startDalreTix(fragment.getContext(),
                                fragment.handler, fragment.kindAdapter.getSelectedKind(),
                                true, false);
                        cacheKeyCode = code;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN stays inside the page from the first row when the page holds more than
                    // one row, and is skipped while a DOWN load is pending. With 5 columns and 12
                    // items, pos 3 moves within the page and pos 8 loads; with 4 items, pos 3
                    // loads because 5 < 4 fails.
                    if ((pos < fragment.movieAdapter.columns
                            && fragment.movieAdapter.columns < fragment.movieAdapter.count)
                            || cacheKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        break;
                    }
                    vodLoader.startDalreTix(fragment.getContext(),
                            fragment.handler, fragment.kindAdapter.getSelectedKind(),
                            false, false);
                    cacheKeyCode = code;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT leaves the grid only from the first column; with 5 columns that means
                    // pos 0, 5 or 10. Both the adapter's highlight and the focused holder's
                    // highlight are hidden before the clear pane is opened.
                    if (pos % fragment.movieAdapter.columns == 0) {
                        fragment.movieAdapter.setFocusVisible(false);
                        if (fragment.movieAdapter.focusHolder != null)
                            fragment.movieAdapter.focusHolder.setFocusVisible(false);
                        ViewUtils.setFocusable(fragment.contentRoot, false, false);
                        ViewUtils.setFocusable(fragment.contentList, false, false);
                        fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocusable(fragment.kindRightRoot, true, false);
                        ViewUtils.setFocusable(fragment.kindRightList, true, true);
                        fragment.kindRightList.post(new Runnable() {
                            @Override public void run() {
                                fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                fragment.emptyAdapter.resumeFocusV();
                            }
                        });
                    }
                    break;
                // MENU asks before deleting the movie at selectedPosition from the selected kind;
                // DeleteClickListener does the work.
                case KeyEvent.KEYCODE_MENU:
                    AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity());
                    dialog.setTitle(fragment.getString(R.string.tips));
                    dialog.setMessage(
                            fragment.getString(R.string.del_movie_from_fav_history, fragment.kindAdapter.getSelectedKind().name));
                    dialog.setPositiveButton(R.string.del_movie, new DeleteClickListener(fragment));
                    dialog.setNegativeButton(R.string.cancel, new DismissListener());
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                    break;
            }
        }
    }

    // 处理加载结果、翻页和提示消息
    public final static class HistoryHandler extends Handler {
        public DalreTixFragment fragment;

        public HistoryHandler(DalreTixFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Messages with what 3 carry a loaded page, 48 a page number for the page label, and 6 a
         * toast text with its parameters. Other values are ignored.
         */
        @Override public void handleMessage(Message msg) {
            if (fragment == null)
                return;
            switch (msg.what) {
                case 3: {
                    // Closes the dialog that showProgress opened for a delete or a clear, if one
                    // is showing.
                    if (fragment.progressDialog != null) {
                        fragment.progressDialog.dismiss();
                        fragment.progressDialog = null;
                    }
                    Bundle data = msg.getData();
                    if (data != null && fragment.movieAdapter != null) {
                        ArrayList dataList = data.getParcelableArrayList(fragment.getString(R.string.load_datas));
                        ArrayList<GoVODMovie> list = new ArrayList<>();
                        // The movies are copied in reverse order, so a received list [a, b, c] is
                        // shown as [c, b, a]. Each entry must be a GoVODMovie, or the cast throws
                        // ClassCastException.
                        for (int i = dataList.size() - 1; i >= 0; --i)
                            list.add((GoVODMovie) dataList.get(i));
                        boolean isFavList = data.getBoolean("isFavList");
                        fragment.movieAdapter.setDatasSelect(list);
                        // 没有数据，如果不是右侧有焦点，则重新切换焦点
                        if (fragment.movieAdapter.count <= 0 && fragment.kindRightRoot.getDescendantFocusability() != ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                            // Runs only when the left pane is also blocked, so the empty grid was
                            // the active pane. Focus then moves to the clear pane with the same
                            // steps as LEFT from the grid's first column.
                            if (fragment.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                                fragment.movieAdapter.setFocusVisible(false);
                                if (fragment.movieAdapter.focusHolder != null)
                                    fragment.movieAdapter.focusHolder.setFocusVisible(false);
                                ViewUtils.setFocusable(fragment.contentRoot, false, false);
                                ViewUtils.setFocusable(fragment.contentList, false, false);
                                fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                ViewUtils.setFocusable(fragment.kindRightRoot, true, false);
                                ViewUtils.setFocusable(fragment.kindRightList, true, true);
                                fragment.kindRightList.post(new Runnable() {
                                    @Override public void run() {
                                        fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                        fragment.emptyAdapter.resumeFocusV();
                                    }
                                });
                            }
                        }
                        Resources resources = fragment.getResources();
                        String kindInfo = data.getString(fragment.getString(R.string.kind_info_key));
                        // The kind name plus one following character are drawn in the big size and
                        // the rest of kindInfo in the small size; with a two-character name,
                        // indices 0 to 2 are big. kindInfo must be at least len long, or setSpan
                        // throws IndexOutOfBoundsException.
                        int len = fragment.kindAdapter.getSelectedKind().name.length() + 1;
                        SpannableString span = new SpannableString(kindInfo);
                        AbsoluteSizeSpan span0 = new AbsoluteSizeSpan(
                                (int) resources.getDimension(R.dimen.main_kind_big_textsize));
                        span.setSpan(span0, 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(
                                (int) resources.getDimension(R.dimen.main_kind_small_textsize));
                        span.setSpan(span1, len, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        fragment.kindText.setText(span);
                        String info = data.getString(resources.getString(R.string.page_info_key));
                        fragment.pageText.setText(info);
                    }
                    // Cleared even when the bundle or the adapter is missing, so UP and DOWN can
                    // start a new load after any result.
                    fragment.keyListener.cacheKeyCode = -1;
                    break;
                }
                case 48: {
                    Bundle bundle = msg.getData();
                    // The label combines the page from the message with the selected kind's
                    // pageCount, formatted by main_page_fmt_new.
                    int page = bundle.getInt("page");
                    String page_info = fragment.getString(R.string.main_page_fmt_new, page, fragment.kindAdapter.getSelectedKind().pageCount);
                    fragment.pageText.setText(page_info);
                    break;
                }
                case 6: {
                    Bundle bundle = msg.getData();
                    if (bundle == null)
                        break;
                    String info = bundle.getString(fragment.getString(R.string.info_key));
                    int[] params = bundle.getIntArray(fragment.getString(R.string.toast_params_key));
                    // The toast is shown only with exactly four int parameters, which are passed
                    // to showToast in the order received.
                    if (params != null && params.length == 4) {
                        ViewUtils.showToast(fragment.getActivity(),
                                info, params[0],
                                params[1], params[2], params[3]);
                    }
                    break;
                }
            }
        }
    }

    // 内容列表滑动翻页
    public final static class MovieListTouchListener extends RecyclerGestureController {
        public DalreTixFragment fragment;

        public MovieListTouchListener(DalreTixFragment fragment, RecyclerView recyclerView) {
            super(recyclerView);
            this.fragment = fragment;
        }

        /**
         * Swiping down loads like DPAD_DOWN, with false as the fourth argument, and only while the
         * grid has items.
         */
        @Override public void onSwipeDown() {
            if (fragment.movieAdapter.count > 0)
                VodLoader.getInstance().startDalreTix(fragment.getContext(),
                        fragment.handler, fragment.kindAdapter.getSelectedKind(),
                        false, false);
        }

        @Override public void onTapView(View itemView) {}

        @Override public void onLongPressView(View itemView) {}

        /**
         * Swiping up matches DPAD_UP by passing true, again only when the grid has items.
         */
        @Override public void onSwipeUp() {
            if (fragment.movieAdapter.count > 0)
                VodLoader.getInstance().startDalreTix(fragment.getContext(),
                        fragment.handler, fragment.kindAdapter.getSelectedKind(),
                        true, false);
        }
    }

    public static final class FragmentHolder {
        public DalreTixFragment fragment;

        public FragmentHolder(DalreTixFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }
}
