/*
 * Runs a three-pane favourites and watch-history screen: a left list with the two kinds, a right
 * list holding one entry whose click offers to clear the current kind, and a five-column movie
 * grid in the middle. Pages of the chosen kind are requested through CyroToManager.startLocalList
 * with loadHandler and pageIndex. LoadHandler fills the grid and the kind and page labels on
 * message 30, and detaches the grid after a clear on message 92. KindListener, EmptyListener and
 * MovieListener handle the D-pad for each pane and pass focus between panes: each blocks the
 * active root's descendants, opens the target root and posts a runnable that finishes the move
 * after the current event. They share the fragment's public fields, mainly pageIndex, the three
 * adapters and MovieListener.lastKeyCode, and execExDestroy drops the adapters and clears the
 * back-references held by loadHandler and movieListener.
 */
package app.dalretix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.utils.MLog;
import com.models.vod.datas.LocalMovie;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.VODKind;
import com.models.vod.newvod.MainActivity;
import com.utils.AppMain;

import base.BaseFragment;
import listeners.VodItemListener;
import app.ui2.MovieItemDecoration;
import app.ui.focus.LocaleUtils;
import app.ui.focus.VodPageStack;
import app.vod.CyroToManager;
import app.vod.ui.FocusScrollTask;
import app.vod.ui.LoadDatasTask;
import app.vod.ui.MoviesPageAdapter;
import app.vod.ui.TextKindFocusTask;
import app.vod.ui.TextKindListAdapter;
import app.vod.ui.VodKindAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructors set only pageIndex and isHistory. The listeners come from onCreate and the
 * views and adapters from onCreateView, so until both have run those fields are null.
 */
public final class DalreTixFragment extends BaseFragment {
    //收藏和观看记录主界面

    public static final String TAG = DalreTixFragment.class.getSimpleName();

    /**
     * Zero-based page of the current kind, passed to every startLocalList call here. A kind change
     * resets it to 0, and MovieListener moves it by one for each UP or DOWN page. A cancelled load
     * moves it back.
     */
    public int pageIndex;

    /**
     * Holds at most one dialog, because showProgress dismisses any earlier one first. Message 30
     * dismisses it unconditionally; message 92 dismisses it only while it is showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Created in onCreate and handed to every load, delete and clear request made here.
     * execExDestroy empties its queue and sets it to null.
     */
    public LoadHandler loadHandler;

    /**
     * Inflated once per fragment instance. Later onCreateView calls return this same tree, and
     * each view field below is looked up only while it is still null.
     */
    public View rootView;

    /**
     * The three pane roots. Focus moves between panes through their descendant focusability: a
     * root set to FOCUS_BLOCK_DESCENDANTS is an inactive pane. LoadHandler and KindListener read
     * these values to tell which pane had focus.
     */
    public FrameLayout kindLeftRoot;
    public FrameLayout kindRightRoot;
    public FrameLayout contentRoot;

    /**
     * Shows the kindInfo text from message 30, with the current kind's name in the big text size
     * and the rest in the small size.
     */
    public TextView kindNameView;
    public TextView pageInfoView;

    public RecyclerView kindLeftList;
    /**
     * Holds the two kinds, favourites at index 0 and history at index 1. After setup, every load,
     * delete and clear request takes its kind from this adapter's getCurItem().
     */
    public VodKindAdapter kindLeftAdapter;
    /**
     * One instance per fragment, attached to the grid adapter. Its lastKeyCode is reset by every
     * message 30.
     */
    public MovieListener movieListener;

    public RecyclerView kindRightList;
    /**
     * Holds a single label, so its itemCount is 1. KindListener lets focus move right only while
     * that count is above 0.
     */
    public TextKindListAdapter kindRightAdapter;
    public KindListener kindListener;
    public EmptyListener emptyListener;

    public RecyclerView contentList;
    /**
     * Adapter for the current page of movies. Its focusedIndex, set by
     * MovieListener.onItemSelected, picks the movie that DeleteClickListener removes.
     */
    public MoviesPageAdapter contentAdapter;

    /**
     * Read only when the left adapter is built: true makes the first load use index 1 (history),
     * false index 0 (favourites).
     */
    public boolean isHistory;

    /**
     * Default construction opens the favourites kind.
     */
    public DalreTixFragment() {
        this(false);
    }

