/*
 * Builds a TV browse screen for on-demand video with four rows and a paged movie grid. The top row
 * lists categories read from the local database. Three filter rows (kind, area and year) sit below
 * it. Clicking a row resets paging and sends message 32 to DataHandler, which calls
 * VodApi.loadMovies. The reply comes back as message 30, which replaces or appends the grid
 * contents and updates the page counter. D-pad handlers move focus by blocking descendant focus on
 * the row being left and opening the next one. Static saved fields keep the grid and filter
 * positions when a movie is opened, so a new view can restore them without fetching again.
 */
package app.vod.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import adapter.AreaAdapter;
import adapter.KindAdapter;
import adapter.MoviePresenter;
import adapter.TypeAdapter;
import adapter.YearAdapter;
import api.VodApi;
import app.ui.LifecycleLogFragment;
import com.android.skytv.R;
import com.blankj.utilcode.util.SPUtils;
import com.vellanex.data.db.Primary_labelDao;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.Area_all;
import com.models.vod.datas.Class_all;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.Primary_label;
import com.models.vod.datas.Type_extend;
import com.models.vod.newvod.MainActivity;
import com.utils.AppMain;

import data.store.DatabaseManager;
import listeners.RvItemListener;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.utils.ViewUtils;
import app.ui.focus.VodPageStack;

public final class MainFragment extends LifecycleLogFragment {
    private static final String TAG = "MainFragment";
    /**
     * Grid column count. It drives the edge tests in MovieItemListener: position % 6 == 0 is the
     * left column and position < 6 is the top row. It also sets where lastPageIndex falls.
     */
    private static final int MOVIE_NUM_COLUMNS = 6;
    /**
     * Used to turn a saved grid position back into a page number on restore, e.g. position 250
     * gives 250 / 120 + 1 = 3.
     */
    private static final int MOVIE_PAGE_SIZE = 120;

    /**
     * Static, so it outlives the fragment instance. MovieItemListener.onItemClick fills it with
     * every item in the grid before opening a detail screen, and reloadMovies and clearCache empty
     * it. When onCreateView finds it non-empty, it restores the grid from it instead of requesting
     * data.
     */
    public static final ArrayList<Movie_list> cachedMovies = new ArrayList<>();
    public static int savedPageNumber = 1;
    public static int savedTotalPages = 0;
    /**
     * Grid index of the clicked movie. On restore it is clamped to the last index and reselected.
     */
    public static int savedPosition = 0;
    public static int savedTypeIndex = 0;
    public static int savedAreaIndex = 0;
    public static int savedYearIndex = 0;
    /**
     * Null means the keyword is taken again from the kind item at savedTypeIndex.
     */
    public static String savedKeyword = null;
    /**
     * A copy of selectedFilters, so later edits to the live array do not change the snapshot.
     */
    public static String[] savedAreaFilters = null;

    /**
     * Resets every saved field to the same values a first load starts from.
     */
    public static void clearCache() {
        cachedMovies.clear();
        savedPageNumber = 1;
        savedTotalPages = 0;
        savedPosition = 0;
        savedTypeIndex = 0;
        savedAreaIndex = 0;
        savedYearIndex = 0;
        savedKeyword = null;
        savedAreaFilters = null;
    }

    public MainFragment() {
    }

    /**
     * Stores the label in the arguments under the load_datas string as key. onCreateView reads it
     * back with the same key, so both places must use that same resource.
     */
    public MainFragment(Primary_label primary_label) {
        Bundle data = new Bundle();
        data.putParcelable(AppMain.ctx().getString(R.string.load_datas), primary_label);
        setArguments(data);
    }

    /**
     * Its pattern puts the time and weekday before the space and the date after it. onStart splits
     * on the single space, because English weekday names contain none.
     */
    public SimpleDateFormat timeFormat;
    public VodApi dataManager;
    public TimeTickReceiver timeTickReceiver;
    public DataHandler handler;
    public TypeListener typeListener;
    public KindListener kindListener;
    public AreaListener areaListener;
    public YearListener yearListener;
    public SearchKeyListener searchKeyListener;

