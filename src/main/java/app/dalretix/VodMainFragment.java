/*
 * Shows a TV movie browser for one category: three filter rows (kind, area, year) above a
 * six-column grid of movies that loads one page at a time. A filter click or a first view build
 * sends message 32 to DataHandler, which asks CyroToManager for a page. The reply comes back as
 * message 30, which replaces the grid, or appends to it while a next-page load is pending. The key
 * listeners move focus between the search button, the three rows and the grid by blocking one
 * container's descendants and opening the next. Before a movie's details open, the grid items,
 * page counters and filter choices are copied into static fields, so the next view build restores
 * them instead of loading again.
 */
package app.dalretix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;

import com.android.skytv.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.Area_all;
import com.models.vod.datas.Class_all;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.Primary_label;
import com.models.vod.newvod.MainActivity;
import com.utils.AppMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.cache.MovieCacheManager;
import app.ui.focus.LocaleUtils;
import app.ui.focus.VodPageStack;
import app.vod.CyroToManager;
import app.vod.ui.KindAdapter2;
import app.vod.ui.KindListAdapter;
import app.vod.ui.KindListAdapter2;
import app.vod.ui.MoviesPageAdapter2;
import base.BaseFragment;
import listeners.VodItemListener;

public final class VodMainFragment extends BaseFragment {

    /**
     * Static, so it outlives each fragment instance. MovieItemListener.onItemClick fills it from
     * the grid, and a non-empty list makes onCreateView restore instead of reload. reloadMovies
     * and resetSavedState empty it.
     */
    public static final ArrayList<Movie_list> movieList = new ArrayList<>();
    /**
     * The saved fields travel with movieList: the page and page total, the clicked grid position
     * and each filter row's selected index. A movie click writes them all together.
     */
    public static int savedPage = 1;
    public static int savedTotalPages = 0;
    public static int savedPosition = 0;
    public static int savedKindIndex = 0;
    public static int savedAreaIndex = 0;
    public static int savedYearIndex = 0;
    /**
     * When this is null, a restore falls back to the kind at savedKindIndex. When savedFilters is
     * null, the restore keeps the fragment's current filters.
     */
    public static String savedKindName = null;
    public static String[] savedFilters = null;

    public MainActivity mainActivity;
    public CyroToManager dataManager;
    /**
     * onDestroyView nulls this, and onCreateView re-creates it if it is missing.
     */
    public DataHandler dataHandler;
    public SimpleDateFormat timeFormat;
    public TimeTickReceiver timeReceiver;
    public View rootView;
    /**
     * Sent with every load; it is the getZh value of the selected kind item.
     */
    public String currentKindName;
    public Primary_label primaryLabel;
    public FrameLayout movieRoot, kindLeftRoot, kindRightRoot, yearRoot;
    public RelativeLayout contentRoot;
    public TextView timeLabel, dateLabel, kindLabel, pageLabel;
    public HorizontalGridView kindLeftList, kindRightList, yearList;
    public KindListAdapter areaAdapter;
    public KindAdapter2 kindAdapter;
    public VerticalGridView movieGrid;
    public MoviesPageAdapter2 movieGridAdapter;
    public androidx.leanback.widget.ArrayObjectAdapter movieObjectAdapter;
    public androidx.leanback.widget.ItemBridgeAdapter movieItemAdapter;
    public MovieItemListener movieListener;
    public FocusKeyListener keyListener;
    public KindListener kindListener;
    public AreaListener areaListener;
    public YearListener yearListener;
    public KindListAdapter2 yearAdapter;
    public Button searchButton;
    /**
     * Index 0 holds the area filter and index 1 the year filter. Both start as the "all" string,
     * which is also the label of the first entry in the area row and in the year row.
     */
    public String[] selectedFilters;
    /**
     * Set from the "LOAD_DATA_2" int of each message 30. Once currentPage reaches it, a DOWN key
     * in the last row shows a toast instead of loading.
     */
    public int totalPages;
    /**
     * Grid index of the first item in the last row. A DOWN key on any position at or past it asks
     * for the next page.
     */
    public int lastPageStart;
    /**
     * True from the moment a next page is requested until its reply is handled. While it is set,
     * message 30 appends; otherwise it replaces the grid.
     */
    public boolean loading = false;
    /**
     * When this is set, onResume clears it and moves focus to the search button.
     */
    public boolean resumeFocusPending = false;
    /**
     * shownPage is the number in the page label. currentPage is the last page requested and is
     * passed to each load.
     */
    public int shownPage = 1;
    public int currentPage = 1;

    /**
     * A public no-argument constructor lets the framework re-create the fragment.
     */
    public VodMainFragment() {
    }

