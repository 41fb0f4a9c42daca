package app.voice;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.h_2;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.e0_2;
import androidx.leanback.widget.g_2;
import androidx.leanback.widget.p_2;
import androidx.leanback.widget.q_2;
import androidx.leanback.widget.v_2;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.google.android.material.textfield.k_2;
import com.rendara.listeners.OnAdapterItemListener;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.Movie_list;
import com.models.vod.newvod.MainActivity;
import com.views.LVCircularRing;
import com.views.base.LVBase;
import com.prinolix.db.datas.VoiceVodMovie;

import animators.RingAnimListener;
import animators.RingUpdateListener;
import app.ui.focus.VodFilterState;
import app.ui.focus.VodPageStack;
import app.update.UpdateManager;
import app.vod.CyroToManager;
import app.vod.ui.VoiceResultAdapter;
import filters.FilterRequest;
import base.BaseFragment;
import loaders.PlayIdConsumer;
import rxcore.ObservableSource;
import rxcore.TaskScheduler;
import rxdisposables.DisposeHelper;
import rxfunctions.Mapper;
import rxmainthread.MainThreadScheduler;
import rxobservers.CallbackSubscriber;
import rxoperators.Emitter;
import rxschedulers.SchedulerPool;
import settings.DeviceSettings;
import vod.fetch.MovieListFlow;
import vod.fetch.MovieService;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Five-column grid of voice search results, loaded page by page through an Rx chain. Further pages
 * load when D-pad down is pressed on the last loaded row.
 */
public final class VoiceResultFragment extends BaseFragment {
    public static final int NO_VALUE = 0;
    public ViewGroup rootView;
    public TextView screenResultsView;
    public TextView videoNumView;
    public VerticalGridView gridView;
    public LVCircularRing loadingRing;
    public VoiceResultAdapter resultAdapter;
    public androidx.leanback.widget.a_2 adapter;
    public VoiceResultAdapter.ItemShadowCallback presenter;
    public VoiceResultFragment.PositionListener positionListener;
    public CallbackSubscriber loadSubscriber;
    public VodFilterState pageRequest;
    public FilterRequest filter;
    public View pendingFocusView;
    public h_2 edgeAnimator;
    /**
     * Number of loaded grid rows as set by ResultListConsumer, not a page index.
     */
    public AtomicInteger currentPage = new AtomicInteger(0);
    public AtomicReference<String> query;
    public boolean firstShow;

    public static final class ItemListener implements OnAdapterItemListener {
        public VoiceResultFragment fragment;

        public ItemListener(VoiceResultFragment voiceResultFragment) {
            this.fragment = voiceResultFragment;
        }