    /**
     * Creates the listeners and handler before any view exists, so onCreateView can attach them.
     * It also sets both filter slots to the localized "all" label.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new DataHandler(this);
        typeListener = new TypeListener(this);
        kindListener = new KindListener(this);
        areaListener = new AreaListener(this);
        yearListener = new YearListener(this);
        searchKeyListener = new SearchKeyListener(this);
        timeFormat = new SimpleDateFormat("HH:mm EEEE\nyyyy-M-d", Locale.ENGLISH);
        dataManager = VodApi.getInstance();
        allLabel = requireContext().getString(R.string.all);
        // Slot 0 holds the area filter (written by AreaListener) and slot 1 the year filter
        // (written by YearListener). The whole array is passed to VodApi.loadMovies.
        selectedFilters = new String[2];
        Arrays.fill(selectedFilters, allLabel);
    }

    public FrameLayout typeRoot;
    public FrameLayout kindLeftRoot;
    public FrameLayout kindRightRoot;
    public FrameLayout yearRoot;
    public RelativeLayout contentRoot;

    public HorizontalGridView typeList;
    public HorizontalGridView kindLeftList;
    public HorizontalGridView kindRightList;
    public HorizontalGridView yearList;
    public MainActivity mainActivity;
    public View rootView;
    public Button searchButton;
    public TextView timeView;
    public TextView dateView;
    public TextView playTimeView;
    public TextView pageText;
    public FrameLayout movieRoot;

    public TypeAdapter typeAdapter;
    public KindAdapter kindAdapter;
    public AreaAdapter areaAdapter;
    public YearAdapter yearAdapter;
    public Primary_label primaryLabel;

    /**
     * The view and its adapters are built once and reused while rootView is non-null. After that
     * the type row is filled only when empty, and the kind, area and year rows only when the kind
     * row is empty. Finally it either restores the cached grid or asks for page 1.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.d(TAG, "onCreateView");
        FragmentActivity activity = getActivity();
        if (mainActivity == null) {
            mainActivity = (MainActivity) activity;
        }
        Bundle arg = getArguments();
        FragmentActivity parentActivity = getActivity();
        String key = parentActivity.getString(R.string.load_datas);
        // Read again on every call. TypeListener rewrites this argument when the user switches
        // category, so a rebuilt view shows the last category chosen.
        primaryLabel = arg.getParcelable(key);
        // The inflation and wiring below run only the first time. Later calls keep the same views,
        // adapters and their data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vod_main_fragment, container, false);
            typeRoot = rootView.findViewById(R.id.main_type_root);
            kindLeftRoot = rootView.findViewById(R.id.main_kind_l_root);
            kindRightRoot = rootView.findViewById(R.id.main_kind_r_root);
            yearRoot = rootView.findViewById(R.id.main_kind_year_root);
            contentRoot = rootView.findViewById(R.id.main_content_root);
            timeView = rootView.findViewById(R.id.vod_time_v);
            dateView = rootView.findViewById(R.id.vod_date_v);
            playTimeView = rootView.findViewById(R.id.main_content_kind_v);
            pageText = rootView.findViewById(R.id.main_content_page_v);
            searchButton = rootView.findViewById(R.id.search_btn_v);
            searchButton.setOnKeyListener(searchKeyListener);
            searchButton.setOnClickListener(view -> resumePending = true);
            typeList = rootView.findViewById(R.id.main_type_list);
            Context context = requireActivity();
            Resources resources = context.getResources();
            // All four rows use the same horizontal spacing dimension.
            int spacing = (int) resources.getDimension(R.dimen.week_decoration_r_offset);
            typeList.setHorizontalSpacing(spacing);
            kindLeftList = rootView.findViewById(R.id.main_kind_l_list);
            context = requireActivity();
            resources = context.getResources();
            spacing = (int) resources.getDimension(R.dimen.week_decoration_r_offset);
            kindLeftList.setHorizontalSpacing(spacing);
            kindRightList = rootView.findViewById(R.id.main_kind_r_list);
            context = requireActivity();
            resources = context.getResources();
            spacing = (int) resources.getDimension(R.dimen.week_decoration_r_offset);
            kindRightList.setHorizontalSpacing(spacing);
            yearList = rootView.findViewById(R.id.main_year_list);
            context = requireActivity();
            resources = context.getResources();
            spacing = (int) resources.getDimension(R.dimen.week_decoration_r_offset);
            yearList.setHorizontalSpacing(spacing);
            movieRoot = rootView.findViewById(R.id.movie_root_v);
            // Each row adapter gets the listener made in onCreate. These listeners handle both
            // selection and D-pad moves between rows.
            typeAdapter = new TypeAdapter(typeList);
            typeAdapter.addRvItemListener(typeListener);
            typeList.setAdapter(typeAdapter);
            kindAdapter = new KindAdapter(kindLeftList, requireActivity());
            kindAdapter.addRvItemListener(kindListener);
            kindLeftList.setAdapter(kindAdapter);
            areaAdapter = new AreaAdapter(kindRightList);
            areaAdapter.addRvItemListener(areaListener);
            kindRightList.setAdapter(areaAdapter);
            yearAdapter = new YearAdapter(yearList);
            yearAdapter.addRvItemListener(yearListener);
            yearList.setAdapter(yearAdapter);
            // The movie grid chain is MoviePresenter, then ArrayObjectAdapter, then
            // ItemBridgeAdapter. The bridge adapter is not attached to the grid here; that happens
            // when data is restored or when message 30 arrives.
            movieGrid = rootView.findViewById(R.id.movies_page_ex_bm_rv);
            movieGrid.setNumColumns(MOVIE_NUM_COLUMNS);
            {
                Resources r = getResources();
                movieGrid.setVerticalSpacing((int) r.getDimension(R.dimen.vod_main_movie_bottom_offset));
                moviePresenter = new MoviePresenter(getContext());
                moviePresenter.gridView = movieGrid;
                ArrayObjectAdapter objectAdapter = movieArrayAdapter = new ArrayObjectAdapter(moviePresenter);
                ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(objectAdapter);
                // Turns on leanback's focus zoom for the movie cards, with the dimmer off.
                FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter, 2, false);
                movieAdapter = bridgeAdapter;
                // One MovieItemListener handles clicks, keys and selection for every card.
                itemListener = new MovieItemListener(this);
                moviePresenter.addListener(itemListener);
            }
        }
        // With no label in the arguments, the rows stay empty and no data is requested.
        if (primaryLabel == null) {
            return rootView;
        }
        Type_extend typeExtend = primaryLabel.getType_extend();
        Objects.toString(typeExtend);
        int count = typeAdapter.itemCount;
        // The type row is built only while its adapter is empty, so a reused view keeps its
        // earlier list.
        if (count <= 0) {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            Context context = requireContext();
            Objects.requireNonNull(databaseManager);
            // The Netflix id comes from a string resource. Long.parseLong throws
            // NumberFormatException if that string is not numeric.
            long netflixId = Long.parseLong(context.getString(R.string.home_kind_tag_netflix));
            // Loads every stored category, ordered by ascending type_sort, through the greenDAO
            // query builder.
            QueryBuilder<Primary_label> queryBuilder = databaseManager.dataDb.daoSession.getPrimary_labelDao().queryBuilder();
            Property typeSort = Primary_labelDao.Properties.Type_sort;
            queryBuilder.orderAsc(typeSort);
            List<Primary_label> list = queryBuilder.list();
            ArrayList<Primary_label> arrayList = new ArrayList<>();
            if (list != null) {
                boolean netflixAdded = false;
                // Skips null labels, labels with no type id, and labels whose name contains either
                // of two fixed strings or "malaysia" in any case. Every other label is kept in
                // database order.
                for (Primary_label label : list) {
                    if (label == null) {
                        continue;
                    }
                    Long typeId = label.getType_id();
                    if (typeId == null) {
                        continue;
                    }
                    String name = label.getTypeName();
                    boolean invalid = false;
                    if (name != null) {
                        name = label.getTypeName();
                        boolean z1 = name.contains("\u9a6c\u6765\u897f\u4e9a");
                        boolean z2 = name.contains("\u99ac\u4f86\u897f\u4e9e");
                        boolean z3 = name.toLowerCase(Locale.ROOT).contains("malaysia");
                        if (z1 || z2 || z3) {
                            invalid = true;
                        }
                    }
                    if (invalid) {
                        continue;
                    }
                    long id64 = typeId;
                    if (id64 == netflixId) {
                        // Only the first row with the Netflix id is added; later rows with that id
                        // are dropped.
                        if (netflixAdded) {
                            continue;
                        }
                        long netflixLong = Long.parseLong(context.getString(R.string.home_kind_tag_netflix));
                        // Prefers the stored Netflix label. If it is missing or has no
                        // type_extend, a replacement is built from the dy label's sort and areas.
                        Primary_label netflixLabel = databaseManager.findPrimaryLabel(netflixLong);
                        if (netflixLabel == null || netflixLabel.getType_extend() == null) {
                            long dyLong = Long.parseLong(context.getString(R.string.home_kind_tag_dy));
                            Primary_label dyLabel = databaseManager.findPrimaryLabel(dyLong);
                            netflixLabel = new Primary_label();
                            netflixLabel.setType_id(netflixLong);
                            // Borrows the dy label's sort value, or 0 if there is no dy label.
                            netflixLabel.setType_sort(dyLabel == null ? 0L : dyLabel.getType_sort());
                            netflixLabel.setType_status(1L);
                            netflixLabel.setTypeName("Netflix");
                            Type_extend extend = new Type_extend();
                            ArrayList<Class_all> kinds = new ArrayList<>();
                            {
                                // The replacement gets exactly two kinds from resources. Each
                                // Class_all uses the same string for all three constructor
                                // arguments.
                                String str = context.getString(R.string.kind_val_netflix_movie);
                                kinds.add(new Class_all(str, str, str));
                                str = context.getString(R.string.kind_val_netflix_episode);
                                kinds.add(new Class_all(str, str, str));
                            }
                            extend.setClass_all(kinds);
                            // The replacement reuses the dy label's area list. If any link in that
                            // chain is null, it uses an empty list, so loadFilters still shows its
                            // "all" area.
                            if (dyLabel == null || dyLabel.getType_extend() == null || dyLabel.getType_extend().getArea_all() == null) {
                                extend.setArea_all(new ArrayList<>());
                            } else {
                                extend.setArea_all(dyLabel.getType_extend().getArea_all());
                            }
                            netflixLabel.setType_extend(extend);
                        }
                        // Goes in the place of the first Netflix row, keeping that row's spot in
                        // the sorted order.
                        arrayList.add(netflixLabel);
                        netflixAdded = true;
                    } else {
                        arrayList.add(label);
                    }
                }
            }
            // Finds where the current label sits in the filtered list, matched by type id.
            // Example: ids [3, 5, 9] with primaryLabel id 9 gives 2. If there is no match (for
            // instance, the label was filtered out), it stays 0.
            int matchIndex = 0;
            if (primaryLabel != null && primaryLabel.getType_id() != null) {
                int size = arrayList.size();
                for (int i = 0; i < size; ++i) {
                    Primary_label item = arrayList.get(i);
                    if (item == null) {
                        continue;
                    }
                    Long id1 = primaryLabel.getType_id();
                    Long id2 = item.getType_id();
                    // Long.equals compares values, and it returns false when the item's id is
                    // null.
                    boolean match = id1.equals(id2);
                    if (match) {
                        matchIndex = i;
                        break;
                    }
                }
            }
            TypeAdapter types = typeAdapter;
            // Clears the adapter's previous list in place before swapping it out. Any other holder
            // of that list sees it empty.
            List<Primary_label> oldTypes = types.dataList;
            if (oldTypes != null) {
                oldTypes.clear();
                types.dataList = null;
            }
            types.dataList = arrayList;
            types.itemCount = arrayList.size();
            types.notifyDataSetChanged();
            int typeSelection = matchIndex;
            // Selection and scrolling are posted, so they run after the notifyDataSetChanged
            // update has reached the RecyclerView.
            types.recyclerView.post(() -> {
                types.selectedPosition = typeSelection;
                types.recyclerView.scrollToPosition(typeSelection);
            });
        }
        count = kindAdapter.itemCount;
        // Fills the filter rows at the saved indexes, so a view rebuilt after a detail screen
        // shows the same filters.
        if (count <= 0) {
            loadFilters(savedTypeIndex, savedAreaIndex, savedYearIndex);
        }
        {
            // A non-empty cache means the user is returning from a movie. The grid, paging state
            // and filters are restored without any network call.
            ArrayList<Movie_list> results = cachedMovies;
            if (!results.isEmpty()) {
                // Restore saved state
                currentKeyword = savedKeyword != null ? savedKeyword : kindAdapter.getItem(savedTypeIndex).getZh();
                if (savedAreaFilters != null) {
                    selectedFilters = savedAreaFilters.clone();
                }
                pageNumber = savedPageNumber;
                totalPages = savedTotalPages;
                // The displayed page is derived from the clicked position, not from
                // savedPageNumber. The two differ if the user clicked an item on an earlier page
                // than the last one loaded.
                currentPage = (savedPosition / MOVIE_PAGE_SIZE) + 1;

                int total = results.size();
                movieArrayAdapter.clear();
                movieArrayAdapter.addAll(0, results);
                String f = Arrays.toString(selectedFilters);
                movieGrid.setAdapter(movieAdapter);
                int movieCount = movieArrayAdapter.size();
                // lastPageIndex is the index of the first card in the last grid row. Example: 125
                // items leave remainder 5, giving 120; 120 items leave 0, giving 120 - 6 = 114.
                int remainder = movieCount % MOVIE_NUM_COLUMNS;
                int lastPageLast = movieCount - (remainder == 0 ? MOVIE_NUM_COLUMNS : remainder);

                lastPageIndex = lastPageLast;
                playTimeView.setText(primaryLabel.getTypeName());
                updatePageText();
                // Clamps to the last index, so a saved position beyond the restored list still
                // selects a real card.
                int startIdx = Math.min(savedPosition, movieArrayAdapter.size() - 1);
                // Posted, so the selection is set after setAdapter has taken effect.
                movieGrid.post(() -> movieGrid.setSelectedPosition(startIdx));
            } else if (kindAdapter.itemCount > 0) {
                currentKeyword = kindAdapter.getItem(savedTypeIndex).getZh();
                DatabaseManager.getInstance().clearCache();
                SPUtils sp = SPUtils.getInstance("NEW_VOD_SP");
                sp.clear();
                Utils.sendMsg(handler, 32);
            }
        }
        return rootView;
    }

    /**
     * Handles the category row. A click on a different category swaps primaryLabel, rebuilds the
     * filter rows at their first entries, and reloads the grid from page 1.
     */
    public static final class TypeListener implements RvItemListener {
        public MainFragment owner;