    public DalreTixFragment(boolean isHistory) {
        //构造函数
        super();
        this.pageIndex = 0;
        this.isHistory = isHistory;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        //fragment正在创建生命周期
        super.onCreate(savedInstanceState);
        MLog.d(DalreTixFragment.TAG, "onCreate");

        // These are created once per instance. onCreateView only builds views and adapters that
        // are still null, so the adapters it attaches always get these same listener objects.
        this.loadHandler = new LoadHandler(this);
        this.kindListener = new KindListener(this);
        this.movieListener = new MovieListener(this);
        this.emptyListener = new EmptyListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //绘制fragment视图生命周期
        MLog.d(DalreTixFragment.TAG, "onCreateView");
        // Used only as the grid layout manager's context.
        final FragmentActivity activity = getActivity();

        if (null == this.rootView) {
            this.rootView = inflater.inflate(R.layout.vod_fav_history_fragment, container, false);
        }

        if (null == this.kindLeftRoot) {
            this.kindLeftRoot = this.rootView.findViewById(R.id.fav_history_kind_l_root);
        }

        if (null == this.kindRightRoot) {
            this.kindRightRoot = this.rootView.findViewById(R.id.fav_history_kind_r_root);
        }

        if (null == this.contentRoot) {
            this.contentRoot = this.rootView.findViewById(R.id.fav_history_content_root);
        }

        if (null == this.kindNameView) {
            this.kindNameView = this.rootView.findViewById(R.id.fav_history_content_kind_v);
        }

        if (null == this.pageInfoView) {
            this.pageInfoView = this.rootView.findViewById(R.id.fav_history_content_page_v);
        }

        if (null == this.kindLeftList) {
            this.kindLeftList = this.rootView.findViewById(R.id.fav_history_kind_l_list);
            // Orientation 1 is vertical; the layout is not reversed.
            this.kindLeftList.setLayoutManager(new LinearLayoutManager(this.kindLeftList.getContext(), 1, false));
        }

        if (null == this.kindRightList) {
            this.kindRightList = this.rootView.findViewById(R.id.fav_history_kind_r_list);
            this.kindRightList.setLayoutManager(new LinearLayoutManager(this.kindRightList.getContext(), 1, false));
        }

        if (null == this.contentList) {
            this.contentList = this.rootView.findViewById(R.id.fav_history_content_list);
            // Five columns. MovieListener.onItemKey hard-codes the same 5 in its first-row
            // (position < 5), single-row (itemCount <= 5) and left-column (position % 5 == 0)
            // checks, so change them together.
            this.contentList.setLayoutManager(new GridLayoutManager(activity, 5));
            // Added only inside this null check, so a reused list does not get a second decoration
            // stacked on it.
            MovieItemDecoration resultItemDecoration = new MovieItemDecoration(getContext());
            this.contentList.addItemDecoration(resultItemDecoration);
        }

        //右侧空数据
        if (null == this.kindRightAdapter) {
            // Built once with emptyListener as its listener, so clicking its single label opens
            // the clear dialog for the current kind.
            this.kindRightAdapter = new TextKindListAdapter(this.kindRightList);
            kindRightList.setAdapter(kindRightAdapter);
            this.kindRightAdapter.addRvItemListener(emptyListener);
            List<String> newDatas = new ArrayList<>();
            String newData = getString(R.string.empty_datas);
            newDatas.add(newData);
            TextKindListAdapter rightAdapter = this.kindRightAdapter;
            // Any previous list is emptied in place and dropped before the new one is set; the
            // null check covers an adapter that has no list yet.
            List<String> oldDatas = rightAdapter.names;
            if (null != oldDatas) {
                oldDatas.clear();
                rightAdapter.names = null;
            }
            rightAdapter.names = newDatas;
            // itemCount is kept in step by hand; with the one label it is 1.
            rightAdapter.itemCount = newDatas.size();
            rightAdapter.notifyDataSetChanged();
            // Posted to the list's queue, so TextKindFocusTask runs only after this method has
            // returned.
            rightAdapter.recyclerView.post(new TextKindFocusTask(rightAdapter));
        }

        //中间视图
        if (null == this.contentAdapter) {
            // Starts with no movies; message 30 fills it.
            this.contentAdapter = new MoviesPageAdapter(this.contentList);
            this.contentList.setAdapter(contentAdapter);
            this.contentAdapter.addRvItemListener(movieListener);
        }

        // Building the left adapter also schedules the first page load, so that load is queued
        // once per fragment instance.
        if (null == this.kindLeftAdapter) {
            //左侧
            this.kindLeftAdapter = new VodKindAdapter(this.kindLeftList);
            this.kindLeftList.setAdapter(kindLeftAdapter);
            this.kindLeftAdapter.addRvItemListener(kindListener);

            List<VODKind> kinds = new ArrayList<>();
            VODKind favKind = new VODKind();
            favKind.setName(getString(R.string.fav_jl));
            kinds.add(favKind);
            VODKind historyKind = new VODKind();
            historyKind.setName(getString(R.string.history_jl));
            kinds.add(historyKind);
            MLog.d(DalreTixFragment.TAG, "fav_his=" + this.isHistory);
            VodKindAdapter leftAdapter = this.kindLeftAdapter;
            // Index into the kinds list built above: 0 is favKind, 1 is historyKind.
            int initPos = isHistory ? 1 : 0;
            List<VODKind> oldKinds = leftAdapter.kinds;
            if (null != oldKinds) {
                oldKinds.clear();
                leftAdapter.kinds = null;
            }
            leftAdapter.kinds = kinds;
            // Set by hand to 2 to match the two kinds.
            leftAdapter.itemCount = kinds.size();
            leftAdapter.notifyDataSetChanged();
            // FocusScrollTask receives the same initPos and runs only after this method has
            // returned.
            leftAdapter.recyclerView.post(new FocusScrollTask(leftAdapter, initPos));

            // The first load is posted on the left list. When it runs, it takes the kind at index
            // 0 or 1 from the adapter and the current pageIndex, which is 0 on a new instance.
            this.kindLeftList.post(new Runnable() {
                @Override
                public void run() {
                    CyroToManager cyroToManager = CyroToManager.getInstance();
                    Context context = getContext();
                    VodKindAdapter adapter = kindLeftAdapter;
                    int pos = isHistory ? 1 : 0;
                    VODKind kind = null;
                    // If the list is missing or shorter than pos, the exception is swallowed and
                    // kind stays null. That null is passed to startLocalList unchanged.
                    try {
                        kind = adapter.kinds.get(pos);
                    } catch (Exception e) {
                    }
                    cyroToManager.startLocalList(context,
                            loadHandler,
                            kind,
                            pageIndex
                    );
                }
            });
        }

        // Every call returns the same cached view tree.
        return this.rootView;
    }

