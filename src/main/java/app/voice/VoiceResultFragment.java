/*
 * Shows voice-search results in a five-column leanback grid and loads them page by page. onCreate
 * builds the page request, filter and adapter chain. onCreateView inflates and configures the grid
 * on its first call only, and starts a refresh load when the grid is empty. loadMovies disposes
 * any earlier load, shows the spinning ring, and runs ChineseTitleConverter and then the movie
 * fetch on the io scheduler, delivering results to ResultListConsumer on the main thread.
 * ItemListener opens the detail screen on click and asks for the next page on D-pad down in the
 * last row; PositionListener shows the selected position.
 */
package app.voice;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.leanback.system.Settings;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.Movie_list;
import com.models.vod.newvod.MainActivity;
import com.views.LVCircularRing;
import com.views.base.LVBase;
import com.prinolix.cfgs.VodVoiceCfg;
import com.prinolix.db.datas.VoiceVodMovie;
import com.prinolix.utils.VodTagHelper;

import animators.RingAnimListener;
import animators.RingUpdateListener;
import app.ui.focus.VodPageStack;
import app.update.UpdateManager;
import app.vod.ui.VoiceResultAdapter;
import base.BaseFragment;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;
import loaders.PlayIdConsumer;
import query.MovieQueryConfig;
import vod.fetch.MovieListFlow;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class VoiceResultFragment extends BaseFragment {
    public static final int NO_VALUE = 0;
    public ViewGroup rootView;
    public TextView screenResultsView;
    public TextView videoNumView;
    public VerticalGridView gridView;
    public LVCircularRing loadingRing;
    public VoiceResultAdapter resultAdapter;
    public ArrayObjectAdapter adapter;
    public VoiceResultAdapter.ItemShadowCallback presenter;
    public VoiceResultFragment.PositionListener positionListener;
    /**
     * Non-null and undisposed while a load is in flight; ItemListener reads it to block a second
     * next-page request.
     */
    public LambdaObserver loadSubscriber;
    /**
     * Shared with ChineseTitleConverter and the fetch flow. Its page is moved forward before a
     * next-page load and back when that load fails.
     */
    public MovieQueryConfig pageRequest;
    public VodVoiceCfg filter;
    /**
     * Set on item click; onCreateView refocuses it when the view is shown again.
     */
    public View pendingFocusView;
    public EdgeShake edgeAnimator;
    /**
     * Holds the number of five-item rows loaded, as ResultListConsumer sets it, not a page number.
     */
    public AtomicInteger currentPage = new AtomicInteger(0);
    /**
     * ChineseTitleConverter reads it on each refresh, and search replaces it.
     */
    public AtomicReference<String> query;
    public boolean firstShow;

    /**
     * Reacts to clicks and keys on grid items, using the fragment's adapter, page request and load
     * state.
     */
    public static final class ItemListener implements OnAdapterItemListener {
        public VoiceResultFragment fragment;

        public ItemListener(VoiceResultFragment voiceResultFragment) {
            this.fragment = voiceResultFragment;
        }

        @Override
        public final void onItemClick(View view, int position) {
            VoiceResultFragment voiceResultFragment = this.fragment;
            if (voiceResultFragment != null) {
                // Each adapter item is taken to be a VoiceVodMovie. Its fields are copied into a
                // Movie_list that is handed to MainActivity.
                VoiceVodMovie voiceVodMovie = (VoiceVodMovie) voiceResultFragment.adapter.get(position);
                Objects.requireNonNull(this.fragment);
                Movie_list movie_list = new Movie_list();
                movie_list.setVod_id((long) voiceVodMovie.vodId);
                movie_list.setName(voiceVodMovie.title);
                movie_list.setVod_class(voiceVodMovie.vClass);
                movie_list.setVod_lang(voiceVodMovie.lang);
                movie_list.setVod_area(voiceVodMovie.area);
                movie_list.setVod_pic(voiceVodMovie.img);
                movie_list.setVod_actor(voiceVodMovie.actor);
                movie_list.setVod_director(voiceVodMovie.director);
                movie_list.setVod_total(voiceVodMovie.videoTotal);
                movie_list.setVod_remarks(voiceVodMovie.desc);
                movie_list.setVod_year(voiceVodMovie.year);
                movie_list.setVod_version(voiceVodMovie.vVersion);
                movie_list.setVod_score(voiceVodMovie.score);
                Bundle bundle = new Bundle();
                // The extra's key is the load_datas string resource, so the receiving screen must
                // read it with the same key.
                bundle.putParcelable(this.fragment.getString(R.string.load_datas), movie_list);
                movie_list.toString();
                Intent intent = new Intent((BaseActivity) this.fragment.getActivity(), MainActivity.class);
                intent.putExtras(bundle);
                this.fragment.getActivity().startActivity(intent);
                VoiceResultFragment voiceResultFragment2 = this.fragment;
                // Remembered so onCreateView refocuses the grid when the view is shown again.
                voiceResultFragment2.pendingFocusView = voiceResultFragment2.gridView;
            }
        }

        @Override
        public final void onItemKeyCode(View view, int keyCode, KeyEvent keyEvent, int position) {
            boolean loading;
            VoiceResultFragment voiceResultFragment = this.fragment;
            if (voiceResultFragment != null) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    LambdaObserver subscriber = voiceResultFragment.loadSubscriber;
                    if (subscriber == null || subscriber.isDisposed()) {
                        loading = false;
                    } else {
                        loading = true;
                    }
                    // Only one load at a time: a down press while a load is in flight does
                    // nothing.
                    if (!loading) {
                        // Row of the focused item in the five-column grid; position 12 is row 2.
                        int row = position / 5;
                        VoiceResultFragment voiceResultFragment2 = this.fragment;
                        MovieQueryConfig state = voiceResultFragment2.pageRequest;
                        int page = state.page;
                        Objects.toString(voiceResultFragment2.currentPage);
                        // Any loaded position gives a difference of at least 1, so this holds only
                        // in the last loaded row. Example: 12 items give currentPage 3, and
                        // position 10 is row 2, so 3 - 2 = 1 and the next page is requested.
                        if (this.fragment.currentPage.get() - row <= 1) {
                            // page is the current page and pageCount the last page.
                            int nextPage = page + 1;
                            VoiceResultFragment voiceResultFragment3 = this.fragment;
                            MovieQueryConfig state2 = voiceResultFragment3.pageRequest;
                            if (nextPage <= state2.pageCount) {
                                // The page moves forward before the load. ResultListConsumer on an
                                // empty list, or the error handler, moves it back.
                                state2.page = nextPage;
                                voiceResultFragment3.loadMovies(false);
                                return;
                            }
                            // No further page: shake the focused item
                            EdgeShake animatorHolder = voiceResultFragment3.edgeAnimator;
                            // A shake still running is cancelled first, so repeated presses
                            // restart it instead of stacking animators.
                            Animator running = animatorHolder.running;
                            if (running != null && running.isRunning()) {
                                animatorHolder.running.cancel();
                                animatorHolder.running = null;
                            }
                            animatorHolder.running = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y.getName(), new float[]{0.0f, 8.0f});
                            animatorHolder.running.setDuration(500L);
                            // CycleInterpolator(2) swings the item down and back twice within the
                            // 500 ms and ends at offset 0.
                            animatorHolder.running.setInterpolator(new CycleInterpolator(2.0f));
                            animatorHolder.running.start();
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // D-pad left on position 0, or right on the last column (positions 4, 9, 14
                    // and so on), shakes the item sideways.
                    if (position == 0) {
                        EdgeShake animatorHolder = voiceResultFragment.edgeAnimator;
                        animatorHolder.shakeSideways(view);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (position + 1) % 5 == 0) {
                    EdgeShake animatorHolder = voiceResultFragment.edgeAnimator;
                    animatorHolder.shakeSideways(view);
                }
            }
        }

        @Override
        public final void onItemLongClick(View view, int position) {
        }

        @Override
        public final void onItemSelected(View view, int position) {
        }
    }

    /**
     * Updates the counter text each time the grid's selection moves.
     */
    public static final class PositionListener extends OnChildViewHolderSelectedListener {
        public VoiceResultFragment fragment;

        public PositionListener(VoiceResultFragment voiceResultFragment) {
            this.fragment = voiceResultFragment;
        }

        @Override
        public final void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, int subposition) {
            VoiceResultFragment voiceResultFragment = this.fragment;
            if (voiceResultFragment != null) {
                TextView countView = voiceResultFragment.videoNumView;
                // Shows the selected item's 1-based position over pageRequest.totalCount, such as
                // "6/40".
                countView.setText((position + 1) + "/" + this.fragment.pageRequest.totalCount);
            }
        }
    }

    /**
     * The query seeds the first refresh in onCreateView; firstShow is cleared in onStart.
     */
    public VoiceResultFragment(String query, boolean firstShow) {
        this.query = new AtomicReference<>(query);
        this.firstShow = firstShow;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = getContext();
        this.pageRequest = new MovieQueryConfig();
        // reset runs first so the fields set below are not overwritten.
        this.pageRequest.reset();
        this.pageRequest.apiMethod = "1-1-33";
        this.pageRequest.searchValue = "VoiceResultPageEx";
        // The page size comes from a resource integer.
        this.pageRequest.pageSize = getResources().getInteger(R.integer.video_item_count_in_page);
        this.pageRequest.scanType = 2;
        this.filter = new VodVoiceCfg();
        this.filter.setVoiceRequestType(VodVoiceCfg.REQUEST_TYPE_NORMAL);
        // The filter is attached to the request, so ChineseTitleConverter's edits to the filter
        // travel with each fetch.
        this.pageRequest.voiceCfg = this.filter;
        this.edgeAnimator = new EdgeShake();
        this.resultAdapter = new VoiceResultAdapter(context);
        // Items live in the ArrayObjectAdapter, which uses resultAdapter as its presenter.
        // ItemShadowCallback bridges them to the grid through setAdapter.
        this.adapter = new ArrayObjectAdapter(this.resultAdapter);
        this.presenter = new VoiceResultAdapter.ItemShadowCallback(this.resultAdapter);
        this.presenter.setAdapter(this.adapter);
        this.resultAdapter.addListener(new ItemListener(this));
        this.positionListener = new PositionListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        boolean dynamicShadows;
        // Inflated only once and kept in rootView, so when the fragment returns, the same grid and its
        // loaded items are reused.
        if (this.rootView == null) {
            this.rootView = (ViewGroup) layoutInflater.inflate(R.layout.voice_result_page_ex_layout, viewGroup, false);
            this.gridView = (VerticalGridView) this.rootView.findViewById(R.id.voice_result_page_ex_lean_video_list_v);
            this.loadingRing = (LVCircularRing) this.rootView.findViewById(R.id.voice_result_page_ex_class_spin_v);
            this.screenResultsView = (TextView) this.rootView.findViewById(R.id.voice_result_page_ex_screen_results_v);
            this.videoNumView = (TextView) this.rootView.findViewById(R.id.voice_result_page_ex_video_num_v);
            Resources resources = getResources();
            this.loadingRing.setViewColor(resources.getColor(R.color.movies_page_kind_item_f_text_color));
            VerticalGridView verticalGridView = this.gridView;
            // Five columns: the / 5 and % 5 arithmetic in ItemListener and ResultListConsumer
            // depends on this count.
            verticalGridView.setNumColumns(5);
            verticalGridView.setVerticalSpacing((int) resources.getDimension(R.dimen.movies_page_video_item_vertical_spacing));
            VoiceResultAdapter itemAdapter = this.resultAdapter;
            VerticalGridView grid = this.gridView;
            ItemBridgeAdapter bridgeAdapter = this.presenter;
            // Shadow and focus highlight are set up once per adapter
            if (!itemAdapter.pendingRefresh) {
                // pendingRefresh serves as the done flag and is set before the setup, so a later
                // call skips it.
                itemAdapter.pendingRefresh = true;
                Context context = grid.getContext();
                if (itemAdapter.shadowConfig == null) {
                    boolean dimmerUsed = itemAdapter.expanded;
                    boolean shadowEnabled = itemAdapter.showBadge;
                    boolean roundedCorners = itemAdapter.showDuration;
                    dynamicShadows = !Settings.getInstance(context).preferStaticShadows();
                    // The shadow is dynamic (z order) unless static shadows are preferred, and
                    // none when shadows are off.
                    itemAdapter.shadowConfig = new ShadowOverlayHelper.Builder()
                            .needsOverlay(dimmerUsed)
                            .needsShadow(shadowEnabled)
                            .needsRoundedCorner(roundedCorners)
                            .preferZOrder(dynamicShadows)
                            .keepForegroundDrawable(true)
                            .build(context);
                    // The wrapper is created only when the helper needs one.
                    if (itemAdapter.shadowConfig.needsWrapper()) {
                        itemAdapter.itemPresenter = new ItemBridgeAdapterShadowOverlayWrapper(itemAdapter.shadowConfig);
                    }
                }
                // itemPresenter is passed as it stands, null when no wrapper was built.
                bridgeAdapter.setWrapper(itemAdapter.itemPresenter);
                // Static shadows need optical-bounds layout on the grid. Focus drawing order is
                // enabled for every shadow type except dynamic.
                itemAdapter.shadowConfig.prepareParentForShadow(grid);
                grid.setFocusDrawingOrderEnabled(itemAdapter.shadowConfig.getShadowType() != ShadowOverlayHelper.SHADOW_DYNAMIC);
                // spanCount is passed as the zoom factor index and expanded as the dimmer flag.
                FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter, itemAdapter.spanCount, itemAdapter.expanded);
            }
            // Added inside the first-inflate block, so the listener is registered only once.
            this.gridView.addOnChildViewHolderSelectedListener(this.positionListener);
        }
        // Loads only when the bridge adapter is empty, so a returning fragment keeps its results
        // instead of reloading.
        if (this.presenter.getItemCount() <= 0) {
            loadMovies(true);
        }
        Objects.toString(this.pendingFocusView);
        View view = this.pendingFocusView;
        if (view != null) {
            // Posted so the focus request runs after onCreateView has returned the view.
            view.post(new FocusRunnable(this, 0));
        }
        return this.rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        // firstShow is cleared on the first start, and on any start while the fragment is hidden.
        if (isHidden() || this.firstShow) {
            this.firstShow = false;
        }
        super.onStart();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        VodPageStack.getInstance().remove(this);
        // Disposing the in-flight load keeps its consumer from touching views after destruction.
        cancelPendingLoad();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    public final void hideLoading() {
        // Does nothing when the ring is already hidden, so the consumer and the error handler can
        // both call it.
        if (this.loadingRing.getVisibility() == View.VISIBLE) {
            this.loadingRing.stopAnim();
            this.loadingRing.setVisibility(View.GONE);
        }
    }

    public final void loadMovies(boolean refresh) {
        // The earlier load is disposed first, so late results of an older query or page are never
        // applied.
        cancelPendingLoad();
        // The ring is started only when hidden, so a load while it spins does not restart its
        // animation.
        if (this.loadingRing.getVisibility() != View.VISIBLE) {
            this.loadingRing.setVisibility(View.VISIBLE);
            LVBase ring = this.loadingRing;
            ring.stopAnim();
            (ring.valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F)).setDuration(500L);
            ring.valueAnimator.setInterpolator(new LinearInterpolator());
            ring.valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            ring.valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            ring.valueAnimator.addUpdateListener(new RingUpdateListener(ring));
            ring.valueAnimator.addListener(new RingAnimListener(ring));
            if (!ring.valueAnimator.isRunning()) {
                ring.valueAnimator.start();
            }
        }
        if (refresh) {
            this.screenResultsView.setText(this.query.get());
            // The grid is detached during a refresh; ResultListConsumer or the error handler
            // attaches the presenter again.
            this.gridView.setAdapter(null);
        }
        // The converter emits the page request, and flatMap turns it into the movie fetch for that
        // request.
        ChineseTitleConverter converter = new ChineseTitleConverter(this, refresh);
        Observable source = Observable.create(converter).flatMap(new Function() {
            @Override
            public final Object apply(Object obj) {
                MovieQueryConfig vodFilterState = (MovieQueryConfig) obj;
                UpdateManager updateManager = UpdateManager.getInstance();
                Context context = VoiceResultFragment.this.getContext();
                VodTagHelper movieService = new VodTagHelper();
                Objects.requireNonNull(movieService);
                Observable flow = Observable.create(new PlayIdConsumer(vodFilterState))
                        .flatMap(new MovieListFlow(movieService, updateManager, context, vodFilterState));
                Scheduler io = Schedulers.io();
                // The fetch runs on the io scheduler.
                return flow.subscribeOn(io).subscribeOn(io);
            }
        }).observeOn(AndroidSchedulers.mainThread());
        ResultListConsumer consumer = new ResultListConsumer(this, refresh);
        // A failed load ends like an empty one: the ring is hidden and no load is pending.
        Consumer<Throwable> errorHandler = throwable -> {
            hideLoading();
            cancelPendingLoad();
            // A failed refresh leaves an empty grid attached. A failed next page steps page back,
            // so the next down press asks for the same page again.
            if (refresh) {
                this.adapter.clear();
                this.gridView.setAdapter(this.presenter);
            } else {
                this.pageRequest.page--;
            }
        };
        // The success consumer, the error handler, and empty complete and subscribe actions.
        LambdaObserver subscriber = new LambdaObserver<>(consumer, errorHandler, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        source.subscribe(subscriber);
        // Kept so ItemListener can see a load in flight; cancelPendingLoad disposes and clears it
        // once results or an error arrive.
        this.loadSubscriber = subscriber;
    }

    /**
     * Replaces the query and starts a refresh load for it.
     */
    public final void search(String query) {
        this.query.set(query);
        loadMovies(true);
    }

    /**
     * Does nothing when no load is kept. Otherwise it disposes the load, so its consumer and error
     * handler are no longer called, and clears the field.
     */
    public final void cancelPendingLoad() {
        LambdaObserver subscriber = this.loadSubscriber;
        if (subscriber != null) {
            DisposableHelper.dispose(subscriber);
            this.loadSubscriber = null;
        }
    }
}