        public TypeListener(MainFragment activity) {
            owner = activity;
        }

        @Override
        public final void onItemClick(View view, int position) {
            MainFragment activity = owner;
            if (activity == null) {
                return;
            }
            // When this row's descendants are blocked, resumeFocusV runs before the change and
            // marketFocusV after it. The two calls bracket the selection update.
            boolean blocked = activity.typeRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if (blocked) {
                activity.typeAdapter.resumeFocusV();
            }
            boolean sameIndex = position == activity.typeAdapter.selectedPosition;
            if (!sameIndex) {
                Primary_label item = null;
                // An out-of-range position throws here. The exception is swallowed and item stays
                // null, so nothing changes.
                try {
                    item = activity.typeAdapter.dataList.get(position);
                } catch (Exception e) {
                }
                if (item != null) {
                    // Pending and running VodApi work is stopped before the selection changes.
                    VodApi.getInstance().clearQueue();
                    VodApi.getInstance().stopLoading();
                    activity.typeAdapter.selectedPosition = position;
                    Long typeId = item.getType_id();
                    if (typeId != null) {
                        // The same type id at a different index (such as a duplicate) does not
                        // trigger a reload.
                        boolean sameType = activity.primaryLabel != null && typeId.equals(activity.primaryLabel.getType_id());
                        if (!sameType) {
                            item.getType_id();
                            item.getTypeName();
                            activity.primaryLabel = item;
                            // Writes the new label into the arguments, so the next onCreateView
                            // reads this category instead of the original.
                            Bundle bundle = activity.getArguments();
                            if (bundle != null) {
                                String key = activity.requireContext().getString(R.string.load_datas);
                                bundle.putParcelable(key, item);
                            }
                            TextView tv = activity.playTimeView;
                            if (tv != null) {
                                String name = item.getTypeName();
                                tv.setText(name);
                            }
                            // Filters go back to "all" before loadFilters(0, 0, 0), so the request
                            // sent by reloadMovies uses no stale area or year.
                            for (int i = 0; i < activity.selectedFilters.length; i += 1) {
                                activity.selectedFilters[i] = activity.allLabel;
                            }
                            activity.loadFilters(0, 0, 0);
                            if (activity.kindAdapter.itemCount > 0) {
                                activity.currentKeyword = activity.kindAdapter.getItem(0).getZh();
                            }
                            activity.reloadMovies();
                        }
                    }
                }
            }
            if (blocked) {
                activity.typeAdapter.marketFocusV();
            }
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            MainFragment fragment = owner;
            if (fragment == null) {
                return;
            }
            // Only DPAD_DOWN is handled. It blocks the type row and opens the kind row, then
            // restores focus in the kind row on the next frame.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                fragment.typeAdapter.marketFocusV();
                ViewUtils.setFocusState(fragment.typeRoot, false, false);
                ViewUtils.setFocusState(fragment.typeList, false, false);
                fragment.typeRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocusState(fragment.kindLeftRoot, true, false);
                fragment.kindLeftList.post(() -> fragment.kindAdapter.resumeFocusV());
            }
        }