    /**
     * Stores the category under the load_datas string resource as key. onCreateView reads it back
     * with the same key.
     */
    public VodMainFragment( Primary_label item ) {
        Bundle args = new Bundle();
        args.putParcelable( AppMain.ctx().getString( R.string.load_datas ), item );
        setArguments( args );
    }

    /**
     * Returns every static field to its start value. With movieList empty, the next onCreateView
     * loads page one instead of restoring.
     */
    public static void resetSavedState() {
        movieList.clear();
        savedPage = 1;
        savedTotalPages = 0;
        savedPosition = 0;
        savedKindIndex = 0;
        savedAreaIndex = 0;
        savedYearIndex = 0;
        savedKindName = null;
        savedFilters = null;
    }

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Each helper object keeps a back-reference to this fragment. onDestroyView clears it on
        // the handler and the key listener, so their later callbacks return early.
        dataHandler = new DataHandler( this );
        kindListener = new KindListener( this );
        areaListener = new AreaListener( this );
        yearListener = new YearListener( this );
        keyListener = new FocusKeyListener( this );
        // onStart splits this output on the single space. The first token "HH:mm" becomes the time,
        // and the rest, day name, newline and date, becomes the date label. English day names
        // contain no space, so the split always yields two parts.
        timeFormat = new SimpleDateFormat( "HH:mm EEEE\nyyyy-M-d", Locale.ENGLISH );
        dataManager = CyroToManager.getInstance();
        // Both filter slots start as the same string used for the first entry of the area and year
        // rows.
        final String defaultFilter = requireActivity().getString( R.string.all );
        selectedFilters = new String[ 2 ];
        Arrays.fill( selectedFilters, defaultFilter );
    }

    @Override
    public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        MLog.d( "MainFragment", "onCreateView" );
        if ( mainActivity == null ) mainActivity = ( MainActivity ) getActivity();
        // onDestroyView nulls these fields, so they are re-created when the fragment gets a new
        // view.
        if ( dataManager == null ) dataManager = CyroToManager.getInstance();
        if ( dataHandler == null ) dataHandler = new DataHandler( this );
        if ( keyListener == null ) keyListener = new FocusKeyListener( this );
        // The key must match the one written by the one-argument constructor.
        primaryLabel = ( Primary_label ) getArguments().getParcelable( getActivity().getString( R.string.load_datas ) );

        // Views and adapters are built each time the view is created. The rows and the grid items
        // are then filled from the saved state.
        if ( rootView == null ) {
            // This block runs only when rootView is null: on first creation, and after
            // onDestroyView has nulled it.
            rootView = inflater.inflate( R.layout.vod_main_fragment, container, false );

            kindLeftRoot = rootView.findViewById( R.id.main_kind_l_root );
            kindRightRoot = rootView.findViewById( R.id.main_kind_r_root );
            yearRoot = rootView.findViewById( R.id.main_kind_year_root );
            contentRoot = rootView.findViewById( R.id.main_content_root );
            timeLabel = rootView.findViewById( R.id.vod_time_v );
            dateLabel = rootView.findViewById( R.id.vod_date_v );
            kindLabel = rootView.findViewById( R.id.main_content_kind_v );
            pageLabel = rootView.findViewById( R.id.main_content_page_v );
            searchButton = rootView.findViewById( R.id.search_btn_v );
            // The key listener lets D-pad keys on the search button move focus into the grid or up
            // to the year row.
            searchButton.setOnKeyListener( keyListener );
            searchButton.setOnClickListener( v -> {
                Intent intent = new Intent( AppMain.ctx(), SearchActivity.class );
                v.getContext().startActivity( intent );
            } );

            final int mkgItemSpace = ( int ) requireContext().getResources().getDimension( R.dimen.week_decoration_r_offset );
            kindLeftList = rootView.findViewById( R.id.main_kind_l_list );
            kindLeftList.setHorizontalSpacing( mkgItemSpace );
            kindRightList = rootView.findViewById( R.id.main_kind_r_list );
            kindRightList.setHorizontalSpacing( mkgItemSpace );
            yearList = rootView.findViewById( R.id.main_year_list );
            yearList.setHorizontalSpacing( mkgItemSpace );
            movieRoot = rootView.findViewById( R.id.movie_root_v );

            kindAdapter = new KindAdapter2( kindLeftList, requireContext() );
            kindLeftList.setAdapter( kindAdapter );
            kindAdapter.addRvItemListener( kindListener );
            areaAdapter = new KindListAdapter( kindRightList );
            kindRightList.setAdapter( areaAdapter );
            areaAdapter.addRvItemListener( areaListener );
            yearAdapter = new KindListAdapter2( yearList );
            yearList.setAdapter( yearAdapter );
            yearAdapter.addRvItemListener( yearListener );

            movieGrid = rootView.findViewById( R.id.movies_page_ex_bm_rv );
            // The value 6 also appears in MovieItemListener's first-row, first-column and last-row
            // checks and in the lastPageStart arithmetic; those must change with it.
            final int ITEM_PER_PAGE_CC = 6;
            movieGrid.setNumColumns( ITEM_PER_PAGE_CC );
            movieGrid.setVerticalSpacing( ( ( int ) getResources().getDimension( R.dimen.vod_main_movie_bottom_offset ) ) );
            movieGridAdapter = new MoviesPageAdapter2( getContext() );
            movieGridAdapter.recyclerView = movieGrid;
            // Adapter chain: MoviesPageAdapter2 presents each item, ArrayObjectAdapter holds the
            // Movie_list objects, and ItemBridgeAdapter feeds them to the grid. The grid is given
            // this adapter only when data arrives.
            movieObjectAdapter = new androidx.leanback.widget.ArrayObjectAdapter( movieGridAdapter );
            movieItemAdapter = new androidx.leanback.widget.ItemBridgeAdapter( movieObjectAdapter );
            // Enables leanback's zoom on focused grid items, with the dimmer turned off.
            androidx.leanback.widget.FocusHighlightHelper.setupBrowseItemFocusHighlight( movieItemAdapter, 2, false );

            movieListener = new MovieItemListener( this );
            movieGridAdapter.addListener( movieListener );
        }

        if ( primaryLabel != null ) {
            // The filter rows are filled whenever the view is built, from the saved indexes, so
            // they show what the user last picked.
            if ( kindAdapter.itemCount <= 0 ) {
                // The special kinds from the string array come first, each built with the same
                // string for all three fields. The category's own kinds follow.
                final List<Class_all> kindList = new ArrayList<>();
                final String[] specKinds = getContext().getResources().getStringArray( R.array.key_spec_kind_arr );
                for ( final String specK : specKinds )
                    kindList.add( new Class_all( specK, specK, specK ) );
                kindList.addAll( primaryLabel.getType_extend().getClass_all() );

                kindAdapter.initStatus( kindList, savedKindIndex );

                List<Area_all> areaAll = primaryLabel.getType_extend().getArea_all();
                List<Area_all> area0 = new ArrayList<>();
                String area = getContext().getString( R.string.all );
                area0.addAll( areaAll );
                // The synthetic "all" entry goes first, so row index n holds the category's area
                // n-1 and savedAreaIndex counts in row positions.
                area0.add( 0, new Area_all( area, area, area ) );
                areaAdapter.initStatus( area0, savedAreaIndex );

                // "all", the last ten years, then "earlier"
                ArrayList<String> kindYearList = new ArrayList<>( 12 );
                // With a current year Y, the row reads: all, Y, Y-1 down to Y-9, then earlier.
                // That is twelve entries, matching the initial capacity.
                kindYearList.add( requireActivity().getString( R.string.all ) );
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get( Calendar.YEAR );
                for ( int i = 0; i < 10; ++i ) kindYearList.add( String.valueOf( year - i ) );
                kindYearList.add( requireActivity().getString( R.string.earlier ) );
                yearAdapter.initStatus( kindYearList, savedYearIndex );
            }

            if (  !movieList.isEmpty() ) {
                // coming back from the details page: restore the saved state
                currentKindName = savedKindName != null ? savedKindName : kindAdapter.getItem( savedKindIndex ).getZh();
                // A movie click normally sets savedKindName. Cloning keeps the static copy apart
                // from the array the row listeners write into.
                if ( savedFilters != null ) selectedFilters = savedFilters.clone();
                currentPage = savedPage;
                totalPages = savedTotalPages;
                // Derived from the clicked position; for example, position 130 gives 130 / 120 + 1
                // = 2. The first onItemSelected then sets it to currentPage.
                shownPage = ( ( savedPosition / 120 ) + 1 );

                movieObjectAdapter.clear();
                movieObjectAdapter.addAll( 0, movieList );
                movieGrid.setAdapter( movieItemAdapter );
                final int movieCount0 = movieObjectAdapter.size();
                int ITEM_PER_PAGE_CC_1 = 6;
                // Example: with 20 items, 20 % 6 = 2, so the last row holds 2 and lastPageStart is
                // 18. With 18 items the remainder is 0, the row holds 6 and lastPageStart is 12.
                final int moviePageCount0 = movieCount0 % ITEM_PER_PAGE_CC_1 != 0 ? movieCount0 % ITEM_PER_PAGE_CC_1 : ITEM_PER_PAGE_CC_1;
                // index of the first item in the last row
                lastPageStart = movieCount0 - moviePageCount0;

                kindLabel.setText( primaryLabel.getTypeName() );
                updatePageLabel();
                // Clamped to the last index; for example, position 25 with 20 items focuses 19.
                // Posted so the selection runs after the grid has laid out.
                int target_focus_index = Math.min( savedPosition, movieObjectAdapter.size() - 1 );
                movieGrid.post( () -> movieGrid.setSelectedPosition( target_focus_index ) );
            }
            else {
                // With no kinds there is no kind name to request, so no load is sent.
                if ( kindAdapter.itemCount > 0 ) {
                    currentKindName = kindAdapter.getItem( savedKindIndex ).getZh();
                    // Clears the movie cache and the NEW_VOD_SP preferences before the first
                    // request, as reloadMovies does.
                    MovieCacheManager.getInstance().clearMovieLists();
                    com.blankj.utilcode.util.SPUtils.getInstance( "NEW_VOD_SP" ).clear();
                    // DataHandler starts the request for currentPage, using the current kind and
                    // filters.
                    Utils.sendMsg( dataHandler, 32 );
                }
            }
        }

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        VodPageStack.getInstance().remove( this );
        // Cancels pending loads so no reply for this view is requested further; the handler's
        // queue is emptied below as well.
        dataManager.cancelMoviesList();
        dataManager.cancelTasks();
        dataManager = null;
        // Nulling rootView makes the next onCreateView inflate and wire a fresh layout.
        rootView = null;
        if ( keyListener != null ) { keyListener.fragment = null; keyListener = null; }
        if ( kindAdapter != null ) { kindAdapter.recyclerView = null; kindAdapter.inflater = null; kindAdapter.clearListeners(); kindAdapter = null; }
        if ( areaAdapter != null ) { areaAdapter.recyclerView = null; areaAdapter.inflater = null; areaAdapter.releaseListeners(); areaAdapter = null; }
        // removeCallbacksAndMessages(null) drops every queued message. The null back-reference
        // makes any later message return early.
        if ( dataHandler != null ) { dataHandler.removeCallbacksAndMessages( null ); dataHandler.fragment = null; dataHandler = null; }
        if ( timeReceiver != null ) { timeReceiver = null; }
    }

    /**
     * Registered for ACTION_TIME_TICK in onStart and unregistered in onStop.
     */
    public static final class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive( Context context, Intent intent ) {}
    }

    @Override
    public final void onResume() {
        super.onResume();
        if ( resumeFocusPending ) {
            resumeFocusPending = false;
            // Posted so the focus request runs after the pending layout pass.
            searchButton.post( () -> searchButton.requestFocus() );
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The labels are set once per start, from the current time.
        if ( timeFormat != null && timeLabel != null && dateLabel != null ) {
            String dayStr = timeFormat.format( new Date() );
            final String[] dayStrArr = dayStr.split( " " );
            timeLabel.setText( dayStrArr[ 0 ] );
            dateLabel.setText( dayStrArr[ 1 ] );
        }
        // onStop nulls the receiver, so each start registers a new one. The null check keeps a
        // start from registering twice.
        if ( timeReceiver == null ) {
            timeReceiver = new TimeTickReceiver();
            IntentFilter dateFilter = new IntentFilter();
            dateFilter.addAction( Intent.ACTION_TIME_TICK );
            getActivity().registerReceiver( timeReceiver, dateFilter );
        }
    }

    @Override
    public final void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d( "MainFragment", "onPause" );
    }

    @Override
    public final void onStop() {
        super.onStop();
        // unregisterReceiver throws when given a receiver that is not registered; that exception
        // is ignored here.
        try { getActivity().unregisterReceiver( timeReceiver ); } catch ( Exception ignored ) {}
        timeReceiver = null;
    }

    public final void reloadMovies() {
        // Resets to page one and clears loading, so the coming message 30 replaces the grid
        // instead of appending.
        currentPage = 1;
        shownPage = 1;
        loading = false;
        movieList.clear();
        savedPage = 1;
        savedTotalPages = 0;
        savedPosition = 0;
        // Copies the row selections into the saved indexes, so a rebuilt view shows the same
        // filter choices even though movieList is emptied. Row listeners set the new selection
        // before calling this.
        savedKindIndex = kindAdapter.selectedPosition;
        savedAreaIndex = areaAdapter.selectedIndex;
        savedYearIndex = yearAdapter.selectedIndex;
        // After this, only a movie click sets the kind name and filter snapshot again.
        savedKindName = null;
        savedFilters = null;
        final CyroToManager dataManager0 = CyroToManager.getInstance();
        // Stops any in-flight request before the new one is queued.
        dataManager0.cancelTasks();
        dataManager0.cancelMoviesList();
        MovieCacheManager.getInstance().clearMovieLists();
        com.blankj.utilcode.util.SPUtils.getInstance( "NEW_VOD_SP" ).clear();
        Utils.sendMsg( dataHandler, 32 );
    }

    public final void updatePageLabel() {
        if ( pageLabel != null ) {
            // For example, shownPage 2 and totalPages 5 are passed to the main_page_fmt string in
            // that order.
            final String pageRtS = getString( R.string.main_page_fmt, shownPage, totalPages );
            pageLabel.setText( pageRtS );
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread. Here that is
     * the thread running onCreate or onCreateView, so message 30 can touch views.
     */
    public static final class DataHandler extends Handler {
        public VodMainFragment fragment;
        public DataHandler( VodMainFragment frag ) { fragment = frag; }
        @Override
        public final void handleMessage( Message message ) {
            // onDestroyView nulls fragment, so messages that arrive later are dropped.
            if ( fragment == null ) return;
            switch ( message.what ) {
                default: break;
                case 32:
                    // Reads the category id, kind name, currentPage and selectedFilters as they
                    // are when the message is handled, not when it was sent.
                    int typeId = fragment.primaryLabel.getType_id().intValue();
                    String kindName = fragment.currentKindName;
                    final CyroToManager manager = CyroToManager.getInstance();
                    manager.startMoviesList( typeId, kindName, fragment.requireContext(), fragment.dataHandler, fragment.currentPage, fragment.selectedFilters );
                    break;
                case 30:
                    // The reply carries the movie list under the load_datas key and the page total
                    // under "LOAD_DATA_2".
                    Bundle data = message.getData();
                    if ( data != null && fragment.movieGridAdapter != null ) {
                        final ArrayList<Movie_list> movie_list = data.getParcelableArrayList( fragment.getString( R.string.load_datas ) );
                        final androidx.leanback.widget.ArrayObjectAdapter movieObjectAdapter0 = fragment.movieObjectAdapter;
                        if ( movieObjectAdapter0 != null ) {
                            if ( fragment.loading ) {
                                // next page: append and move to its first item
                                int movieCount0 = movieObjectAdapter0.size();
                                // Example: with 18 items shown and 18 arriving, movieCount0 is 18,
                                // so focus lands on index 18, the first item of the new page.
                                movieObjectAdapter0.addAll( movieObjectAdapter0.size(), movie_list );
                                fragment.movieGrid.post( () -> fragment.movieGrid.setSelectedPosition( movieCount0 ) );
                            }
                            else {
                                movieObjectAdapter0.clear();
                                movieObjectAdapter0.addAll( 0, movie_list );
                                // Setting the adapter here also covers the first load, when the
                                // grid has none yet.
                                fragment.movieGrid.setAdapter( fragment.movieItemAdapter );
                                if ( !movie_list.isEmpty() ) fragment.movieGrid.post( () -> fragment.movieGrid.setSelectedPosition( 0 ) );
                            }
                            // Recomputed after both branches, as in onCreateView, so the last-row
                            // check in MovieItemListener follows the new item count.
                            final int movieCount0 = fragment.movieObjectAdapter.size();
                            int ITEM_PER_PAGE_CC_1 = 6;
                            final int moviePageCount0 = movieCount0 % ITEM_PER_PAGE_CC_1 != 0 ? movieCount0 % ITEM_PER_PAGE_CC_1 : ITEM_PER_PAGE_CC_1;
                            fragment.lastPageStart = movieCount0 - moviePageCount0;
                        }
                        // loading is cleared and shownPage set to the page just loaded, so the
                        // label shows currentPage of totalPages.
                        fragment.totalPages = data.getInt( "LOAD_DATA_2" );
                        fragment.loading = false;
                        fragment.shownPage = fragment.currentPage;
                        fragment.kindLabel.setText( fragment.primaryLabel.getTypeName() );
                        fragment.updatePageLabel();
                    }
                    // Resetting to -1 makes the next key of any code take the cancel path in
                    // onItemKeyCode. Because loading is now false, that path only cancels.
                    if ( fragment.movieListener != null ) fragment.movieListener.lastKeyCode = -1;
                    break;
            }
        }
    }

    /**
     * Handles keys and clicks for the kind row, the left list.
     */
    public static final class KindListener implements VodItemListener {
        public VodMainFragment fragment;
        public KindListener( VodMainFragment frag ) { fragment = frag; }
        @Override
        public final void onItemKey( int position, int keyCode ) {
            if ( fragment == null ) return;
            // DOWN leaves the kind row for the area row: the kind root blocks its descendants, the
            // area root is opened, and after layout the area adapter's resumeFocusV runs.
            if ( keyCode == KeyEvent.KEYCODE_DPAD_DOWN ) {
                fragment.kindAdapter.marketFocusV();
                LocaleUtils.setFocusState( fragment.kindLeftRoot, false, false );
                LocaleUtils.setFocusState( fragment.kindLeftList, false, false );
                fragment.kindLeftRoot.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );
                LocaleUtils.setFocusState( fragment.kindRightRoot, true, false );
                fragment.kindRightList.post( () -> fragment.areaAdapter.resumeFocusV() );
            }
        }
        @Override
        public final void onItemClick( View itemView, int position ) {
            if ( fragment == null ) return;
            // When the row's descendants are blocked, resumeFocusV is called before the update and
            // marketFocusV after it, bracketing the change.
            final boolean prevFocusState = fragment.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if ( prevFocusState ) fragment.kindAdapter.resumeFocusV();
            // Clicking the kind that is already selected sends no reload.
            if ( position != fragment.kindAdapter.selectedPosition ) {
                final CyroToManager dataManager0 = CyroToManager.getInstance();
                dataManager0.cancelTasks();
                dataManager0.cancelMoviesList();
                // Must be set before reloadMovies, which copies selectedPosition into
                // savedKindIndex.
                fragment.kindAdapter.selectedPosition = position;
                fragment.currentKindName = fragment.kindAdapter.getItem( fragment.kindAdapter.selectedPosition ).getZh();
                fragment.reloadMovies();
            }
            if ( prevFocusState ) fragment.kindAdapter.marketFocusV();
        }
        @Override
        public final void onItemSelected( int position ) {}
        @Override
        public final void onItemLongClick() {}
    }

    /**
     * Handles the area row, the right list: DOWN moves to the year row and UP back to the kind
     * row.
     */
    public static final class AreaListener implements VodItemListener {
        public VodMainFragment fragment;
        public AreaListener( VodMainFragment frag ) { fragment = frag; }
        @Override
        public final void onItemKey( int position, int keyCode ) {
            if ( fragment == null ) return;
            if ( keyCode == KeyEvent.KEYCODE_DPAD_DOWN ) {
                fragment.areaAdapter.marketFocusV();
                LocaleUtils.setFocusState( fragment.kindRightRoot, false, false );
                LocaleUtils.setFocusState( fragment.kindRightList, false, false );
                fragment.kindRightRoot.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );
                LocaleUtils.setFocusState( fragment.yearRoot, true, false );
                fragment.yearList.post( () -> fragment.yearAdapter.resumeFocusV() );
            }
            else if ( keyCode == KeyEvent.KEYCODE_DPAD_UP ) {
                LocaleUtils.setFocusState( fragment.kindRightRoot, false, false );
                LocaleUtils.setFocusState( fragment.kindRightList, false, false );
                fragment.kindRightRoot.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );
                LocaleUtils.setFocusState( fragment.kindLeftRoot, true, false );
                fragment.kindLeftList.post( () -> fragment.kindAdapter.resumeFocusV() );
            }
        }
        @Override
        public final void onItemClick( View itemView, int position ) {
            if ( fragment == null ) return;
            final boolean prevFocusState = fragment.kindRightRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if ( prevFocusState ) fragment.areaAdapter.resumeFocusV();
            if ( position != fragment.areaAdapter.selectedIndex ) {
                final CyroToManager dataManager0 = CyroToManager.getInstance();
                dataManager0.cancelTasks();
                dataManager0.cancelMoviesList();
                fragment.areaAdapter.selectedIndex = position;
                Area_all area = null;
                try { area = fragment.areaAdapter.areas.get( position ); }
                catch ( Exception ignored ) {}
                // Slot 0 receives the area's getZh. Index 0 is the synthetic entry built from the
                // "all" string, so picking it puts back the default value.
                fragment.selectedFilters[0] = area.getZh();
                fragment.reloadMovies();
            }
            if ( prevFocusState ) fragment.areaAdapter.marketFocusV();
        }
        @Override
        public final void onItemSelected( int position ) {}
        @Override
        public final void onItemLongClick() {}
    }

    /**
     * Handles the year row: UP returns to the area row and DOWN enters the grid.
     */
    public static final class YearListener implements VodItemListener {
        public VodMainFragment fragment;
        public YearListener( VodMainFragment frag ) { fragment = frag; }
        @Override
        public final void onItemKey( int position, int keyCode ) {
            if ( fragment == null ) return;
            if ( keyCode == KeyEvent.KEYCODE_DPAD_UP ) {
                LocaleUtils.setFocusState( fragment.yearRoot, false, false );
                LocaleUtils.setFocusState( fragment.yearList, false, false );
                fragment.yearRoot.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );
                LocaleUtils.setFocusState( fragment.kindRightRoot, true, false );
                fragment.kindRightList.post( () -> fragment.areaAdapter.resumeFocusV() );
            }
            else if ( keyCode == KeyEvent.KEYCODE_DPAD_DOWN ) {
                fragment.yearAdapter.marketFocusV();
                LocaleUtils.setFocusState( fragment.yearRoot, false, false );
                LocaleUtils.setFocusState( fragment.yearList, false, false );
                fragment.yearRoot.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );
                // Both the content root and the movie root are opened before the grid requests
                // focus after layout.
                LocaleUtils.setFocusState( fragment.contentRoot, true, false );
                LocaleUtils.setFocusState( fragment.movieRoot, true, false );
                fragment.contentRoot.post( () -> fragment.movieGrid.requestFocus() );
            }
        }
        @Override
        public final void onItemClick( View itemView, int position ) {
            if ( fragment == null ) return;
            final boolean prevFocusState = fragment.yearRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            if ( prevFocusState ) fragment.yearAdapter.resumeFocusV();
            if ( position != fragment.yearAdapter.selectedIndex ) {
                final CyroToManager dataManager0 = CyroToManager.getInstance();
                dataManager0.cancelTasks();
                dataManager0.cancelMoviesList();
                fragment.yearAdapter.selectedIndex = position;
                String year = null;
                try { year = fragment.yearAdapter.kinds.get( position ); }
                catch ( Exception ignored ) {}
                // Slot 1 receives the row text as shown: a year number, the "all" string or the
                // "earlier" string.
                fragment.selectedFilters[ 1 ] = year;
                fragment.reloadMovies();
            }
            if ( prevFocusState ) fragment.yearAdapter.marketFocusV();
        }
        @Override
        public final void onItemSelected( int position ) {}
        @Override
        public final void onItemLongClick() {}
    }

    public static final class FocusKeyListener implements View.OnKeyListener {
        public VodMainFragment fragment;
        public FocusKeyListener( VodMainFragment frag ) { fragment = frag; }
        @Override
        public final boolean onKey( View v, int keyCode, KeyEvent event ) {
            // Returning true consumes the key, so the search button ignores every key once the
            // fragment is detached.
            if ( fragment == null ) return true;
            final int action = event.getAction();
            // Key-up events are consumed, so each press acts once, on key-down.
            if ( KeyEvent.ACTION_UP == action ) return true;
            switch ( keyCode ) {
                // ENTER and DPAD_CENTER act as a click, which opens SearchActivity; the method
                // then returns false.
                case KeyEvent.KEYCODE_ENTER: case KeyEvent.KEYCODE_DPAD_CENTER: v.performClick(); break;
                // RIGHT and DOWN both move focus into the grid; returning false leaves the key
                // unconsumed.
                case KeyEvent.KEYCODE_DPAD_RIGHT: case KeyEvent.KEYCODE_DPAD_DOWN:
                    LocaleUtils.setFocusState( fragment.searchButton, false, false );
                    LocaleUtils.setFocusState( fragment.contentRoot, true, false );
                    LocaleUtils.setFocusState( fragment.movieRoot, true, false );
                    fragment.contentRoot.post( () -> fragment.movieGrid.requestFocus() );
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    LocaleUtils.setFocusState( fragment.searchButton, false, false );
                    LocaleUtils.setFocusState( fragment.contentRoot, false, false );
                    fragment.contentRoot.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );
                    // Unlike the other paths, this one sets the year root to
                    // FOCUS_AFTER_DESCENDANTS explicitly and consumes the key.
                    LocaleUtils.setFocusState( fragment.yearRoot, true, true );
                    fragment.yearRoot.setDescendantFocusability( ViewGroup.FOCUS_AFTER_DESCENDANTS );
                    fragment.yearList.post( new Runnable() { @Override
                    public void run() { fragment.yearAdapter.resumeFocusV(); } } );
                    return true;
            }
            return false;
        }
    }

    public static final class MovieItemListener implements OnAdapterItemListener {
        /**
         * Records the last key code that moved focus up or started a load. A different code on the
         * next key cancels outstanding requests; message 30 resets it to -1.
         */
        public int lastKeyCode = -1;
        public VodMainFragment fragment;
        public MovieItemListener( VodMainFragment frag ) { fragment = frag; }
        @Override
        public final void onItemClick( View itemView, int pos ) {
            if ( fragment == null ) return;
            final Movie_list video = ( Movie_list ) itemView.getTag( R.id.vh_data );
            if ( video != null ) {
                // keep the list and filter state so it can be restored on return
                movieList.clear();
                // Copies every grid item, not only the current page, so a return restores the
                // whole scrolled list.
                for ( int i = 0; i < fragment.movieObjectAdapter.size(); i++ ) {
                    movieList.add( ( Movie_list ) fragment.movieObjectAdapter.get( i ) );
                }
                savedPage = fragment.currentPage;
                savedTotalPages = fragment.totalPages;
                savedPosition = pos;
                savedKindIndex = fragment.kindAdapter.selectedPosition;
                savedAreaIndex = fragment.areaAdapter.selectedIndex;
                savedYearIndex = fragment.yearAdapter.selectedIndex;
                savedKindName = fragment.currentKindName;
                savedFilters = fragment.selectedFilters.clone();
                // Only a MainActivity host switches to the details page; the state above is saved
                // either way.
                FragmentActivity activity = fragment.getActivity();
                if ( activity instanceof MainActivity ) {
                    MovieDetailsPage gidf = MovieDetailsPage.newInstance( fragment.getContext(), video );
                    ( ( MainActivity ) activity ).changeFragment( gidf );
                }
            }
        }
        @Override
        public final void onItemSelected( View itemView, int pos ) {
            if ( fragment == null ) return;
            final int currentPage = fragment.currentPage;
            // Keeps the label in step after a restore, where shownPage came from the saved
            // position rather than the page.
            if ( currentPage != fragment.shownPage ) {
                fragment.shownPage = currentPage;
                fragment.updatePageLabel();
            }
        }
        @Override
        public final void onItemLongClick( View itemView, int pos ) {}
        @Override
        public final void onItemKeyCode( View itemView, int keyCode, KeyEvent event, int position ) {
            if ( fragment == null ) return;
            final CyroToManager dataManager0 = CyroToManager.getInstance();
            // A key other than the last one cancels the outstanding request. If a next-page load
            // was pending, currentPage is stepped back so that page can be asked for again.
            // Example: at page 2, DOWN starts page 3 (loading true, currentPage 3); LEFT before
            // the reply cancels it and sets currentPage back to 2.
            if ( lastKeyCode != keyCode ) {
                dataManager0.cancelTasks(); dataManager0.cancelMoviesList();
                if ( fragment.loading ) { fragment.loading = false; --fragment.currentPage; }
            }
            switch ( keyCode ) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // first row: move focus up to the year list
                    if ( position < 6 ) {
                        LocaleUtils.setFocusState( fragment.contentRoot, false, false );
                        LocaleUtils.setFocusState( fragment.movieGrid, false, false );
                        fragment.contentRoot.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );
                        LocaleUtils.setFocusState( fragment.yearRoot, true, false );
                        fragment.yearList.post( () -> fragment.yearAdapter.resumeFocusV() );
                        // Recorded so that repeating the same key does not cancel again.
                        lastKeyCode = keyCode;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // first column: move focus to the search button
                    if ( position % 6 == 0 ) {
                        // Blocks the grid's descendants and hands focus to the search button.
                        LocaleUtils.setFocusState( fragment.movieRoot, false, false );
                        fragment.movieRoot.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );
                        LocaleUtils.setFocusState( fragment.searchButton, true, true );
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // last row: load the next page
                    if ( fragment.lastPageStart <= position && !fragment.loading ) {
                        // Example: currentPage 3 of totalPages 3 shows the last-page toast and
                        // sends nothing.
                        if ( fragment.currentPage >= fragment.totalPages ) {
                            Toast.makeText( fragment.getContext(), fragment.getString( R.string.last_page_tips ), Toast.LENGTH_SHORT ).show();
                        } else if ( fragment.currentKindName != null ) {
                            // loading is set before the request, so a second DOWN in the last row
                            // does nothing until message 30 clears it. lastKeyCode is also set, so
                            // that repeat skips the cancel path.
                            fragment.loading = true;
                            ++fragment.currentPage;
                            CyroToManager dataManager_ = CyroToManager.getInstance();
                            dataManager_.startMoviesList( fragment.primaryLabel.getType_id().intValue(), fragment.currentKindName, fragment.getContext(), fragment.dataHandler, fragment.currentPage, fragment.selectedFilters );
                            lastKeyCode = keyCode;
                        }
                    }
                    break;
            }
        }
    }
}
