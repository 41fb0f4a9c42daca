/*
 * Drives a remote-controlled video-on-demand browsing screen with a left kind list, a right kind
 * list and a five-column movie grid. The user moves between these panels with D-pad keys, touch
 * gestures and a filter menu. Listeners and gestures ask the VodLoader singleton to stop running
 * loads and start new ones, passing it the MessageHandler and reply code 3. handleMessage then
 * applies results by what code: 1 and 2 fill the kind lists, 3 fills the grid, 5 starts a
 * first-page load for selectedKind, 23 fills the filter panel, and 60 jumps to a page. Focus moves
 * by switching each panel root's descendant focusability, and the root left at
 * FOCUS_AFTER_DESCENDANTS marks the active panel, which onResume restores. selectedKind, subKind,
 * kindInfo and filterPanel are shared state that several listeners read and overwrite, and
 * execExDestroy cuts the back-references between the fragment and its helpers.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.bumptech.glide.Glide;
import com.vellanex.data.db.GoVODKindDao;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.skygo.MainActivity;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import base.BaseFragment;
import app.ui.focus.VodPageStack;
import app.ui.focus.RecyclerGestureController;
import app.utils.ViewUtils;
import app.db.DatabaseManager;
import app.listeners.AdapterItemListener;
import app.ui.LeftKindAdapter;
import app.ui.LeftKindSelectTask;
import app.ui.MovieAdapter3;
import app.ui.RightKindAdapter;
import app.ui.RightKindSelectTask;
import app.ui.YearAdapter;
import app.ui2.MainMenuWindow;
import app.ui2.MovieItemDecoration;
import app.ui2.PageJumpDialog;
import app.ui2.VodFilterPopup;
import cyroto.VodLoader;

public class VodMainFragment extends BaseFragment {
    public static final String TAG = VodMainFragment.class.getSimpleName();
    /**
     * Wraps this fragment; execExDestroy empties the wrapper and then drops it.
     */
    public FragmentRef fragmentRef;

    /**
     * Inflated only once and then kept, so when onCreateView runs again for the same instance it
     * reuses this tree, and the null-guarded lookups below do not find the views again.
     */
    public View rootView;

    public FrameLayout leftKindRoot;
    public FrameLayout rightKindRoot;
    public RelativeLayout sortView;
    public FrameLayout contentRoot;
    public TextView kindText;
    public TextView pageText;
    public TextView tipsText;

    public RecyclerView leftKindList;
    public RecyclerView rightKindList;
    public RecyclerView contentList;
    public LeftKindAdapter leftKindAdapter;
    public RightKindAdapter rightKindAdapter;
    public MovieAdapter3 contentAdapter;
    /**
     * Gesture controller on the grid: swipes request pages and a tap opens the filter menu.
     */
    public FlingListener flingListener;

    /**
     * Children of the kind last picked in the right list, read from the database by parent id;
     * subKind holds its first entry.
     */
    public List<GoVODKind> subKinds = new ArrayList<>();

    public MainMenuWindow menuPopup;
    /**
     * While set, message 5 takes the kind from its filterKind, and every page load passes its
     * selectedId as key; it is dismissed and cleared when another right-list kind is chosen.
     */
    public VodFilterPopup filterPanel;
    public VodLoader playbackManager;
    /**
     * Label text from the last message 3. It is split at '|' for the header's two text sizes and
     * for looking the kind up again by name.
     */
    public String kindInfo;
    public ContentListener contentListener;
    public LeftKindListener leftKindListener;
    public RightKindListener rightKindListener;
    public MessageHandler handler;
    /**
     * Kind the grid is showing; page loads, page jumps and the page label all read it, including
     * its currentPage and pageCount.
     */
    public GoVODKind selectedKind;
    /**
     * First child of the current kind; when the header changes focus, its parentId picks the kind
     * to reload.
     */
    public GoVODKind subKind;
    public RelativeLayout loadingView;

    public ImageView startImage;
    public TextView feedText;
    public TextView favText;
    public TextView searchText;
    /**
     * Set from outside; while it is null the fav and search buttons do nothing.
     */
    public FragmentSwitcher switcher;
    /**
     * At most one jump dialog is kept; it is dismissed and cleared either before a new one is
     * shown or when message 60 arrives.
     */
    public PageJumpDialog jumpDialog;

    public interface FragmentSwitcher {
        void switchFragment(Fragment fragment);
    }

    public static final class FragmentRef {
        public VodMainFragment fragment;

        public FragmentRef(VodMainFragment fragment) {
            this.fragment = fragment;
        }
    }

    public VodMainFragment() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        {
            // The handler and the three listeners are built once per fragment instance rather than
            // per view, so onResume and onPause add and remove the very same objects.
            handler = new MessageHandler(this);
            rightKindListener = new RightKindListener(this);
            contentListener = new ContentListener(this);
            leftKindListener = new LeftKindListener(this);
        }

        List<int[]> filterPids = new ArrayList<>();

        playbackManager = VodLoader.getInstance();
        Resources resources = getResources();
        {
            resources.getDimension(R.dimen.main_movie_item_height);
            resources.getDimension(R.dimen.main_movie_bottom_offset);
            resources.getDimension(R.dimen.main_movie_left_offset);
        }
        fragmentRef = new FragmentRef(VodMainFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.d(TAG, "onCreateView");
        FragmentActivity activity = getActivity();
        // onCreateView can run more than once for this instance; each null check keeps the view
        // found the first time, together with the adapters and listeners already attached to it.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.go_main_fragment, container, false);
        }
        if(leftKindRoot == null) {
            leftKindRoot = rootView.findViewById(R.id.main_kind_l_root);
        }
        if(rightKindRoot == null) {
            rightKindRoot = rootView.findViewById(R.id.main_kind_r_root);
        }
        if(sortView == null) {
            sortView = rootView.findViewById(R.id.main_content_sort_v);
        }
        if(contentRoot == null) {
            contentRoot = rootView.findViewById(R.id.main_content_root);
        }
        if(kindText == null) {
            kindText = rootView.findViewById(R.id.main_content_kind_v);
        }
        if(pageText == null) {
            pageText = rootView.findViewById(R.id.main_content_page_v);
        }
        if(tipsText == null) {
            tipsText = rootView.findViewById(R.id.main_tips_v);
        }
        AVLoadingIndicatorView loadingIndicator = rootView.findViewById(R.id.avi);
        loadingView = rootView.findViewById(R.id.loading_v);
        startImage = rootView.findViewById(R.id.start_v);
        feedText = rootView.findViewById(R.id.form_feed);
        favText = rootView.findViewById(R.id.fav_v);
        searchText = rootView.findViewById(R.id.search_v);

        com.blankj.utilcode.util.e_2 spUtils = com.blankj.utilcode.util.e_2.c("start_bg");
        spUtils.a.getString("vodbg", "");

        // Glide loads the path stored under the vodbg key into startImage.
        Glide.with(this).load(spUtils.a.getString("vodbg", "")).i(R.color.colorBlack).g(y1.l_2.e).into(startImage);

        // A dialog still open is dismissed before a new one is built for the current selectedKind.
        // The dialog gets the handler, and message 60 loads the chosen page and closes it.
        feedText.setOnClickListener( v -> {

            if (jumpDialog != null) {
                jumpDialog.dismiss();
                jumpDialog = null;
            }
            jumpDialog = new PageJumpDialog(requireContext(), selectedKind, handler);
            jumpDialog.show();
        });

        // Both buttons replace this screen through switcher with a fresh fragment each time.
        favText.setOnClickListener( v -> {
            if (switcher != null) {
                switcher.switchFragment(new DalreTixFragment());
            }

        });

        searchText.setOnClickListener( v -> {
            if (switcher != null) {
                switcher.switchFragment(new VodSearchFragment());
            }

        });

        // The tips text opens the same menu as the MENU key and a tap on the grid.
        tipsText.setOnClickListener( v -> {
            showFilterMenu();
        });

        //处理左右列表
        if(leftKindList == null) {
            leftKindList = rootView.findViewById(R.id.main_kind_l_list);
            android.support.v4.media.b_2.m( 1, leftKindList);
        }
        if(rightKindList == null) {
            rightKindList = rootView.findViewById(R.id.main_kind_r_list);
            android.support.v4.media.b_2.m( 1, rightKindList);
        }

        // Records whether the grid was looked up just now, so the scroll listener below is added
        // only once and does not stack up when the view is created again.
        boolean listCreated = contentList == null;
        if(contentList == null) {
            contentList = rootView.findViewById(R.id.main_content_list);
            // ContentListener treats contentAdapter.spanCount as the row width when it tests for
            // the first row and the left column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 5);
            contentList.setLayoutManager(gridLayoutManager);
            MovieItemDecoration itemDecoration = new MovieItemDecoration(getContext());
            contentList.g(itemDecoration);
        }
        contentList.setAnimation(null);

        if(leftKindAdapter == null) {
            leftKindList.setAdapter(leftKindAdapter = new LeftKindAdapter(leftKindList));
        }
        if(rightKindAdapter == null) {
            rightKindList.setAdapter(rightKindAdapter = new RightKindAdapter(rightKindList));
        }
        if(contentAdapter == null) {
            contentList.setAdapter(contentAdapter = new MovieAdapter3(contentList));
            // The grid starts with focus locked; a kind list's right key unlocks it before moving
            // focus in, and the grid's up and left edges unlock it before focus leaves.
            contentAdapter.setFocusLocked(true);
        }
        if(flingListener == null) {
            flingListener = new FlingListener(this, contentList);
        }

        // kindInfo is the full label from the last message 3. The kind is looked up by the name
        // before its first '|', the whole label when it has none. Running loads are stopped first
        // so their late results cannot overwrite the reload. The what-code 3 routes the reply to
        // the grid handler.
        kindText.setOnClickListener(v -> {
            {
                VodLoader vodInstance = VodLoader.getInstance();
                vodInstance.stopServerMovies();
                vodInstance.stopInitKindMovies();
            }

            {
                DatabaseManager dbInstance = DatabaseManager.getInstance();
                // Needs a message 3 to have arrived already, because kindInfo is only assigned
                // there.
                String name = kindInfo.split("\\|")[0];
                na.h_2 queryBuilder = dbInstance.database.daoSession.getGoVODKindDao().queryBuilder();
                na.j_2 condition = GoVODKindDao.Properties.Name.a(name);
                queryBuilder.a.a(condition, new na.j_2[0]);
                // The matched kind becomes selectedKind, so later page loads and page jumps use it
                // too.
                selectedKind = (GoVODKind) queryBuilder.h();
            }

            {
                VodLoader vodInstance = VodLoader.getInstance();
                vodInstance.startInitKindMovies(selectedKind, getContext(), handler, 3, " ");
            }
        });

        // hasFocus is not checked, so this runs on both gaining and losing focus; each time it
        // stops running loads and reloads the parent of subKind into the grid.
        kindText.setOnFocusChangeListener((v, hasFocus) -> {
            {
                VodLoader vodInstance = VodLoader.getInstance();
                vodInstance.stopServerMovies();
                vodInstance.stopInitKindMovies();
            }

            {
                DatabaseManager dbInstance = DatabaseManager.getInstance();
                // Needs subKind to be set by a message 2 or a right-list pick; its parent's movies
                // go back into the grid.
                selectedKind = dbInstance.findKindById(subKind.parentId);
            }

            {
                VodLoader vodInstance = VodLoader.getInstance();
                vodInstance.startInitKindMovies(selectedKind, getContext(), handler, 3, " ");
            }
            kindText.setTextColor(getResources().getColor(R.color.vod_main_kind_text_color));

        });

        // Returns false for every key, so the normal key handling and focus search still run after
        // this.
        kindText.setOnKeyListener((v, keyCode, event) -> {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Opens the sort area to focus and moves focus there. The white text
                        // colour is posted so it is applied after the focus changes this key
                        // causes.
                        sortView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                        ViewUtils.setFocusState(sortView, true, false);
                        ViewUtils.setFocusState(kindText, false, false);

                        rootView.post( () -> {
                            kindText.setTextColor( getResources().getColor(R.color.colorWhite));
                        });
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Leaves the header for the grid. The header gets its normal colour back,
                        // and the first movie is selected once the queued layout work has run.
                        ViewUtils.setFocusState(kindText, false, false);
                        ViewUtils.setFocusState(contentList, true, false);

                        kindText.setTextColor( getResources().getColor( R.color.vod_main_kind_text_color));
                        rootView.post( () -> {
                            contentAdapter.setSelection(0);
                        });
                    }
                    break;
            }
            return false;
        });

        // Added only when the grid view was created in this call, for the reason given at
        // listCreated.
        if (listCreated) contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                MLog.d(TAG, "newState selIndex=" + newState);
                // When scrolling settles, the remembered selectedPos is applied again, but only
                // while the grid itself is focused and lets its children take focus; this puts
                // focus back on the item that was scrolled to.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    android.support.v4.media.b_2.o(android.support.v4.media.b_2.i("IDLE selIndex="), contentAdapter.selectedPos, TAG);
                    if(contentList.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS && contentList.isFocused()) {
                        contentAdapter.setSelection(contentAdapter.selectedPos);
                    }
                }

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Added here and removed in onPause, so no item callbacks arrive while the fragment is
        // paused. LeftKindListener goes on the right-kind adapter and RightKindListener on the
        // left-kind adapter, and each class is written against the adapter it is given.
        if (contentAdapter != null) {
            contentAdapter.addRvItemListener(contentListener);
        }
        if (rightKindAdapter != null) {
            rightKindAdapter.addRvItemListener(leftKindListener);
        }
        if (leftKindAdapter != null) {
            leftKindAdapter.addRvItemListener(rightKindListener);
        }

        // Finds the active panel by testing content, then right, then left for
        // FOCUS_AFTER_DESCENDANTS, and restores its remembered selection in a posted task; an
        // empty list is skipped.
        if (contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            int count = contentAdapter != null ? contentAdapter.itemCount : 0;
            if (count > 0) {
                contentList.post(new Runnable() {
                    @Override
                    public void run() {
                        contentAdapter.setSelection(contentAdapter.selectedPos);
                    }
                });
            }
        } else if (rightKindRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            int count = rightKindAdapter != null ? rightKindAdapter.itemCount : 0;
            if (count > 0) {
                rightKindList.post(new Runnable() {
                    @Override
                    public void run() {
                        rightKindAdapter.setSelection(rightKindAdapter.selectedPos);
                    }
                });
            }
        } else if (leftKindRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            int count = leftKindAdapter != null ? leftKindAdapter.itemCount : 0;
            if (count > 0) {
                rightKindList.post(new Runnable() {
                    @Override
                    public void run() {
                        leftKindAdapter.setSelection(leftKindAdapter.selectedPos);
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
        // Removes exactly the objects added in onResume.
        if (contentAdapter != null) {
            contentAdapter.delVodKindListener(contentListener);
        }
        if (rightKindAdapter != null) {
            rightKindAdapter.delVodKindListener(leftKindListener);
        }
        if (leftKindAdapter != null) {
            leftKindAdapter.delVodKindListener(rightKindListener);
        }
    }

    @Override
    public void execExStop() {
        super.execExStop();
        MLog.d(TAG, "execExStop");
    }

    @Override
    public void execExDestroy() {
        super.execExDestroy();
        MLog.d(TAG, "execExDestroy");
        // Takes this fragment out of the page stack before tearing down its helpers.
        VodPageStack.getInstance().remove(this);
        if (fragmentRef != null) {
            fragmentRef.fragment = null;
            fragmentRef = null;
        }
        // Both kinds of load this screen starts through the loader are stopped before the
        // reference to the loader is dropped.
        playbackManager.stopInitKindMovies();
        playbackManager.stopServerMovies();
        playbackManager = null;

        // Unlinks the menu window from the activity and fragment, and also unlinks its listener
        // from the window, so neither side keeps the other.
        if (menuPopup != null) {
            menuPopup.activity = null;
            menuPopup.fragment = null;
            if (menuPopup.menuListener != null) {
                menuPopup.menuListener.window = null;
                menuPopup.menuListener = null;
            }
            menuPopup = null;
        }
        {
            // Each adapter loses its list and host references before release, and the field is
            // nulled so later code sees no adapter.
            if (leftKindAdapter != null) {
                leftKindAdapter.recyclerView = null;
                leftKindAdapter.host = null;
                leftKindAdapter.release();
                leftKindAdapter = null;
            }
            if (rightKindAdapter != null) {
                rightKindAdapter.recyclerView = null;
                rightKindAdapter.host = null;
                rightKindAdapter.release();
                rightKindAdapter = null;
            }
        }

        if (flingListener != null) {
            flingListener.release();
            flingListener = null;
        }
        if (handler != null) {
            // Removes pending messages, such as a message 5 queued by a kind change. Nulling its
            // fragment makes handleMessage's null check ignore anything that still arrives.
            handler.removeCallbacksAndMessages(null);
            handler.fragment = null;
            handler = null;
        }
    }

    /**
     * The menu window is built on the first call and reused; every call shows it centred over
     * rootView.
     */
    public final void showFilterMenu() {
        if(menuPopup == null) {
            menuPopup = new MainMenuWindow(this);
        }
        menuPopup.popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * The filter panel counts as active whenever it exists; it is not checked for being on screen.
     */
    public final boolean hasFilterPanel() {
        return filterPanel != null;
    }

    /**
     * Touch gestures on the grid. Swiping down or up requests a page with the same arguments as
     * the matching D-pad key, a tap opens the menu, and a long press does nothing.
     */
    public static final class FlingListener extends RecyclerGestureController {
        public VodMainFragment fragment;
        public FlingListener(VodMainFragment fragment, RecyclerView recyclerView) {
            super(recyclerView);
            this.fragment = fragment;
        }

        @Override
        public void release() {
            super.release();
            this.fragment = null;
        }

        @Override
        public void onSwipeDown() {
            VodLoader vodInstance = VodLoader.getInstance();
            vodInstance.getInstance();
            // Stops any running server or page load, so that a late reply cannot replace the page
            // asked for here.
            vodInstance.stopServerMovies();
            vodInstance.stopPageMovies();
            // Nothing is requested until some kind has been chosen.
            if (fragment.selectedKind != null) {
                String key = "";
                if (fragment.hasFilterPanel()) {
                    // With a filter panel its selectedId is sent as key, otherwise an empty
                    // string, so swiping keeps the active filter.
                    key = fragment.filterPanel.selectedId;
                }
                Context context = fragment.getContext();
                // The third argument is false here and on the down key, and true on a swipe up and
                // the up key.
                vodInstance.startPageMovies(fragment.selectedKind, context, false, false, fragment.handler, 3, key);
            }
        }

        @Override
        public void onSwipeUp() {
            MLog.d(TAG, "onSwipeUp");
            VodLoader vodInstance = VodLoader.getInstance();
            vodInstance.stopServerMovies();
            vodInstance.stopPageMovies();
            // Same guard and key rule as a swipe down; only the third argument differs.
            if (fragment.selectedKind != null) {
                String pid = "";
                if (fragment.hasFilterPanel()) pid = fragment.filterPanel.selectedId;
                Context context = fragment.getContext();
                vodInstance.startPageMovies(fragment.selectedKind, context, true, false, fragment.handler, 3, pid);
            }
        }

        @Override
        public void onTapView(View view) {
            fragment.showFilterMenu();
        }

        @Override
        public void onLongPressView(View view) {

        }
    }

    /**
     * Handles grid items. A selection records the position and a click opens details. Keys at the
     * grid's edges either request a page or hand focus to the header or the left kind list.
     */
    public static final class ContentListener implements AdapterItemListener {
        public VodMainFragment fragment;
        /**
         * Direction of the last key that started a page load, or -1 for none. A repeat of that key
         * starts nothing until message 3 resets it to -1, so holding a key asks for one page at a
         * time.
         */
        public int lastKeyCode;

        public ContentListener(VodMainFragment fragment) {
            this.fragment = fragment;
            lastKeyCode = -1;
        }

        @Override
        public void onItemSelected(View view, int position) {
            if(fragment == null) {
                return;
            }
            // Kept so onResume and the scroll listener can put focus back on this item later.
            fragment.contentAdapter.selectedPos = position;
        }

        @Override
        public void onItemClick(View view, int position) {
            if(fragment == null) {
                return;
            }
            GoVODMovie movie = null;
            // A position outside the list leaves movie null, and the click then does nothing.
            try {
                movie = fragment.contentAdapter.movies.get(position);
            } catch (Exception e) {
            }
            if(movie != null) {
                FragmentActivity activity = fragment.getActivity();
                // Details open only when the host is a MainActivity; any other host ignores the
                // click.
                if (activity instanceof MainActivity) {
                    ((MainActivity)activity).changeFragment(MovieDetailsFragment.newInstance(fragment.getContext(), movie));
                }
            }
        }

        @Override
        public void onItemKeyCode(View view, int position, KeyEvent event, int keyCode) {
            if(fragment == null) {
                return;
            }
            VodLoader vodInstance = VodLoader.getInstance();
            // A key in a new direction stops the load the previous key started; repeats of the
            // same key leave it running.
            if (lastKeyCode != keyCode) {
                vodInstance.stopServerMovies();
                vodInstance.stopPageMovies();
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Acts only on the first row and not while an up-load is pending. With a span
                    // count of 5, for example, that means positions 0 to 4.
                    if( (position < fragment.contentAdapter.spanCount) && (lastKeyCode != KeyEvent.KEYCODE_DPAD_UP)) {
                        // On page 0 there is nothing above, so focus is unlocked and moves to the
                        // feed button. Otherwise a page load starts with the third argument true,
                        // and the feed button is kept unfocused.
                        if(fragment.selectedKind.currentPage == 0) {
                            fragment.contentAdapter.setFocusLocked(false);
                            fragment.contentAdapter.refreshFocus();

                            ViewUtils.setFocusState(fragment.feedText, true, true);
                        } else {
                            String key = "";
                            if (fragment.hasFilterPanel()) key = fragment.filterPanel.selectedId;
                            Context context = fragment.getContext();
                            vodInstance.startPageMovies(fragment.selectedKind, context, true, false, fragment.handler, 3, key);
                            lastKeyCode = keyCode;
                            ViewUtils.setFocusState(fragment.feedText, false, false);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // 首行且还有下一行时不翻页
                    if ((position >= fragment.contentAdapter.spanCount || fragment.contentAdapter.spanCount >= fragment.contentAdapter.itemCount)
                            && lastKeyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                        // lastKeyCode is set only when a load really starts, so a press without a
                        // kind does not block the next one.
                        if (fragment.selectedKind != null) {
                            String key = "";
                            if (fragment.hasFilterPanel()) key = fragment.filterPanel.selectedId;
                            Context context = fragment.getContext();
                            vodInstance.startPageMovies(fragment.selectedKind, context, false, false, fragment.handler, 3, key);
                            lastKeyCode = keyCode;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Leftmost column, for example positions 0, 5 and 10 with a span count of 5:
                    // focus leaves the grid for the left kind list.
                    if ((position % fragment.contentAdapter.spanCount == 0)) {
                        fragment.contentAdapter.setFocusLocked(false);
                        fragment.contentAdapter.refreshFocus();
                        ViewUtils.setFocusState(fragment.contentRoot, false, false);
                        ViewUtils.setFocusState(fragment.contentList, false, false);
                        // Blocking the grid's children keeps focus from falling back into it. The
                        // left root is opened only in a posted task after this key is handled, and
                        // the selected left row is then recoloured and focused by hand.
                        fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocusState(fragment.leftKindRoot, true, false);
                        ViewUtils.setFocusState(fragment.leftKindList, true, true);
                        fragment.leftKindList.post(() -> {
                            fragment.leftKindRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            LeftKindAdapter adapter = fragment.leftKindAdapter;
                            LeftKindAdapter.KindHolder holder = (LeftKindAdapter.KindHolder) adapter.recyclerView.H(adapter.selectedPos);
                            // When no holder comes back, nothing is highlighted and the root stays
                            // open.
                            if (holder != null) {
                                holder.textView.setTextColor(adapter.textColor);
                                holder.handleFocus(true);
                            }
                        });
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    fragment.showFilterMenu();
                    break;
            }
        }

    }

    /**
     * Listens to the right-kind adapter, as onResume attaches it there. Picking a kind loads its
     * children and its first page. Keys move focus into the grid or over to the left list.
     */
    public static final class LeftKindListener implements AdapterItemListener {
        public VodMainFragment fragment;
        public LeftKindListener(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(View view, int position) {
            MLog.d(TAG, "CKind onItemSelected " + position);
            if(fragment == null) {
                return;
            }
            // Acts only when the position changes, so selecting the current kind again does not
            // restart its load.
            if(position != fragment.rightKindAdapter.selectedPos) {
                {
                    VodLoader vodInstance = VodLoader.getInstance();
                    vodInstance.stopServerMovies();
                    vodInstance.stopInitKindMovies();
                }

                fragment.rightKindAdapter.selectedPos = position;
                fragment.selectedKind = fragment.rightKindAdapter.getKindAt(position);
                // Replaced from the database on every change. When the new kind has no children,
                // subKind keeps its previous value.
                fragment.subKinds = DatabaseManager.getInstance().listKindsByPid(fragment.selectedKind.kindId);
                if (!fragment.subKinds.isEmpty()) {
                    fragment.subKind = fragment.subKinds.get(0);
                }
                // The panel belongs to the previous kind and is dismissed and emptied. If it
                // stayed, message 5 would load its filterKind instead of the kind just picked.
                if(fragment.filterPanel != null) {
                    fragment.filterPanel.dismiss();
                    fragment.filterPanel.host = null;
                    fragment.filterPanel.popup = null;
                    fragment.filterPanel.categoryList = null;
                    fragment.filterPanel.categoryRoot = null;
                    fragment.filterPanel = null;
                }

                // Loading goes through message 5 via Utils.sendMsg with 100L, and handleMessage
                // then starts the first-page load for selectedKind.
                Utils.sendMsg(fragment.handler, 5, 100L);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            if (fragment == null) return;

            // isClick is true when the right list was not accepting focus, as when a row is
            // touched while another panel is active. resumeFocusV is then called before the change
            // and marketFocusV after it.
            boolean isClick = fragment.rightKindRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if (isClick) fragment.rightKindAdapter.resumeFocusV();

            if(position != fragment.rightKindAdapter.selectedPos) {
                {
                    VodLoader vodInstance = VodLoader.getInstance();
                    vodInstance.stopServerMovies();
                    vodInstance.stopInitKindMovies();
                }

                fragment.rightKindAdapter.selectedPos = position;
                fragment.selectedKind = fragment.rightKindAdapter.getKindAt(position);
                fragment.subKinds = DatabaseManager.getInstance().listKindsByPid(fragment.selectedKind.kindId);
                if (!fragment.subKinds.isEmpty()) {
                    fragment.subKind = fragment.subKinds.get(0);
                }
                // 切换分类时关闭筛选弹窗
                if(fragment.filterPanel != null) {
                    fragment.filterPanel.dismiss();
                    fragment.filterPanel.host = null;
                    fragment.filterPanel.popup = null;
                    fragment.filterPanel.categoryList = null;
                    fragment.filterPanel.categoryRoot = null;
                    fragment.filterPanel = null;
                }

                Utils.sendMsg(fragment.handler, 5, 100L);
            }
            if(isClick) fragment.rightKindAdapter.marketFocusV();
        }

        @Override
        public void onItemKeyCode(View view, int index, KeyEvent event, int keyCode) {
            if(fragment == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    MovieAdapter3 adapter = fragment.contentAdapter;
                    // Focus moves to the grid only when it has movies. The grid root is opened in
                    // a posted task, which then selects the first item.
                    if (adapter.itemCount > 0) {
                        adapter.setFocusLocked(false);
                        fragment.rightKindAdapter.marketFocusV();
                        ViewUtils.setFocusState(fragment.rightKindRoot, false, false);
                        ViewUtils.setFocusState(fragment.rightKindList, false, false);
                        fragment.rightKindRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocusState(fragment.contentRoot, true, false);
                        ViewUtils.setFocusState(fragment.contentList, true, true);
                        fragment.contentList.post(() -> {
                            fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            fragment.contentAdapter.setSelection(0);
                        });
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Closes the right list and opens the left root in a posted task, where
                    // resumeFocusV restores its selected row.
                    fragment.rightKindAdapter.marketFocusV();
                    ViewUtils.setFocusState(fragment.rightKindRoot, false, false);
                    ViewUtils.setFocusState(fragment.rightKindList, false, false);
                    fragment.rightKindRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.setFocusState(fragment.leftKindRoot, true, false);
                    fragment.leftKindList.post(() -> {
                        fragment.leftKindRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        fragment.leftKindAdapter.resumeFocusV();
                    });
                    break;
                case KeyEvent.KEYCODE_MENU:
                    fragment.showFilterMenu();
                    break;
            }
        }

    }

    /**
     * Listens to the left-kind adapter. Choosing a kind loads it straight into the grid with key "
     * ", without message 5 or any filter key. The right key moves into the grid.
     */
    public static final class RightKindListener implements AdapterItemListener {
        public VodMainFragment fragment;
        public RightKindListener(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(View view, int position) {
            MLog.d(TAG, String.format("PKind onItemSelected %d", position));
            if(fragment == null) {
                return;
            }
            // Acts only when the left selection really changes.
            if(position != fragment.leftKindAdapter.selectedPos) {
                {
                    VodLoader vodInstance = VodLoader.getInstance();
                    vodInstance.stopServerMovies();
                    vodInstance.stopInitKindMovies();
                }

                // The previously selected row is set back to white before selectedPos moves to the
                // new one.
                LeftKindAdapter.KindHolder holder = (LeftKindAdapter.KindHolder) fragment.leftKindAdapter.recyclerView.H(fragment.leftKindAdapter.selectedPos);
                if (holder != null) {
                    holder.textView.setTextColor(Color.WHITE);
                }
                fragment.leftKindAdapter.selectedPos = position;
                fragment.leftKindAdapter.marketFocusV();
                fragment.selectedKind = fragment.leftKindAdapter.getSelectedKind();
                // Results come back as message 3, which fills the grid and the header.
                VodLoader.getInstance().startInitKindMovies(fragment.leftKindAdapter.getSelectedKind(), fragment.getContext(), fragment.handler, 3, " ");
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            if(fragment == null) {
                return;
            }
            // Same click handling as the right list: resumeFocusV before the change and
            // marketFocusV after it, only when the left root was blocking focus.
            boolean isClick = fragment.leftKindRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if (isClick) fragment.leftKindAdapter.resumeFocusV();

            if(position != fragment.leftKindAdapter.selectedPos) {
                {
                    VodLoader vodInstance = VodLoader.getInstance();
                    vodInstance.stopServerMovies();
                    vodInstance.stopInitKindMovies();
                }

                fragment.leftKindAdapter.selectedPos = position;
                fragment.selectedKind = fragment.leftKindAdapter.getSelectedKind();
                VodLoader.getInstance().startInitKindMovies(fragment.leftKindAdapter.getSelectedKind(), fragment.getContext(), fragment.handler, 3, " ");
                ViewUtils.setFocusState(fragment.contentList, false, false);
            }
            if(isClick) fragment.leftKindAdapter.marketFocusV();
        }

        @Override
        public void onItemKeyCode(View view, int index, KeyEvent event, int keyCode) {
            if(fragment == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    MovieAdapter3 adapter = fragment.contentAdapter;
                    // Same hand-off to the grid as the right list's right key, starting from the
                    // left root.
                    if (adapter.itemCount > 0) {
                        adapter.setFocusLocked(false);
                        fragment.leftKindAdapter.marketFocusV();
                        ViewUtils.setFocusState(fragment.leftKindRoot, false, false);
                        ViewUtils.setFocusState(fragment.leftKindList, false, false);
                        fragment.leftKindRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocusState(fragment.contentRoot, true, false);
                        ViewUtils.setFocusState(fragment.contentList, true, true);
                        fragment.contentList.post( new Runnable() {
                            @Override
                            public void run() {
                                fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                fragment.contentAdapter.setSelection(0);
                            }
                        });
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    fragment.showFilterMenu();
                    break;
            }
        }

    }

    /**
     * Created in onCreate, so it handles messages on the main thread. The what code picks the
     * action, and every case reads the fragment through the field that execExDestroy clears.
     */
    public static final class MessageHandler extends Handler {
        public VodMainFragment fragment;
        public MessageHandler(VodMainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if(fragment == null) {
                return;
            }
            switch (msg.what) {
                // Left kind list data arrived. The list is replaced, the posted select task
                // applies the selection after layout, and the first kind is loaded through message
                // 5.
                case 1:
                    Bundle bundle = msg.getData();
                    if(bundle != null) {
                        if(fragment.leftKindAdapter != null) {
                            LeftKindAdapter adapter = fragment.leftKindAdapter;
                            List<GoVODKind> datas = bundle.getParcelableArrayList(fragment.getString(R.string.load_datas));
                            // The old list is emptied before being replaced; a null list from the
                            // bundle gives a count of 0.
                            if (adapter.kinds != null) {
                                adapter.kinds.clear();
                                adapter.kinds = null;
                            }
                            adapter.kinds = datas;
                            adapter.itemCount = datas == null ? 0 : datas.size();
                            adapter.notifyDataSetChanged();
                            adapter.recyclerView.post(new LeftKindSelectTask(adapter));
                            if(fragment.leftKindAdapter.itemCount > 0) {
                                GoVODKind kind = null;
                                try {
                                    kind = fragment.leftKindAdapter.kinds.get(0);
                                } catch (Exception e) {
                                }
                                fragment.selectedKind = kind;
                                Utils.sendMsg(fragment.handler, 5);
                            }
                        }
                    }
                    break;
                // Right kind list data arrived. The first entry under classicVodKinds becomes
                // subKind, and the first right kind is loaded through message 5.
                case 2:
                    bundle = msg.getData();
                    if(bundle != null) {
                        if(fragment.rightKindAdapter != null) {
                            List<GoVODKind> kinds = bundle.getParcelableArrayList("classicVodKinds");
                            kinds.toString();
                            if(!kinds.isEmpty()) {
                                fragment.subKind = kinds.get(0);
                            }
                            RightKindAdapter adapter = fragment.rightKindAdapter;
                            List<GoVODKind> datas = bundle.getParcelableArrayList(fragment.getString(R.string.load_datas));
                            if (adapter.kinds != null) {
                                adapter.kinds.clear();
                                adapter.kinds = null;
                            }
                            adapter.kinds = datas;
                            adapter.itemCount = datas == null ? 0 : datas.size();
                            adapter.notifyDataSetChanged();
                            adapter.recyclerView.post(new RightKindSelectTask(adapter));
                        }
                        if(fragment.rightKindAdapter.itemCount > 0) {
                            fragment.selectedKind = fragment.rightKindAdapter.getKindAt(0);
                            Utils.sendMsg(fragment.handler, 5);
                        }
                    }
                    break;
                // A page of movies arrived for the grid, together with the header label and page
                // text.
                case 3:
                    bundle = msg.getData();
                    if(bundle != null) {
                        if(fragment.contentAdapter != null) {
                            List<GoVODMovie> movies = bundle.getParcelableArrayList(fragment.getString(R.string.load_datas));
                            fragment.contentAdapter.setData(movies, 0);

                            // When an empty page arrives while the grid holds focus, no item is
                            // left to focus, so focus is handed over to the right kind list.
                            if(fragment.contentAdapter.itemCount <= 0 && fragment.contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                                fragment.contentAdapter.setFocusLocked(false);
                                fragment.contentAdapter.refreshFocus();
                                ViewUtils.setFocusState(fragment.contentRoot, false, false);
                                ViewUtils.setFocusState(fragment.contentList, false, false);
                                fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                ViewUtils.setFocusState(fragment.rightKindRoot, true, false);
                                ViewUtils.setFocusState(fragment.rightKindList, true, true);
                                fragment.rightKindList.post(() -> {
                                    fragment.rightKindRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                    fragment.rightKindAdapter.resumeFocusV();
                                });
                            }

                            Resources resources = fragment.getResources();
                            fragment.kindInfo = bundle.getString(fragment.getString(R.string.kind_info_key));
                            // With kindInfo "Movies|Action", indexOf gives 6 and index is 7, so
                            // "Movies|" gets the big size and "Action" the small one. Without a
                            // '|', indexOf gives -1 and index is 0, so the big span is empty and
                            // the whole label is small.
                            int index = fragment.kindInfo.indexOf("|") + 1;
                            SpannableString content = new SpannableString(fragment.kindInfo);
                            content.setSpan(new AbsoluteSizeSpan((int)resources.getDimension(R.dimen.main_kind_big_textsize)), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            if(index < 0) {
                                index = 0;
                            }
                            content.setSpan(new AbsoluteSizeSpan((int)resources.getDimension(R.dimen.main_kind_small_textsize)), index, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            fragment.kindText.setText(content);
                            fragment.pageText.setText(bundle.getString(resources.getString(R.string.page_info_key)));
                            // The loading view is hidden once the page is shown.
                            fragment.loadingView.setVisibility(View.GONE);
                        }
                    }
                    // Reset on every message 3, even one without a bundle, so the next up or down
                    // key at a grid edge can request another page.
                    fragment.contentListener.lastKeyCode = -1;
                    break;
                // First-page load for selectedKind, with results coming back as message 3. An
                // existing filter panel replaces selectedKind with its filterKind and supplies its
                // selectedId as key.
                case 5:
                    String key = "";
                    if (fragment.hasFilterPanel()) {
                        fragment.selectedKind = fragment.filterPanel.filterKind;
                        key = fragment.filterPanel.selectedId;
                    }
                    VodLoader vodInstance = VodLoader.getInstance();
                    Context context = fragment.getContext();
                    vodInstance.startInitKindMovies(fragment.selectedKind, context, fragment.handler, 3, key);
                    break;
                // Filter options arrived. The category, area and language lists fill the panel's
                // adapters, if a panel exists.
                case 23:
                    bundle = msg.getData();
                    if (bundle != null) {
                        List<GoVODKind> cats = bundle.getParcelableArrayList(fragment.getString(R.string.load_filter_category_datas));
                        List<GoVODKind> areas = bundle.getParcelableArrayList(fragment.getString(R.string.load_filter_area_datas));
                        List<GoVODKind> langs = bundle.getParcelableArrayList(fragment.getString(R.string.load_filter_language_datas));
                        if (fragment.filterPanel != null) {
                            fragment.filterPanel.categoryAdapter.setData(cats, 0);
                            fragment.filterPanel.areaAdapter.setData(areas, 0);
                            fragment.filterPanel.langAdapter.setData(langs, 0);

                            YearAdapter yearAdapter = fragment.filterPanel.yearAdapter;
                            yearAdapter.allText = fragment.filterPanel.allLabel;
                            // The year list starts at the current calendar year, holds 41 entries
                            // and selects position 0; allText comes from the panel's allLabel.
                            yearAdapter.startYear = Calendar.getInstance().get(Calendar.YEAR);
                            yearAdapter.yearCount = 41;
                            yearAdapter.selectedPos = 0;
                            yearAdapter.notifyDataSetChanged();
                            // The focus chain is rebuilt, starting at the category list, only
                            // while the popup is on screen.
                            if (fragment.filterPanel.popup.isShowing()) {
                                fragment.filterPanel.setupFocusChain(null, null, fragment.filterPanel.categoryRoot, fragment.filterPanel.categoryList, fragment.filterPanel.categoryAdapter, null);
                            }
                        }
                    }
                    break;
                // Page jump: the page number under jump_page_no is loaded for selectedKind with
                // the active filter id, and the jump dialog is closed.
                case 60:
                    int pageNo = msg.getData().getInt("jump_page_no");
                    String pid = "";
                    if (fragment.hasFilterPanel()) {
                        pid = fragment.filterPanel.selectedId;
                    }
                    fragment.playbackManager.startScanMovies(fragment.selectedKind, fragment.getContext(), fragment.handler, pid, pageNo);
                    if (fragment.jumpDialog != null) {
                        fragment.jumpDialog.dismiss();
                        fragment.jumpDialog = null;
                    }
                    break;
                // Info toast, shown only when exactly four int parameters come with it. The
                // loading view is hidden either way.
                case 6:
                    bundle = msg.getData();
                    if(bundle != null) {
                        String info = bundle.getString(fragment.getString(R.string.info_key));
                        int[] params = bundle.getIntArray(fragment.getString(R.string.toast_params_key));
                        int len = params == null ? 0 : params.length;
                        if(len == 4) {
                            ViewUtils.showToast(fragment.getActivity(), info, params[0], params[1], params[2], params[3]);
                        }
                    }
                    fragment.loadingView.setVisibility(View.GONE);
                    break;
                // Page label update: the page from the bundle and selectedKind.pageCount fill the
                // main_page_fmt_new format, for example 2 and 10.
                case 48:
                    bundle = msg.getData();
                    String page = fragment.getString(R.string.main_page_fmt_new,
                            bundle.getInt("page"),
                            fragment.selectedKind.pageCount
                    );
                    fragment.pageText.setText(page);
                    break;
            }
        }
    }

}