        @Override
        public final void onItemSelected(int position) {
        }

        @Override
        public final void onFocusCleared() {
        }
    }

    /**
     * Handles the kind row. A new selection becomes currentKeyword, which VodApi.loadMovies
     * receives as its keyword, and the grid reloads. UP and DOWN move focus to the type row and
     * the area row.
     */
    public static final class KindListener implements RvItemListener {
        public MainFragment owner;

        public KindListener(MainFragment activity) {
            owner = activity;
        }

        @Override
        public final void onItemClick(View view, int position) {
            MainFragment activity = owner;
            if (activity == null) {
                return;
            }
            boolean blocked = activity.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if (blocked) {
                activity.kindAdapter.resumeFocusV();
            }
            // Clicking the kind that is already selected does not reload.
            boolean indexChanged = position != activity.kindAdapter.selectedPosition;
            if (indexChanged) {
                VodApi manager = VodApi.getInstance();
                manager.clearQueue();
                manager.stopLoading();
                activity.kindAdapter.selectedPosition = position;
                // getItem is called without a range check, unlike the type and area handlers,
                // which wrap their list lookups in try.
                Class_all kindItem = activity.kindAdapter.getItem(position);
                String zh = kindItem.getZh();
                activity.currentKeyword = zh;
                activity.reloadMovies();
            }
            if (blocked) {
                activity.kindAdapter.marketFocusV();
            }
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            MainFragment fragment = owner;
            if (fragment == null) {
                return;
            }
            // DOWN moves focus to the area row and UP to the type row. Both first block this row's
            // descendants.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                fragment.kindAdapter.marketFocusV();
                ViewUtils.setFocusState(fragment.kindLeftRoot, false, false);
                ViewUtils.setFocusState(fragment.kindLeftList, false, false);
                fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocusState(fragment.kindRightRoot, true, false);
                fragment.kindRightList.post(() -> fragment.areaAdapter.resumeFocusV());
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                fragment.kindAdapter.marketFocusV();
                ViewUtils.setFocusState(fragment.kindLeftRoot, false, false);
                ViewUtils.setFocusState(fragment.kindLeftList, false, false);
                fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocusState(fragment.typeRoot, true, false);
                fragment.typeList.post(() -> fragment.typeAdapter.resumeFocusV());
            }
        }

        @Override
        public final void onItemSelected(int position) {
        }

        @Override
        public final void onFocusCleared() {
        }
    }

    /**
     * Handles the area row by writing the chosen area's zh value into slot 0 of selectedFilters
     * and reloading. Focus moves to the year row (DOWN) or the kind row (UP).
     */
    public static final class AreaListener implements RvItemListener {
        public MainFragment owner;

        public AreaListener(MainFragment activity) {
            owner = activity;
        }

        @Override
        public final void onItemClick(View view, int position) {
            MainFragment activity = owner;
            if (activity == null) {
                return;
            }
            boolean blocked = activity.kindRightRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if (blocked) {
                activity.areaAdapter.resumeFocusV();
            }
            boolean indexChanged = position != activity.areaAdapter.selectedPosition;
            if (indexChanged) {
                VodApi manager = VodApi.getInstance();
                manager.clearQueue();
                manager.stopLoading();
                activity.areaAdapter.selectedPosition = position;
                Area_all areaItem = null;
                try {
                    // An out-of-range position is swallowed here, leaving areaItem null.
                    areaItem = activity.areaAdapter.dataList.get(position);
                } catch (Exception e) {
                }
                String zh = areaItem.getZh();
                // Index 0 of areaAdapter is the "all" entry built in loadFilters, so choosing it
                // puts the "all" label back into the filter.
                activity.selectedFilters[0] = zh;
                activity.reloadMovies();
            }
            if (blocked) {
                activity.areaAdapter.marketFocusV();
            }
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            MainFragment fragment = owner;
            if (fragment == null) {
                return;
            }
            // DOWN moves focus to the year row and UP to the kind row.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                fragment.areaAdapter.marketFocusV();
                ViewUtils.setFocusState(fragment.kindRightRoot, false, false);
                ViewUtils.setFocusState(fragment.kindRightList, false, false);
                fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocusState(fragment.yearRoot, true, false);
                fragment.yearList.post(() -> fragment.yearAdapter.resumeFocusV());
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                ViewUtils.setFocusState(fragment.kindRightRoot, false, false);
                ViewUtils.setFocusState(fragment.kindRightList, false, false);
                fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocusState(fragment.kindLeftRoot, true, false);
                fragment.kindLeftList.post(() -> fragment.kindAdapter.resumeFocusV());
            }
        }

        @Override
        public final void onItemSelected(int position) {
        }

        @Override
        public final void onFocusCleared() {
        }
    }

    /**
     * Handles the year row. Slot 1 of selectedFilters gets the chosen string: a year number, the
     * "all" label or the "earlier" label.
     */
    public static final class YearListener implements RvItemListener {
        public MainFragment owner;

        public YearListener(MainFragment activity) {
            owner = activity;
        }

        @Override
        public final void onItemClick(View view, int position) {
            MainFragment activity = owner;
            if (activity == null) {
                return;
            }
            boolean blocked = activity.yearRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if (blocked) {
                activity.yearAdapter.resumeFocusV();
            }
            boolean indexChanged = position != activity.yearAdapter.selectedPosition;
            if (indexChanged) {
                VodApi manager = VodApi.getInstance();
                manager.clearQueue();
                manager.stopLoading();
                activity.yearAdapter.selectedPosition = position;
                String yearItem = null;
                try {
                    yearItem = activity.yearAdapter.dataList.get(position);
                } catch (Exception e) {
                }
                // A lookup that threw leaves yearItem null, and that null is what gets stored in
                // the filter slot.
                activity.selectedFilters[1] = yearItem;
                String y = activity.selectedFilters[1];
                activity.reloadMovies();
            }
            if (blocked) {
                activity.yearAdapter.marketFocusV();
            }
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            MainFragment fragment = owner;
            if (fragment == null) {
                return;
            }
            // DOWN opens the movie grid and focuses it on the next frame. UP goes back to the area
            // row.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                fragment.yearAdapter.marketFocusV();
                ViewUtils.setFocusState(fragment.yearRoot, false, false);
                ViewUtils.setFocusState(fragment.yearList, false, false);
                fragment.yearRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocusState(fragment.contentRoot, true, false);
                ViewUtils.setFocusState(fragment.movieRoot, true, false);
                fragment.contentRoot.post(() -> fragment.movieGrid.requestFocus());
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                ViewUtils.setFocusState(fragment.yearRoot, false, false);
                ViewUtils.setFocusState(fragment.yearList, false, false);
                fragment.yearRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocusState(fragment.kindRightRoot, true, false);
                fragment.kindRightList.post(() -> fragment.areaAdapter.resumeFocusV());
            }
        }

        @Override
        public final void onItemSelected(int position) {
        }

        @Override
        public final void onFocusCleared() {
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    public boolean resumePending = false;

    /**
     * resumePending is set by a click on the search button. On the next resume, focus returns to
     * that button.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (resumePending) {
            resumePending = false;
            searchButton.post(() -> searchButton.requestFocus());
        }
    }

    /**
     * Writes the clock text, then registers the time-tick receiver if none is held. releaseOnStop
     * unregisters it and nulls the field, so every start registers it again.
     */
    @Override
    public final void onStart() {
        super.onStart();
        DateFormat df = timeFormat;
        if (df != null && timeView != null && dateView != null) {
            String date = df.format(new Date());
            // dt[0] is the time. dt[1] is the weekday, a newline and the date, which the date view
            // shows on two lines.
            String[] dt = date.split(" ");
            timeView.setText(dt[0]);
            dateView.setText(dt[1]);
        }
        if (timeTickReceiver == null) {
            timeTickReceiver = new TimeTickReceiver();
            IntentFilter tickFilter = new IntentFilter();
            tickFilter.addAction(Intent.ACTION_TIME_TICK);
            getActivity().registerReceiver(timeTickReceiver, tickFilter);
        }
    }

    /**
     * Removes this fragment from VodPageStack and stops VodApi work. It then detaches the
     * back-references held by the search listener, adapters and handler. Removing queued messages
     * keeps a pending message 30 or 32 from reaching the fragment after this point.
     */
    @Override
    public final void releaseOnDestroy() {
        super.releaseOnDestroy();
        VodPageStack.getInstance().remove(this);
        dataManager.stopLoading();
        dataManager.clearQueue();
        dataManager = null;
        if (searchKeyListener != null) {
            searchKeyListener.owner = null;
            searchKeyListener = null;
        }
        if (typeAdapter != null) {
            typeAdapter.recyclerView = null;
            typeAdapter.listener = null;
            typeAdapter.release();
            typeAdapter = null;
        }
        if (kindAdapter != null) {
            kindAdapter.recyclerView = null;
            kindAdapter.listener = null;
            kindAdapter.release();
            kindAdapter = null;
        }
        if (areaAdapter != null) {
            areaAdapter.recyclerView = null;
            areaAdapter.listener = null;
            areaAdapter.release();
            areaAdapter = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.owner = null;
            handler = null;
        }
        TimeTickReceiver receiver = timeTickReceiver;
        if (receiver != null) {
            Objects.requireNonNull(receiver);
            timeTickReceiver = null;
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the try swallows that. timeTickReceiver is nulled only when unregistering succeeds.
     */
    @Override
    public final void releaseOnStop() {
        super.releaseOnStop();
        try {
            FragmentActivity activity = getActivity();
            TimeTickReceiver receiver = timeTickReceiver;
            activity.unregisterReceiver(receiver);
            timeTickReceiver = null;
        } catch (Exception e) {

        }
    }

    /**
     * Key handler for the search button. With no owner it consumes every key, and it consumes
     * key-up events so only key-down moves focus.
     */
    public static final class SearchKeyListener implements View.OnKeyListener {
        public MainFragment owner;

        public SearchKeyListener(MainFragment activity) {
            owner = activity;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            MainFragment fragment = owner;
            if (fragment == null) {
                return true;
            }
            if (KeyEvent.ACTION_UP == event.getAction()) {
                return true;
            }
            // DOWN and RIGHT both leave the button and focus the movie grid on the next frame.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                ViewUtils.setFocusState(fragment.searchButton, false, false);
                ViewUtils.setFocusState(fragment.contentRoot, true, false);
                ViewUtils.setFocusState(fragment.movieRoot, true, false);
                fragment.contentRoot.post(() -> fragment.movieGrid.requestFocus());
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                ViewUtils.setFocusState(fragment.searchButton, false, false);
                ViewUtils.setFocusState(fragment.contentRoot, true, false);
                ViewUtils.setFocusState(fragment.movieRoot, true, false);
                fragment.contentRoot.post(() -> fragment.movieGrid.requestFocus());
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                ViewUtils.setFocusState(fragment.searchButton, false, false);
                ViewUtils.setFocusState(fragment.contentRoot, false, false);
                fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setFocusState(fragment.yearRoot, true, true);
                fragment.yearRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                fragment.yearList.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.yearAdapter.resumeFocusV();
                    }
                });
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                view.performClick();
            }
            return false;
        }

    }

    /**
     * The zh value of the selected kind, sent as the keyword of each load.
     */
    public String currentKeyword;
    public String allLabel;
    /**
     * Two entries, area and year. Entries hold the "all" label when no filter is chosen.
     */
    public String[] selectedFilters;
    public VerticalGridView movieGrid;
    public ItemBridgeAdapter movieAdapter;
    public MoviePresenter moviePresenter;
    public ArrayObjectAdapter movieArrayAdapter;
    public MovieItemListener itemListener;
    /**
     * The page shown in pageText, synced to pageNumber when a reply arrives or a card is selected.
     */
    public int currentPage = 1;
    /**
     * Pressing DOWN on any position at or beyond this index asks for the next page.
     */
    public int lastPageIndex;
    /**
     * The last page requested. MovieItemListener raises it before an append request and lowers it
     * again if that request is cancelled.
     */
    public int pageNumber = 1;
    /**
     * Read from the LOAD_DATA_2 int in each message 30. It stays 0 until the first reply, so
     * before that any DOWN at the bottom shows the last-page tip.
     */
    public int totalPages;
    /**
     * True while an append request is outstanding. Message 30 then appends instead of replacing.
     */
    public boolean loadingMore = false;

    /**
     * Rebuilds the kind, area and year rows from primaryLabel's type_extend. Selections are
     * clamped to each list and applied on the next frame. It returns early without a label or
     * extend, leaving the rows unchanged.
     */
    public final void loadFilters(int defaultKind, int defaultArea, int defaultYear) {
        if (primaryLabel == null || primaryLabel.getType_extend() == null) return;
        // selectOnLoad is set to true on the area and year adapters before their lists are
        // replaced; the kind adapter's flag is not touched.
        areaAdapter.selectOnLoad = true;
        yearAdapter.selectOnLoad = true;
        // Kinds are the entries of the key_spec_kind_arr resource, followed by the server's kinds.
        ArrayList<Class_all> kindList = new ArrayList<>();
        String[] presets = getContext().getResources().getStringArray(R.array.key_spec_kind_arr);
        for (String item : presets) {
            kindList.add(new Class_all(item, item, item));
        }
        List<Class_all> serverKinds = primaryLabel.getType_extend().getClass_all();
        if (serverKinds != null) kindList.addAll(serverKinds);
        KindAdapter kinds = kindAdapter;
        // Clamps to the list. Example: defaultKind 5 with 3 kinds gives min(5, 2) = 2, and an
        // empty list gives 0.
        int kindSelection = Math.min(defaultKind, Math.max(kindList.size() - 1, 0));
        List<Class_all> oldKinds = kinds.dataList;
        if (oldKinds != null) {
            oldKinds.clear();
            kinds.dataList = null;
        }
        kinds.dataList = kindList;
        kinds.itemCount = kindList.size();
        kinds.notifyDataSetChanged();
        kinds.recyclerView.post(() -> {
            kinds.selectedPosition = kindSelection;
            kinds.recyclerView.scrollToPosition(kindSelection);
        });
        ArrayList<Area_all> areaList = new ArrayList<>();
        // An "all" area always comes first, so the list has at least one entry and index 0 means
        // no area filter.
        areaList.add(new Area_all(getContext().getString(R.string.all), getContext().getString(R.string.all), getContext().getString(R.string.all)));
        List<Area_all> serverAreas = primaryLabel.getType_extend().getArea_all();
        if (serverAreas != null) areaList.addAll(serverAreas);
        AreaAdapter areas = areaAdapter;
        int areaSelection = Math.min(defaultArea, Math.max(areaList.size() - 1, 0));
        List<Area_all> oldAreas = areas.dataList;
        if (oldAreas != null) {
            oldAreas.clear();
            areas.dataList = null;
        }
        areas.dataList = areaList;
        areas.itemCount = areaList.size();
        areas.notifyDataSetChanged();
        areas.recyclerView.post(() -> {
            areas.selectedPosition = areaSelection;
            areas.recyclerView.scrollToPosition(areaSelection);
        });
        // "All", the last ten years, then "earlier"
        ArrayList<String> years = new ArrayList<>(12);
        years.add(requireContext().getString(R.string.all));
        int now = Calendar.getInstance().get(Calendar.YEAR);
        // For a current year Y, this adds Y, Y-1, …, Y-9.
        for (int i = 0; i < 10; ++i) years.add(String.valueOf(now - i));
        years.add(requireContext().getString(R.string.earlier));
        YearAdapter yearsAdapter = yearAdapter;
        // The list always has 12 entries, so the selection is at most 11.
        int yearSelection = Math.min(defaultYear, years.size() - 1);
        List<String> oldYears = yearsAdapter.dataList;
        if (oldYears != null) {
            oldYears.clear();
            yearsAdapter.dataList = null;
        }
        yearsAdapter.dataList = years;
        yearsAdapter.itemCount = years.size();
        yearsAdapter.notifyDataSetChanged();
        yearsAdapter.recyclerView.post(() -> {
            yearsAdapter.selectedPosition = yearSelection;
            yearsAdapter.recyclerView.scrollToPosition(yearSelection);
        });
    }

    /**
     * Handles the movie cards. A click snapshots the grid and filters into the static fields and
     * opens the detail screen. Keys move focus out of the grid or load the next page. lastKeyCode
     * tells a repeated key from a new one.
     */
    public static final class MovieItemListener implements OnAdapterItemListener {
        public MainFragment owner;
        public int lastKeyCode = -1;

        public MovieItemListener(MainFragment activity) {
            owner = activity;
        }

        @Override
        public final void onItemClick(View view, int position) {
            MainFragment activity = owner;
            Objects.toString(activity);
            if (activity == null) return;
            // The Movie_list bound to the card is read from the view tag R.id.vh_data. A card
            // without one is ignored.
            Movie_list data = (Movie_list) view.getTag(R.id.vh_data);
            if (data == null) return;

            MainFragment f = owner;
            Objects.requireNonNull(f);
            // Copies every item now in the grid, including appended pages, so a rebuilt view can
            // restore the same list.
            cachedMovies.clear();
            for (int i = 0; i < f.movieArrayAdapter.size(); i++) {
                cachedMovies.add((Movie_list) f.movieArrayAdapter.get(i));
            }
            f.movieArrayAdapter.size();
            cachedMovies.size();
            savedPageNumber = f.pageNumber;
            savedTotalPages = f.totalPages;
            savedPosition = position;
            // Saves the indexes of the kind, area and year rows. loadFilters reuses them when the
            // view is rebuilt.
            savedTypeIndex = f.kindAdapter.selectedPosition;
            savedAreaIndex = f.areaAdapter.selectedPosition;
            savedYearIndex = f.yearAdapter.selectedPosition;
            savedKeyword = f.currentKeyword;
            savedAreaFilters = f.selectedFilters.clone();

            FragmentActivity fa = owner.getActivity();
            // The detail screen opens only when the host activity is a MainActivity.
            if (fa instanceof MainActivity) {
                Context context = owner.getContext();
                Fragment overview = MovieDetailFragment.newInstance(context, data);
                ((MainActivity) fa).changeFragment(overview);
            }
        }

        @Override
        public final void onItemLongClick(View view, int position) {

        }

        @Override
        public final void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            MainFragment fragment = owner;
            if (fragment == null) {
                return;
            }
            VodApi manager = VodApi.getInstance();
            // Any key other than the last one recorded cancels VodApi work. If an append was in
            // flight, pageNumber is rolled back so the same page is asked for again later. The
            // next DOWN sets lastKeyCode, so repeated DOWN presses during a load do not cancel it.
            if (lastKeyCode != keyCode) {
                manager.clearQueue();
                manager.stopLoading();
                if (fragment.loadingMore) {
                    fragment.loadingMore = false;
                    fragment.pageNumber--;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Only the left column hands focus to the search button. Example: position 12 is
                // column 0, and position 13 is column 1, where nothing happens.
                int column = position % MOVIE_NUM_COLUMNS;
                boolean firstColumn = column == 0;
                if (firstColumn) {
                    ViewUtils.setFocusState(fragment.movieRoot, false, false);
                    fragment.movieRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.setFocusState(fragment.searchButton, true, true);
                }
                return;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                int end = MOVIE_NUM_COLUMNS;
                // Only the top row, positions 0 to 5, hands focus up to the year row.
                boolean first = position < end;
                if (first) {
                    ViewUtils.setFocusState(fragment.contentRoot, false, false);
                    ViewUtils.setFocusState(fragment.movieGrid, false, false);
                    fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.setFocusState(fragment.yearRoot, true, false);
                    fragment.yearList.post(() -> fragment.yearAdapter.resumeFocusV());
                    lastKeyCode = keyCode;
                }
                return;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // DOWN only matters on the last grid row. Example: with 125 items, lastPageIndex
                // is 120, so positions 120 to 124 qualify.
                boolean lastPage = fragment.lastPageIndex <= position;
                if (lastPage) {
                    if (!fragment.loadingMore) {
                        int p = fragment.totalPages;
                        int p1 = fragment.pageNumber;
                        // Example: pageNumber 2 with totalPages 2 shows the last-page tip and
                        // sends no request.
                        boolean end = p1 >= p;
                        if (end) {
                            Context c0 = fragment.getContext();
                            String tip = fragment.getString(R.string.last_page_tips);
                            Toast.makeText(c0, tip, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Not the last page: load the next one
                        if (fragment.currentKeyword != null) {
                            // Raises pageNumber before the request, so the reply's handler sets
                            // currentPage to the new page. loadingMore makes that reply append.
                            fragment.loadingMore = true;
                            fragment.pageNumber = p1 + 1;
                            VodApi api = VodApi.getInstance();
                            int typeId = fragment.primaryLabel.getType_id().intValue();
                            String key = fragment.currentKeyword;
                            Context c = fragment.getContext();
                            api.loadMovies(typeId, key, c, fragment.handler, fragment.pageNumber, fragment.selectedFilters);
                            lastKeyCode = keyCode;
                        }
                    }
                }
            }
        }

        @Override
        public final void onItemSelected(View view, int position) {
            MainFragment fragment = owner;
            if (fragment == null) {
                return;
            }
            // Keeps the page label on the last loaded page, not the page of the selected card.
            int page = fragment.pageNumber;
            fragment.movieArrayAdapter.size();
            if (page != fragment.currentPage) {
                fragment.currentPage = page;
                fragment.updatePageText();
            }
        }

    }

    /**
     * Receives VodApi results and internal load requests. Message 30 carries loaded movies and 32
     * starts a load; any other code is ignored. After releaseOnDestroy nulls owner, every message
     * is dropped.
     */
    public static final class DataHandler extends Handler {
        public MainFragment owner;

        public DataHandler(MainFragment activity) {
            owner = activity;
        }

        @Override
        public final void handleMessage(Message message) {
            MainFragment fragment = owner;
            if (fragment == null) {
                return;
            }
            int what = message.what;
            switch (what) {
                case 30:
                    Bundle data = message.getData();
                    if (data != null) {
                        MainFragment f = owner;
                        if (f.moviePresenter != null) {
                            String key = f.getString(R.string.load_datas);
                            // The movie list is read from the message data under the load_datas
                            // string key, the same key the fragment uses for its label argument.
                            ArrayList<Movie_list> items = data.getParcelableArrayList(key);
                            ArrayObjectAdapter adapter = f.movieArrayAdapter;
                            if (adapter != null) {
                                if (f.loadingMore) {
                                    // Records the size before appending, so the first card of the
                                    // new page gets selected.
                                    int count = adapter.size();
                                    adapter.addAll(adapter.size(), items);
                                    owner.movieGrid.post(() -> f.movieGrid.setSelectedPosition(count));
                                } else {
                                    adapter.clear();
                                    adapter.addAll(0, items);
                                    VerticalGridView grid = f.movieGrid;
                                    ItemBridgeAdapter old = f.movieAdapter;
                                    // Attaching the bridge adapter here is what first connects the
                                    // grid to its data on a fresh load.
                                    grid.setAdapter(old);
                                    if (!items.isEmpty()) {
                                        owner.movieGrid.post(() -> f.movieGrid.setSelectedPosition(0));
                                    }
                                }
                                // Recomputed after both paths. An empty grid gives 0 - 6 = -6, so
                                // every position counts as the last row.
                                int count = f.movieArrayAdapter.size();
                                int remainder = count % MOVIE_NUM_COLUMNS;
                                f.lastPageIndex = count - (remainder == 0 ? MOVIE_NUM_COLUMNS : remainder);
                            }
                            f.totalPages = data.getInt("LOAD_DATA_2");
                            // Clearing loadingMore before the next request means it is treated as
                            // a replace unless a DOWN sets it again.
                            f.loadingMore = false;
                            f.currentPage = f.pageNumber;
                            String typeName = f.primaryLabel.getTypeName();
                            f.playTimeView.setText(typeName);
                            f.updatePageText();
                        }
                    }
                    MovieItemListener listener = owner.itemListener;
                    if (listener != null) {
                        // Resetting to -1 means the next key of any kind counts as new.
                        listener.lastKeyCode = -1;
                    }
                    break;
                case 32:
                    VodApi api = VodApi.getInstance();
                    Primary_label label = fragment.primaryLabel;
                    Long typeId = label.getType_id();
                    int id = typeId.intValue();
                    String keyword = fragment.currentKeyword;
                    FragmentActivity activity = fragment.requireActivity();
                    Handler h = owner.handler;
                    // Requests page pageNumber with the current keyword and filters. The reply is
                    // sent to this same handler.
                    api.loadMovies(id, keyword, activity, h, fragment.pageNumber, fragment.selectedFilters);
                    break;
            }
        }
    }

    /**
     * Does nothing before the view exists. The text comes from the main_page_fmt resource, filled
     * with currentPage and totalPages.
     */
    public final void updatePageText() {
        if (pageText == null) return;
        String s = getString(R.string.main_page_fmt, currentPage, totalPages);
        pageText.setText(s);
    }

    /**
     * Starts a fresh load from page 1 with the current filters. It empties the static snapshot but
     * records the current filter indexes, so a rebuilt view selects these filters. VodApi work is
     * cancelled and local caches cleared, then message 32 is sent. With loadingMore false, the
     * reply replaces the grid.
     */
    public final void reloadMovies() {
        pageNumber = 1;
        currentPage = 1;
        loadingMore = false;
        cachedMovies.clear();
        savedPageNumber = 1;
        savedTotalPages = 0;
        savedPosition = 0;
        savedTypeIndex = kindAdapter.selectedPosition;
        savedAreaIndex = areaAdapter.selectedPosition;
        savedYearIndex = yearAdapter.selectedPosition;
        savedKeyword = null;
        savedAreaFilters = null;
        VodApi api = VodApi.getInstance();
        api.clearQueue();
        api.stopLoading();
        DatabaseManager.getInstance().clearCache();
        SPUtils sp = SPUtils.getInstance("NEW_VOD_SP");
        sp.clear();
        Utils.sendMsg(handler, 32);
    }

    /**
     * Registered for ACTION_TIME_TICK in onStart. Its onReceive is empty, so the clock views are
     * written only in onStart.
     */
    public static final class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
        }
    }
}