        @Override
        public final void onItemClick(View view, int position) {
            VoiceResultFragment voiceResultFragment = this.fragment;
            if (voiceResultFragment != null) {
                // Items at this position are VoiceVodMovie. They are copied field by field into a
                // Movie_list for MainActivity.
                VoiceVodMovie voiceVodMovie = (VoiceVodMovie) voiceResultFragment.adapter.a(position);
                Objects.requireNonNull(this.fragment);
                Movie_list movie_list = new Movie_list();
                movie_list.setVod_id(voiceVodMovie.vodId);
                movie_list.setName(voiceVodMovie.name);
                movie_list.setVod_class(voiceVodMovie.vodClass);
                movie_list.setVod_lang(voiceVodMovie.vodLang);
                movie_list.setVod_area(voiceVodMovie.vodArea);
                movie_list.setVod_pic(voiceVodMovie.vodPic);
                movie_list.setVod_actor(voiceVodMovie.vodActor);
                movie_list.setVod_director(voiceVodMovie.vodDirector);
                movie_list.setVod_total(voiceVodMovie.vodTotal);
                movie_list.setVod_remarks(voiceVodMovie.vodRemarks);
                movie_list.setVod_year(voiceVodMovie.vodYear);
                movie_list.setVod_version(voiceVodMovie.vodVersion);
                movie_list.setVod_score(voiceVodMovie.vodScore);
                Bundle bundle = new Bundle();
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
                // D-pad down (keycode 20) pages only while no load is in flight.
                if (keyCode == 20) {
                    CallbackSubscriber subscriber = voiceResultFragment.loadSubscriber;
                    if (subscriber == null || subscriber.isDisposed()) {
                        loading = false;
                    } else {
                        loading = true;
                    }
                    if (!loading) {
                        // Five columns per row. For example, position 12 is row 2.
                        int row = position / 5;
                        VoiceResultFragment voiceResultFragment2 = this.fragment;
                        VodFilterState state = voiceResultFragment2.pageRequest;
                        int page = state.sortMode;
                        int totalCount = state.totalCount;
                        Objects.toString(voiceResultFragment2.currentPage);
                        // True only on the last loaded row or beyond. For example, with 3 rows
                        // loaded, only row 2 triggers.
                        if (this.fragment.currentPage.get() - row <= 1) {
                            // sortMode is used as the current page and totalCount as the last
                            // page.
                            int nextPage = page + 1;
                            VoiceResultFragment voiceResultFragment3 = this.fragment;
                            VodFilterState state2 = voiceResultFragment3.pageRequest;
                            if (nextPage <= state2.totalCount) {
                                state2.sortMode = nextPage;
                                voiceResultFragment3.loadMovies(false);
                                return;
                            }
                            // No further page: shake the focused item
                            h_2 animatorHolder = voiceResultFragment3.edgeAnimator;
                            Animator running = (ObjectAnimator) animatorHolder.d;
                            // Any running shake is cancelled first, so repeated presses do not
                            // stack animations.
                            if (running != null && running.isRunning()) {
                                ((ObjectAnimator) animatorHolder.d).cancel();
                                animatorHolder.d = null;
                            }
                            // Moves 8 pixels down and back; CycleInterpolator(2) repeats this
                            // twice within 500 ms.
                            animatorHolder.d = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y.getName(), new float[]{0.0f, 8.0f});
                            ((ObjectAnimator) animatorHolder.d).setDuration(500L);
                            ((ObjectAnimator) animatorHolder.d).setInterpolator(new CycleInterpolator(2.0f));
                            ((ObjectAnimator) animatorHolder.d).start();
                        }
                    }
                } else if (keyCode == 21) {
                    // D-pad left on position 0, or right on the last column (positions 4, 9, 14
                    // and so on), passes the view to edgeAnimator.m.
                    if (position == 0) {
                        h_2 animatorHolder = voiceResultFragment.edgeAnimator;
                        animatorHolder.m(view);
                    }
                } else if (keyCode == 22 && (position + 1) % 5 == 0) {
                    h_2 animatorHolder = voiceResultFragment.edgeAnimator;
                    animatorHolder.m(view);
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

    public static final class PositionListener extends v_2 {
        public VoiceResultFragment fragment;

        public PositionListener(VoiceResultFragment voiceResultFragment) {
            this.fragment = voiceResultFragment;
        }

        @Override
        public final void a(RecyclerView recyclerView, RecyclerView.z_2 viewHolder, int position) {
            VoiceResultFragment voiceResultFragment = this.fragment;
            if (voiceResultFragment != null) {
                TextView countView = voiceResultFragment.videoNumView;
                // Shows the selected item's 1-based position over pageRequest.offset, such as
                // "6/40".
                countView.setText((position + 1) + "/" + this.fragment.pageRequest.offset);
            }
        }
    }

    public VoiceResultFragment(String str, boolean firstShow) {
        this.query = new AtomicReference<>(str);
        this.firstShow = firstShow;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = getContext();
        this.pageRequest = new VodFilterState();
        this.pageRequest.reset();
        VodFilterState vodFilterState = this.pageRequest;
        vodFilterState.keyword = "1-1-33";
        this.pageRequest.year = "VoiceResultPageEx";
        this.pageRequest.pageNumber = getResources().getInteger(R.integer.video_item_count_in_page);
        this.pageRequest.typeIndex = 2;
        this.filter = new FilterRequest();
        this.filter.mode = 3;
        // The filter travels inside the page request, so ChineseTitleConverter's letter and
        // keyword changes reach the fetch.
        this.pageRequest.request = this.filter;
        this.edgeAnimator = new h_2(4);
        this.resultAdapter = new VoiceResultAdapter(context);
        this.adapter = new androidx.leanback.widget.a_2(this.resultAdapter);
        this.presenter = new VoiceResultAdapter.ItemShadowCallback(this.resultAdapter);
        this.presenter.f(this.adapter);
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
            LVCircularRing lVCircularRing = this.loadingRing;
            lVCircularRing.setViewColor(resources.getColor(R.color.movies_page_kind_item_f_text_color));
            VerticalGridView verticalGridView = this.gridView;
            verticalGridView.setNumColumns(5);
            verticalGridView.setVerticalSpacing((int) resources.getDimension(R.dimen.movies_page_video_item_vertical_spacing));
            VoiceResultAdapter itemAdapter = this.resultAdapter;
            VerticalGridView grid = this.gridView;
            p_2 bridgeAdapter = this.presenter;
            // Shadow and focus highlight are set up once per adapter
            if (!itemAdapter.initialized) {
                itemAdapter.initialized = true;
                Context context = grid.getContext();
                if (itemAdapter.shadowOptions == null) {
                    boolean dimmerUsed = itemAdapter.focusDimmerUsed;
                    boolean shadowEnabled = itemAdapter.shadowEnabled;
                    boolean roundedCorners = itemAdapter.roundedCornersEnabled;
                    if (DeviceSettings.instance == null) {
                        DeviceSettings.instance = new DeviceSettings(context);
                    }
                    if (!DeviceSettings.instance.dynamicShadowsDisabled) {
                        dynamicShadows = true;
                    } else {
                        dynamicShadows = false;
                    }
                    e0_2 shadowHelper = new e0_2();
                    shadowHelper.b = dimmerUsed;
                    shadowHelper.c = roundedCorners;
                    shadowHelper.d = shadowEnabled;
                    // Shadow mode a is 3 with dynamic shadows, 2 with static shadows, and 1 with
                    // none.
                    if (shadowHelper.c) {
                        shadowHelper.f = context.getResources().getDimensionPixelSize(androidx.leanback.R.dimen.lb_rounded_rect_corner_radius);
                    }
                    if (shadowHelper.d) {
                        if (dynamicShadows) {
                            shadowHelper.a = 3;
                            Resources shadowResources = context.getResources();
                            shadowHelper.h = shadowResources.getDimension(androidx.leanback.R.dimen.lb_material_shadow_focused_z);
                            shadowHelper.g = shadowResources.getDimension(androidx.leanback.R.dimen.lb_material_shadow_normal_z);
                            shadowHelper.e = Build.VERSION.SDK_INT < 23 && shadowHelper.b;
                        } else {
                            shadowHelper.a = 2;
                            shadowHelper.e = true;
                        }
                    } else {
                        shadowHelper.a = 1;
                        shadowHelper.e = Build.VERSION.SDK_INT < 23 && shadowHelper.b;
                    }
                    itemAdapter.shadowOptions = shadowHelper;
                    // The q_2 wrapper is created only when e was set above.
                    if (itemAdapter.shadowOptions.e) {
                        itemAdapter.shadowWrapper = new q_2(itemAdapter.shadowOptions);
                    }
                }
                bridgeAdapter.b = itemAdapter.shadowWrapper;
                // Mode 2 needs layout mode 1 on the grid. Focus drawing order is enabled for every
                // mode except 3.
                if (itemAdapter.shadowOptions.a == 2) {
                    grid.setLayoutMode(1);
                }
                grid.setFocusDrawingOrderEnabled(itemAdapter.shadowOptions.a != 3);
                bridgeAdapter.d = new g_2.a_2(itemAdapter.focusZoomFactor, itemAdapter.focusDimmerUsed);
            }
            this.gridView.addOnChildViewHolderSelectedListener(this.positionListener);
        }
        // Loads only when the grid is empty, so returning to the fragment keeps the existing
        // results.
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
        if (isHidden() || this.firstShow) {
            this.firstShow = false;
        }
        super.onStart();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        VodPageStack.getInstance().remove(this);
        // Disposing the load stops a late result from touching this fragment's views.
        cancelPendingLoad();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    public final void hideLoading() {
        // Visibility 0 is VISIBLE and 8 is GONE.
        if (this.loadingRing.getVisibility() == 0) {
            this.loadingRing.stopAnim();
            this.loadingRing.setVisibility(8);
        }
    }

    public final void loadMovies(boolean refresh) {
        // Any load in flight is cancelled first, so only the newest request's result reaches the
        // grid.
        cancelPendingLoad();
        if (this.loadingRing.getVisibility() != 0) {
            this.loadingRing.setVisibility(0);
            LVBase ring = this.loadingRing;
            ring.stopAnim();
            (ring.valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F)).setDuration(500L);
            ring.valueAnimator.setInterpolator(new LinearInterpolator());
            ring.valueAnimator.setRepeatCount(-1);
            ring.valueAnimator.setRepeatMode(1);
            ring.valueAnimator.addUpdateListener(new RingUpdateListener(ring));
            ring.valueAnimator.addListener(new RingAnimListener(ring));
            if (!ring.valueAnimator.isRunning()) {
                ring.valueAnimator.start();
            }
        }
        if (refresh) {
            this.screenResultsView.setText(this.query.get());
            // The grid stays detached during a refresh; ResultListConsumer attaches it again after
            // replacing the items.
            this.gridView.setAdapter(null);
        }
        ChineseTitleConverter converter = new ChineseTitleConverter(this, refresh);
        // The converter prepares the request and the fetch is subscribed on the io scheduler.
        // Results arrive on the main thread at ResultListConsumer; errors go to errorHandler.
        ObservableSource source = new Emitter<>(converter).flatMap(new Mapper() {
            @Override
            public final Object apply(Object obj) {
                VodFilterState vodFilterState = (VodFilterState) obj;
                CyroToManager manager = CyroToManager.getInstance();
                UpdateManager updateManager = UpdateManager.getInstance();
                Context context = VoiceResultFragment.this.getContext();
                MovieService movieService = manager.movieService;
                Objects.requireNonNull(movieService);
                ObservableSource flow = ObservableSource.create(new PlayIdConsumer(vodFilterState))
                        .flatMap(new MovieListFlow(movieService, updateManager, context, vodFilterState));
                TaskScheduler io = SchedulerPool.io;
                return flow.subscribeOn(io).subscribeOn(io);
            }
        }).observeOn(MainThreadScheduler.get());
        ResultListConsumer consumer = new ResultListConsumer(this, refresh);
        k_2 errorHandler = new k_2(this, 2);
        CallbackSubscriber subscriber = new CallbackSubscriber<>(consumer, errorHandler);
        source.subscribe(subscriber);
        // Kept so cancelPendingLoad can dispose it and ItemListener can tell whether a load is
        // running.
        this.loadSubscriber = subscriber;
    }

    /**
     * Replaces the query and reloads the list as a refresh.
     */
    public final void search(String str) {
        this.query.set(str);
        loadMovies(true);
    }

    /**
     * Does nothing when no load is pending, so it can be called before every new load.
     */
    public final void cancelPendingLoad() {
        CallbackSubscriber subscriber = this.loadSubscriber;
        if (subscriber != null) {
            DisposeHelper.dispose(subscriber);
            this.loadSubscriber = null;
        }
    }
}