    @Override
    public final void onPause() {
        //fragment不可见生命周期
        super.onPause();
        MLog.d(DalreTixFragment.TAG, "onPause");

    }

    @Override
    public final void onResume() {
        //fragment可见生命周期
        super.onResume();
        MLog.d(DalreTixFragment.TAG, "onResume");

        // Reloads the current kind at the stored pageIndex on every resume. On first display this
        // runs in addition to the load posted in onCreateView. kindLeftAdapter must already exist
        // here.
        CyroToManager.getInstance().startLocalList(
                this.getContext(),
                this.loadHandler,
                this.kindLeftAdapter.getCurItem(),
                this.pageIndex
        );

        // After 400 ms the grid jumps back to its first item and takes focus. The adapter checks
        // skip this when the grid was detached after a clear (message 92), or the page destroyed.
        this.contentList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentList.getAdapter() != null && contentAdapter != null) {
                    contentList.scrollToPosition(0);
                    contentAdapter.setSelection(0);
                    contentList.requestFocus();
                }
            }
        }, 400);
    }

    @Override
    public final void onStart() {
        //fragment预备可见生命周期
        super.onStart();
        MLog.d(DalreTixFragment.TAG, "onStart");

    }

    /**
     * Teardown runs in this order: leave the page stack; cut each adapter's view and listener
     * references and drop the adapter; clear loadHandler's queue and back-reference; then clear
     * movieListener's back-reference. After this, anything that reads the adapter fields through
     * the fragment gets null.
     */
    @Override
    public final void execExDestroy() {
        //fragment正在销毁生命周期
        super.execExDestroy();
        MLog.d(DalreTixFragment.TAG, "execExDestroy");

        // Removes this fragment from the shared VodPageStack instance.
        VodPageStack.getInstance().remove(this);

        if (null != this.kindLeftAdapter) {
            this.kindLeftAdapter.recyclerView = null;
            this.kindLeftAdapter.itemListeners = null;
            this.kindLeftAdapter.cleanUpCurListeners();
            this.kindLeftAdapter = null;
        }

        if (null != this.kindRightAdapter) {
            this.kindRightAdapter.recyclerView = null;
            this.kindRightAdapter.listeners = null;
            this.kindRightAdapter.releaseListeners();
            this.kindRightAdapter = null;
        }

        if (null != this.contentAdapter) {
            this.contentAdapter.recyclerView = null;
            this.contentAdapter.itemListeners = null;
            this.contentAdapter.cleanUpCurListeners();
            this.contentAdapter = null;
        }

        if (null != this.loadHandler) {
            // removeCallbacksAndMessages(null) drops every queued message and runnable of this
            // handler, so a page or clear result already sent is not handled after teardown. The
            // null fragment then makes handleMessage ignore anything sent later.
            loadHandler.removeCallbacksAndMessages(null);
            this.loadHandler.fragment = null;
            this.loadHandler = null;
        }

        if (null != this.movieListener) {
            // With fragment null, each MovieListener callback returns at its first check.
            this.movieListener.fragment = null;
            this.movieListener = null;
        }
    }

    @Override
    public final void execExStop() {
        //fragment不可见生命周期
        super.execExStop();
        MLog.d(DalreTixFragment.TAG, "execExStop");

    }

    /**
     * Replaces any open progress dialog with a new one showing the given text. The dialog stays
     * until LoadHandler closes it on message 30 or 92, or the next showProgress call replaces it.
     */
    public final void showProgress(final String title) {
        //显示进度框
        if (null != this.progressDialog) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        this.progressDialog = ProgressDialog.show(getActivity(), "", title);
        // Not cancelable, so the user cannot dismiss it while a delete or clear is running.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(DalreTixFragment.TAG, "onActivityCreated");

    }

    /**
     * Receives results from CyroToManager on the looper of the thread that created it. what 30
     * delivers a page of movies and 92 reports a finished clear. The fragment is held in a plain
     * field that execExDestroy clears.
     */
    public static final class LoadHandler extends Handler {

        /**
         * Back-reference to the owning fragment. It is null after execExDestroy, and handleMessage
         * then does nothing.
         */
        public DalreTixFragment fragment;

        public LoadHandler(final DalreTixFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void handleMessage(Message message) {
            if (null == this.fragment) return;

            // Only what 33, 30 and 92 have cases; any other code has no effect.
            switch (message.what) {
                //提示信息
                case 33: {
                    Bundle bundle = message.getData();
                    if (null != bundle) {
                        String msgInfo = bundle.getString(this.fragment.getString(R.string.info_key));
                        int[] params = bundle.getIntArray(this.fragment.getString(R.string.toast_params_key));

                    }
                    break;
                }

                //影片列表加载完成
                case 30: {
                    // A page result closes the progress dialog whether or not it is showing, so a
                    // dialog from showProgress ends once a page arrives.
                    if (null != this.fragment.progressDialog) {
                        this.fragment.progressDialog.dismiss();
                        this.fragment.progressDialog = null;
                    }

                    Bundle bundle = message.getData();
                    if (null != bundle) {
                        if (null != this.fragment.contentAdapter) {
                            String key = this.fragment.getString(R.string.load_datas);
                            // movies is null when the bundle holds no list under this key; the
                            // item count below then becomes 0.
                            ArrayList<LocalMovie> movies = bundle.getParcelableArrayList(key);
                            MoviesPageAdapter adapter = this.fragment.contentAdapter;
                            // A clear (message 92) detached the grid's adapter; the new page
                            // attaches it again.
                            if (this.fragment.contentList.getAdapter() == null) {
                                this.fragment.contentList.setAdapter(adapter);
                            }
                            // The previous list is cleared in place before it is replaced, so any
                            // other holder of that same list object also sees it empty.
                            List<LocalMovie> oldMovies = adapter.movies;
                            if (null != oldMovies) {
                                oldMovies.clear();
                                adapter.movies = null;
                            }
                            adapter.movies = movies;
                            MLog.d("i", "loadDatas " + movies);
                            List<LocalMovie> newMovies = adapter.movies;
                            // A missing list counts as 0 items. The key handlers read itemCount to
                            // decide whether the grid can take focus.
                            adapter.itemCount = null == newMovies ? 0 : newMovies.size();
                            adapter.notifyDataSetChanged();
                            // LoadDatasTask is posted, so it runs only after this message has been
                            // handled.
                            adapter.recyclerView.post(new LoadDatasTask(adapter));

                            // Moves focus off an empty grid to the right pane. The checks require
                            // no items, a right pane that is not active and a blocked left pane;
                            // under the key handlers here, that combination is the state in which
                            // the grid holds focus. For example, a page that arrives with 0 movies
                            // while the grid is focused lands here, but one that arrives while the
                            // left list is focused does not.
                            if (this.fragment.contentAdapter.itemCount <= 0
                                    && this.fragment.kindRightRoot.getDescendantFocusability() != ViewGroup.FOCUS_AFTER_DESCENDANTS
                                    && this.fragment.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                                //没有数据,焦点切换到右侧
                                //切换到FOCUS_AFTER_DESCENDANTS
                                LocaleUtils.setFocusState(this.fragment.contentRoot, false, false);
                                // The grid pane is closed before the right pane is opened. The
                                // right root's descendant focusability is restored only in the
                                // posted runnable, after this message has been handled.
                                LocaleUtils.setFocusState(this.fragment.contentList, false, false);
                                this.fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                LocaleUtils.setFocusState(this.fragment.kindRightRoot, true, false);
                                LocaleUtils.setFocusState(this.fragment.kindRightList, true, true);
                                // FOCUS_AFTER_DESCENDANTS is restored on the right root before
                                // resumeFocusV asks the right adapter to take focus.
                                this.fragment.kindRightList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadHandler.this.fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                        LoadHandler.this.fragment.kindRightAdapter.resumeFocusV();
                                    }
                                });
                            }

                            Resources resources = this.fragment.getResources();

                            // The header is split at the current kind's name: the first name
                            // length + 1 characters get the big size and the rest the small size.
                            // For a name of length 3, end is 4, so characters 0 to 3 are big and
                            // those from 4 on are small. kindInfo must be present and at least end
                            // characters long, or SpannableString or setSpan throws.
                            String kindInfo = bundle.getString(this.fragment.getString(R.string.kind_info_key));
                            int end = this.fragment.kindLeftAdapter.getCurItem().getName().length() + 1;

                            SpannableString spannableString = new SpannableString(kindInfo);
                            spannableString.setSpan(new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.vod_main_kind_big_textsize)),
                                    0,
                                    end,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            );

                            spannableString.setSpan(new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.vod_main_kind_small_textsize)),
                                    end,
                                    spannableString.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            );

                            this.fragment.kindNameView.setText(spannableString);
                            // Shows the page info string as sent, read under a key taken from
                            // resources.
                            this.fragment.pageInfoView.setText(bundle.getString(resources.getString(R.string.page_info_key)));
                        }
                    }

                    // Runs for every message 30, even with no bundle or no adapter, so the key
                    // that started the load can page again.
                    this.fragment.movieListener.lastKeyCode = -1;
                    break;
                }

                //清空收藏/记录完成
                case 92: {
                    // The dialog is dismissed and dropped only while it is showing. A dialog that
                    // is not showing stays referenced until showProgress replaces it.
                    if (null != this.fragment.progressDialog) {
                        if (this.fragment.progressDialog.isShowing()) {
                            this.fragment.progressDialog.dismiss();
                            this.fragment.progressDialog = null;
                        }
                    }
                    // Only the grid's adapter is detached, and its count emptied, until message 30
                    // attaches it again; contentAdapter still holds it. The delayed scroll
                    // runnables skip their work while getAdapter() returns null.
                    this.fragment.contentList.setAdapter(null);
                    // With itemCount 0, EmptyListener does not move focus into the grid, and
                    // MovieListener's DOWN check treats the grid as a single row.
                    this.fragment.contentAdapter.itemCount = 0;
                    break;
                }
            }
        }

    }

    /**
     * Listener for the left kind list. Moving to a different kind, by focus or by click, sets
     * pageIndex to 0 and loads that kind's first page. DOWN on the last kind wraps to the first,
     * and RIGHT hands focus to the right pane.
     */
    public static final class KindListener implements VodItemListener {

        public DalreTixFragment fragment;

        public KindListener(final DalreTixFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemSelected(int position) {
            MLog.d(DalreTixFragment.TAG, String.format("PKind onItemSelected %d", position));
            if (null == this.fragment) return;
            // Landing on the kind that is already selected does nothing, so focus returning to it
            // does not reload.
            if (position != this.fragment.kindLeftAdapter.selectedIndex) {
                this.fragment.kindLeftAdapter.selectedIndex = position;
                VODKind kind = this.fragment.kindLeftAdapter.getCurItem();

                // The kind's UI page fields are set to -1 and 0 before its load. Until a load sets
                // a new total, MovieListener's last-page test compares pageIndex with 0 - 1 = -1,
                // which no page index equals.
                kind.setUiPageIndex(-1);
                kind.setUiPageTotalNum(0);
                this.fragment.pageIndex = 0;

                CyroToManager.getInstance().startLocalList(this.fragment.getContext(),
                        this.fragment.loadHandler,
                        kind,
                        this.fragment.pageIndex
                );
            }
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (null == this.fragment) return;
            //之前左侧一级项
            boolean oldLeft = this.fragment.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            // oldLeft is true when the left pane was blocked. In that case resumeFocusV runs
            // before the selection change and marketFocusV after it.
            if (oldLeft) {
                this.fragment.kindLeftAdapter.resumeFocusV();
            }

            // A click sets only selectedIndex and pageIndex before reloading; the kind's UI page
            // fields are left as they are, unlike in onItemSelected.
            if (position != this.fragment.kindLeftAdapter.selectedIndex) {
                this.fragment.kindLeftAdapter.selectedIndex = position;
                this.fragment.pageIndex = 0;

                CyroToManager.getInstance().startLocalList(this.fragment.getContext(),
                        this.fragment.loadHandler,
                        this.fragment.kindLeftAdapter.getCurItem(),
                        this.fragment.pageIndex
                );
            }

            if (oldLeft) {
                this.fragment.kindLeftAdapter.marketFocusV();
            }
        }

        @Override
        public final void onItemLongClick() {
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (null == this.fragment) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN: {

                    // Position 1 is the last of the two kinds, so DOWN there wraps to index 0.
                    // selectedIndex is set directly, the list scrolls to the top, and the posted
                    // runnable restores focus after the scroll request.
                    if (position == 1) {
                        this.fragment.kindLeftAdapter.selectedIndex = 0;
                        this.fragment.kindLeftList.scrollToPosition(0);
                        this.fragment.kindLeftList.post(new ResumeKindFocusSimpleRunnable(this));
                    }

                    break;
                }

                // The right list is built with one item, so this move normally happens. The left
                // pane is marked and blocked before the right root is opened, and
                // ResumeKindFocusHideRunnable, posted on contentList, finishes the move.
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    //如果有数据,切换焦点
                    if (fragment.kindRightAdapter.itemCount > 0) {
                        this.fragment.kindLeftAdapter.marketFocusV();
                        LocaleUtils.setFocusState(this.fragment.kindLeftRoot, false, false);
                        LocaleUtils.setFocusState(this.fragment.kindLeftList, false, false);
                        this.fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        LocaleUtils.setFocusState(this.fragment.kindRightRoot, true, false);
                        this.fragment.contentList.post(new ResumeKindFocusHideRunnable(this));
                        //不需要恢复左侧视图焦点!!!
                    }
                    break;
                }
            }
        }

    }

    /**
     * Listener for the right pane's single entry. A click asks whether to clear the current kind.
     * RIGHT or DOWN moves focus into the grid when it has items, and LEFT returns focus to the
     * left pane.
     */
    public static final class EmptyListener implements VodItemListener {

        public DalreTixFragment fragment;

        public EmptyListener(final DalreTixFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (null == this.fragment) return;
            // The message names the current kind. The confirm button runs EmptyClickListener,
            // which starts the clear.
            Dialog dialog = new AlertDialog.Builder(this.fragment.getActivity())
                    .setTitle(this.fragment.getString(R.string.tips))
                    .setMessage(this.fragment.getString(R.string.empty_movie_from_fav_history, this.fragment.kindLeftAdapter.getCurItem().getName()))
                    .setPositiveButton(R.string.empty_movie, new EmptyClickListener(this.fragment))
                    .setNegativeButton(R.string.cancel, new EmptyCancelListener())
                    .create();
            dialog.show();
        }

        @Override
        public final void onItemLongClick() {
        }

        @Override
        public final void onItemSelected(int position) {
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (null == this.fragment) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // Focus stays here when the grid is empty, for example after message 92 set
                    // itemCount to 0.
                    if (this.fragment.contentAdapter.itemCount > 0) {
                        //右侧到中间
                        LocaleUtils.setFocusState(this.fragment.kindRightRoot, false, false);
                        LocaleUtils.setFocusState(this.fragment.kindRightList, false, false);
                        // The right pane is closed before the grid root is opened.
                        // FocusContentRunnable then unblocks the grid's descendants and focuses
                        // item 0.
                        this.fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        LocaleUtils.setFocusState(this.fragment.contentRoot, true, false);
                        this.fragment.contentList.post(new FocusContentRunnable(this));
                    }
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    //左侧一级
                    this.fragment.kindRightAdapter.marketFocusV();
                    LocaleUtils.setFocusState(this.fragment.kindRightRoot, false, false);
                    LocaleUtils.setFocusState(this.fragment.kindRightList, false, false);
                    this.fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    LocaleUtils.setFocusState(this.fragment.kindLeftRoot, true, false);
                    this.fragment.kindLeftList.post(new ResumeKindFocusRunnable(this));
                    break;
                }
            }
        }

    }

    /**
     * Listener for the movie grid. It tracks the focused movie, opens details on click and offers
     * deletion on long press. On the D-pad it pages up and down or hands focus to the right pane,
     * and lastKeyCode limits paging to one pending load per key.
     */
    public static final class MovieListener implements VodItemListener {

        public DalreTixFragment fragment;

        /**
         * The last key that started a page load, or -1. The same key cannot page again until
         * message 30 or another key resets this, so holding a key loads one page at a time.
         */
        public int lastKeyCode;

        public MovieListener(final DalreTixFragment fragment) {
            this.fragment = fragment;
            this.lastKeyCode = -1;
        }

        @Override
        public final void onItemSelected(int position) {
            MLog.d(DalreTixFragment.TAG, String.format("movie onItemSelected %d", position));
            if (null == this.fragment) return;
            // DeleteClickListener later uses this index to pick the movie to delete.
            this.fragment.contentAdapter.focusedIndex = position;
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (null == this.fragment) return;

            MoviesPageAdapter adapter = this.fragment.contentAdapter;
            LocalMovie movieItem = null;
            // An index outside the list, or no list at all, leaves movieItem null, and the click
            // does nothing.
            try {
                movieItem = adapter.movies.get(position);
            } catch (Exception e) {
            }
            if (null != movieItem) {
                FragmentActivity fragmentActivity = this.fragment.getActivity();

                // Details open only when the host activity is a MainActivity. A Movie_list built
                // from the movie's name, id and picture is passed to MovieDetailsPage.newInstance.
                if (fragmentActivity instanceof MainActivity) {
                    Movie_list movieList = new Movie_list();
                    movieList.setName(movieItem.getName());
                    movieList.setVod_id(movieItem.getVod_id());
                    movieList.setVod_pic(movieItem.getVod_pic());
                    ((MainActivity) fragmentActivity).changeFragment(MovieDetailsPage.newInstance(this.fragment.getContext(), movieList));
                }
            }
        }

        @Override
        public final void onItemLongClick() {
            if (null == this.fragment) return;
            // The message names the current kind. The confirm button runs DeleteClickListener on
            // the movie at focusedIndex.
            Dialog dialog = new AlertDialog.Builder(this.fragment.getActivity())
                    .setTitle(this.fragment.getString(R.string.tips))
                    .setMessage(this.fragment.getString(R.string.del_movie_from_fav_history, this.fragment.kindLeftAdapter.getCurItem().getName()))
                    .setPositiveButton(R.string.del_movie, new DeleteClickListener(this.fragment))
                    .setNegativeButton(R.string.cancel, new DismissListener())
                    .create();
            dialog.show();
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (null == this.fragment) return;
            MLog.d(DalreTixFragment.TAG, String.format("Movie onItemKey cacheKeyCode=%d", this.lastKeyCode));

            CyroToManager cyroToManager = CyroToManager.getInstance();
            // Any key other than the one that started the pending page load cancels that load:
            // its page index step is undone and its key can page again.
            if (this.lastKeyCode != keyCode) {
                // cancelLocalList is called on every change of key, including when no load is
                // pending and lastKeyCode is -1.
                cyroToManager.cancelLocalList();
                if (this.lastKeyCode != -1) {
                    this.fragment.loadHandler.removeMessages(30);
                    // For example, DOWN on page 2 set pageIndex to 3; a LEFT pressed before that
                    // page arrives subtracts 1 and returns it to 2. A pending UP is undone by
                    // adding 1 instead.
                    this.fragment.pageIndex += this.lastKeyCode == KeyEvent.KEYCODE_DPAD_UP ? 1 : -1;
                    this.lastKeyCode = -1;
                }
            }

            switch (keyCode) {
                // Only the first row (positions 0 to 4) pages up, and not while an UP load is
                // still pending.
                case KeyEvent.KEYCODE_DPAD_UP: {
                    //每行5项,第一行向上翻页
                    if (position < 5 && this.lastKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
                        // Page 0 has nothing above it, so a first-page toast is shown at the top
                        // right instead of a load.
                        if (this.fragment.pageIndex == 0) {
                            final Resources resources = this.fragment.getResources();
                            float xOffset = resources.getDimension(R.dimen.vod_main_movie_first_page_tips_xoffset);
                            float yOffset = resources.getDimension(R.dimen.vod_main_movie_first_page_tips_yoffset);
                            float textSize = resources.getDimension(R.dimen.vod_main_movie_page_tips_textsize);
                            this.fragment.getActivity();
                            String tips = this.fragment.getString(R.string.first_page_tips);
                            AppMain.showToast(tips, Gravity.RIGHT | Gravity.TOP, (int) xOffset, (int) yOffset);

                        } else {
                            // The step is made before the load starts, so a cancel by another key
                            // can move it back by one.
                            this.fragment.pageIndex -= 1;

                            cyroToManager.startLocalList(this.fragment.getContext(),
                                    this.fragment.loadHandler,
                                    this.fragment.kindLeftAdapter.getCurItem(),
                                    this.fragment.pageIndex
                            );

                            // Recording UP blocks further UP pages until message 30 or a different
                            // key clears it. The grid is reset to item 0 100 ms later, unless a
                            // clear has detached it.
                            this.lastKeyCode = keyCode;
                            //翻页,中间列表UI滚动到第一项位置
                            this.fragment.contentList.postDelayed(new ResetContentScrollDelayedRunnable(this), 100);
                        }
                    }
                    break;
                }

                // DOWN pages from the second row onward, or from any position when the page holds
                // five items or fewer. With 8 items, DOWN at position 2 stays within the grid
                // while DOWN at position 6 pages; with 4 items, DOWN at position 2 pages.
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    //第一行且还有下一行时不翻页
                    if (position >= 5 || this.fragment.contentAdapter.itemCount <= 5) {
                        if (this.lastKeyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                            // The last page is getUiPageTotalNum() - 1, so with 3 pages DOWN on
                            // page 2 shows the last-page toast. After a kind change has set the
                            // total to 0, the comparison is with -1, and DOWN still loads.
                            if (this.fragment.pageIndex == this.fragment.kindLeftAdapter.getCurItem().getUiPageTotalNum() - 1) {
                                final Resources resources = this.fragment.getResources();
                                float xOffset = resources.getDimension(R.dimen.vod_main_movie_first_page_tips_xoffset);
                                float yOffset = resources.getDimension(R.dimen.vod_main_movie_first_page_tips_yoffset);
                                float textSize = resources.getDimension(R.dimen.vod_main_movie_page_tips_textsize);
                                this.fragment.getActivity();
                                String tips = this.fragment.getString(R.string.last_page_tips);
                                // Uses the same offsets as the first-page tip, anchored at the
                                // bottom right.
                                AppMain.showToast(tips, Gravity.RIGHT | Gravity.BOTTOM, (int) xOffset, (int) yOffset);

                            } else {
                                // As with UP, pageIndex moves before the load so that a cancel can
                                // step it back by one.
                                this.fragment.pageIndex += 1;

                                cyroToManager.startLocalList(this.fragment.getContext(),
                                        this.fragment.loadHandler,
                                        this.fragment.kindLeftAdapter.getCurItem(),
                                        this.fragment.pageIndex
                                );

                                // Recording DOWN blocks further DOWN pages until message 30 or
                                // another key clears it. The grid reset runs 100 ms later.
                                this.lastKeyCode = keyCode;
                                //翻页,中间列表UI滚动到第一项位置
                                this.fragment.contentList.postDelayed(new ResetContentScrollRunnable(this), 100);
                            }
                        }
                    }
                    break;
                }

                // Positions 0, 5, 10 and so on form the grid's left column. LEFT there closes the
                // grid and opens the right pane, and ResumeMenuFocusRunnable restores focus to its
                // entry.
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    //判断是否是最左侧一列
                    if (position % 5 == 0) {
                        LocaleUtils.setFocusState(this.fragment.contentRoot, false, false);
                        LocaleUtils.setFocusState(this.fragment.contentList, false, false);
                        this.fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        LocaleUtils.setFocusState(this.fragment.kindRightRoot, true, false);
                        LocaleUtils.setFocusState(this.fragment.kindRightList, true, true);
                        this.fragment.kindRightList.post(new ResumeMenuFocusRunnable(this));
                    }
                    break;
                }
            }
        }

    }

}
