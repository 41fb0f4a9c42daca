/*
 * Replays past programmes of TV channels: a channel list, a horizontal date bar and a programme
 * guide list sit beside an ExoPlayer view that plays the chosen programme as an HLS stream limited
 * to its start and end timestamps. Data arrives from background work: UpdateManager callbacks
 * reach ActListener, and guide results from PlaybackLoader reach EpgListener. The end-of-data
 * signal becomes message 25 on PlaybackHandler, which fills the channel and date adapters and asks
 * for the first date's guide. Choosing a programme calls playProgram, which either hands the URL
 * to ProxyUrlTask or builds a direct URL; playUrl then prepares the source, seeking to a saved
 * position when one exists. The nested listeners hold the activity in a public field, so release()
 * can cut them off, cancel pending loader futures and free the player after saving its position.
 */
package com.renbevia.playback;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.vallarex.playback.Chal;
import com.vallarex.playback.ChalAdapter;
import com.vallarex.playback.ChalDate;
import com.vallarex.playback.EpgAdapter;
import com.vallarex.playback.EpgObj;
import com.vallarex.playback.WeekAdapter;
import com.example.MkcpPlayer.network.NetworkModule;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.ResolvingDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.renbevia.BaseActivity;
import com.utils.AppMain;

import app.base.LinkManager;
import app.glide.WeekItemDecoration;
import app.logging.ErrorLogger;
import app.logging.M3u8Capture;
import app.playback.DeferredAction;
import app.update.UpdateManager;

import hlsrange.PlaybackRange;

import com.rendara.listeners.OnAdapterItemListener;
import listeners.OnEpgListener;

import loader.PlaybackLoader;

import app.utils.ViewUtils;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

public class PlaybackAct extends BaseActivity implements View.OnFocusChangeListener {
    private static final String TAG = "TV_BACK";
    /**
     * One meter shared by all instances and built on the application context. It is passed both to
     * the media data source factory in onCreate and to the player, so both use the same bandwidth
     * estimates.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(AppMain.ctx()).build();
    /**
     * Made the process-wide default cookie handler in onCreate, so HTTP requests from the data
     * sources keep cookies between segment and playlist loads.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER = new CookieManager();
    private TimeReceiver timeReceiver;
    private SimpleDateFormat dateFormat;
    private ExoPlayer player;
    private PlaybackLoader playBackHelper;
    private PlaybackAct.ActListener mOnExActListener;
    private PlaybackAct.EpgListener mOnEpgListener;
    private PlaybackAct.ClickListener mOnClickListener;
    private PlaybackAct.KeyListener mOnKeyListener;
    private AdapterItemListener mOnAdapterItemListener;
    private EventLogger eventLogger;
    private DataSource.Factory mediaDataSourceFactory;
    private WeekAdapter weekAdapter;
    private RecyclerView weekRootV;
    /**
     * Shown whenever a channel, date or programme is chosen. It is hidden again by STATE_READY, by
     * arriving guide data, by message 23 or by HideLoadingRunnable.
     */
    private ProgressBar loading;
    private ChalAdapter chalAdapter;
    private EpgAdapter epgAdapter;
    /**
     * Date bar item that was left marked as selected when focus moved out of the bar. It is
     * unmarked when focus comes back through KeyListener.
     */
    private View selView;
    /**
     * Holder of the guide row marked as playing. Its original title is kept in selText so that the
     * row can be restored when another programme is picked.
     */
    private EpgAdapter.ViewHolder selHolder;
    private ListView chalList;
    private ListView epgList;
    private ChalAdapter.ViewHolder chalHolder;
    private TextView tv_back_current_channel;
    private TextView tv_back_current_tv;
    private TextView tv_back_next_tv;
    private TextView timeV;
    private TextView dateV;
    private String selText;
    /**
     * selTitle and selOrder are only read by message 23, which shows them in the current-channel
     * view.
     */
    private String selTitle;
    private String selOrder;
    private int selDateIndex;
    private boolean fullScreen;
    private ImageView videoShadow;
    /**
     * Set when a new guide arrives. The guide click handler then drops selHolder, because the rows
     * have been rebound and the stored holder may now show another programme.
     */
    private boolean updateEpg;
    private boolean isPlaying;
    /**
     * -1 means no paused position is held.
     */
    private int mPositionWhenPaused;
    /**
     * Set by onPlayerError and cleared by playUrl. While it is set, every position discontinuity
     * saves the resume position.
     */
    private boolean inErrorState;
    private UpdateManager acter;
    /**
     * When true, the next refreshAuthAndReplay plays the current channel's current programme again
     * and clears the flag.
     */
    private boolean needRePlay;
    /**
     * Static so that ActListener can post to it without holding the activity. release() nulls it
     * and detaches its activity.
     */
    public static PlaybackAct.PlaybackHandler myHandler;
    private TrackGroupArray lastSeenTrackGroupArray;
    private DefaultTrackSelector trackSelector;
    public String link;
    /**
     * resumeWindow is C.INDEX_UNSET when playUrl should start from the default position; otherwise
     * playUrl seeks to this window and resumePosition.
     */
    private int resumeWindow;
    private long resumePosition;
    private PlayerView videoPlayer;
    private Dialog actDialog;
    /**
     * Starts true in onCreate. release() copies the player's play-when-ready into it, so a player
     * recreated later keeps the play or pause state.
     */
    private boolean shouldAutoPlay;
    private ProgressDialog pBar;

    static {
        // Stores only those cookies whose domain matches the server that sent them.
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public PlaybackAct() {
        this.chalAdapter = null;
        this.epgAdapter = null;
        this.selView = null;
        this.selHolder = null;
        this.chalList = null;
        this.epgList = null;
        this.selText = null;
        this.selTitle = "";
        this.selOrder = "";
        this.fullScreen = false;
        this.videoShadow = null;
        this.updateEpg = false;
        this.isPlaying = false;
        // Nothing paused yet.
        this.mPositionWhenPaused = -1;
        this.inErrorState = false;
        this.acter = null;
        this.needRePlay = false;
        this.lastSeenTrackGroupArray = null;
        this.trackSelector = null;
        this.link = null;
        this.pBar = null;
        // Only one space appears, between the time and the weekday, so updateClock's split gives
        // "14:05" and then the weekday, a line break and the year-month-day.
        this.dateFormat = new SimpleDateFormat("HH:mm EEEE\nyyyy-M-d", Locale.ENGLISH);
    }

    /**
     * Does nothing while a player exists, so onStart, onResume and onPlayerError can all call it.
     * The player that is built uses adaptive track selection, default load control and the shared
     * bandwidth meter.
     */
    public final void initPlayer() {
        if (this.player == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            this.trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
            this.lastSeenTrackGroupArray = null;
            this.eventLogger = new EventLogger(this.trackSelector);
            // 1 turns extension renderers on and 0 turns them off, as the app setting chooses.
            int useExtensionRenderers = AppMain.useExtensionRenderers() ? 1 : 0;
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this).setExtensionRendererMode(useExtensionRenderers);
            // The bandwidth meter that the track selection factory took before goes to the player.
            this.player = new ExoPlayer.Builder(this, renderersFactory).setTrackSelector(this.trackSelector)
                    .setLoadControl(new DefaultLoadControl()).setBandwidthMeter(BANDWIDTH_METER).build();
            this.player.addListener(new PlaybackAct.PlayerEventListener());
            // Metadata, audio, video and load events all reach the logger as analytics events.
            this.player.addAnalyticsListener(this.eventLogger);
            // Applies the saved play-when-ready, so a player rebuilt after release() resumes or
            // stays paused as before.
            this.player.setPlayWhenReady(this.shouldAutoPlay);
            this.videoPlayer.setPlayer(this.player);
        }
    }

    /**
     * Asks the loader for the guide of the selected channel on the date at dateIndex of the week
     * adapter. The result arrives later through EpgListener.onEpgs. Nothing is requested before
     * both adapters exist, when the index gives no date, or after release() has nulled acter.
     */
    public final void updateEpg(int dateIndex) {
        if (this.chalAdapter != null && this.weekAdapter != null) {
            Chal chal = this.chalAdapter.getSelChal();
            ChalDate chalDate = this.weekAdapter.getSelDate(dateIndex);
            if (chalDate != null && acter != null) {
                PlaybackLoader helper = this.playBackHelper;
                String channelId;
                // A missing channel is not an error here: the request is still sent with a null
                // id.
                if (chal == null) {
                    channelId = null;
                } else {
                    channelId = chal.getChannelId();
                }
                String date = chalDate.getDate();
                MLog.d("e", "updateEpg " + channelId + " " + date);
                // Drop the EPG request that is still running before starting a new one
                Future future = helper.epgFuture;
                if (future != null) {
                    // Interrupting the earlier task keeps a slow older answer from overwriting the
                    // guide of the newly chosen date or channel.
                    future.cancel(true);
                    helper.epgFuture = null;
                }
                helper.epgFuture = UpdateManager.getInstance()
                        .submitTask(new PlaybackLoader.EpgTask(this, helper, channelId, date));
            }
        }
    }

    /**
     * Plays one programme of a channel between the guide entry's play and end timestamps. With
     * acceleration on, the URL is rewritten through the local proxy on a new thread, and playback
     * starts later on the UI thread. Otherwise playback starts at once from a direct URL.
     */
    public final void playProgram(Chal chal, EpgObj epg) {
        String startTm = epg.getPlayTimestamp();
        String endTm = epg.getEndTimestamp();
        chal.toString();
        String url = chal.getUrl();
        if (AppMain.isPlaybackAccelerationEnabled()) {
            (new Thread(new ProxyUrlTask(this, url, startTm, endTm))).start();
        } else {
            // The direct URL is built from the channel URL and the data host HostUtil currently
            // uses.
            String playurl = AppMain.makeDirectPlaybackUrl(url, HostUtil.Ins().getCurDataHost());
            this.playUrl(playurl, startTm, endTm);
        }
    }

    /**
     * Prepares the player with an HLS source for url, limited to startTm and endTm. An empty url
     * returns without touching the player or the error flag.
     */
    public final void playUrl(String url, String startTm, String endTm) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MLog.d("TV_BACK", String.format("playEpg url=%s", url));
        Uri nUri = Uri.parse(url);
        // The range travels with the resolving data source, so each playlist and segment request
        // is resolved with these timestamps.
        PlaybackRange range = new PlaybackRange();
        range.startTimestamp = startTm;
        range.endTimestamp = endTm;
        // Every request of the source carries the range (see PlaybackRange); load events reach
        // eventLogger through the player.
        HlsMediaSource someMedia = new HlsMediaSource.Factory(new DefaultHlsDataSourceFactory(
                new ResolvingDataSource.Factory(this.mediaDataSourceFactory, range)))
                .setExtractorFactory(HlsExtractorFactory.DEFAULT)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(3))
                .createMediaSource(MediaItem.fromUri(nUri));
        // A saved window exists after a non-live-window error or after release();
        // resetResumePosition clears it.
        boolean haveResumePosition = this.resumeWindow != C.INDEX_UNSET;
        ExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            if (haveResumePosition) {
                // The seek is done before prepare, so the new source starts at the saved window
                // and position.
                currentPlayer.seekTo(this.resumeWindow, this.resumePosition);
            }

            // resetPosition is true only when nothing was saved; with a saved position, prepare
            // keeps the position the seek set. resetState is false, so the player keeps its state
            // across sources.
            this.player.prepare(someMedia, !haveResumePosition, false);
        }

        // Cleared even when no player exists, so discontinuities stop saving positions once a new
        // source is requested.
        this.inErrorState = false;
    }

    /**
     * Writes the time and the weekday/date into their two views. It does nothing before onCreate
     * has found the views.
     */
    public final void updateClock() {
        if (this.dateFormat != null && this.timeV != null && this.dateV != null) {
            String[] timeDate = this.dateFormat.format(new Date()).split(" ");
            this.timeV.setText(timeDate[0]);
            this.dateV.setText(timeDate[1]);
        }
    }

    /**
     * Asks UpdateManager for the request headers and, when there are any, adds them to the network
     * module's header interceptor. The headers, or null, are returned to the caller.
     */
    public final Map<String, String> fetchHeaders() {
        Map<String, String> headers = UpdateManager.getInstance().reqInnerHeaders(this, false);
        if (headers != null) {
            NetworkModule.INSTANCE.getHeadersInterceptor().addHeaders(headers);
        }

        return headers;
    }

    @Override
    public void onBackPressed() {
        stopOnExit();
        releaseOnExit();
        super.onBackPressed();
    }

    /**
     * Requires a player. A negative position is clamped to 0, so a resume never seeks before the
     * start of the window.
     */
    public final void saveResumePosition() {
        this.resumeWindow = player.getCurrentWindowIndex();
        this.resumePosition = Math.max(0L, player.getCurrentPosition());
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Any paused position is discarded on resume.
        if (this.mPositionWhenPaused >= 0) {
            this.mPositionWhenPaused = -1;
        }

        // On API 23 and below the player is built here rather than in onStart. On newer versions
        // this also rebuilds a player that was released while the activity was stopped.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || this.player == null) {
            this.initPlayer();
        }

        super.onResume();
    }

    @Override
    public final void onStart() {
        // Copies the inherited execStoped flag, so that when it is set the next token callback
        // replays the programme that was playing.
        this.needRePlay = execStoped;
        super.onStart();
        // The listeners are added again on each start, because resumeListeners removes the act
        // listener.
        this.acter.addActListener(this.mOnExActListener);
        this.playBackHelper.addOnEpgListener(this.mOnEpgListener);
        this.updateClock();
        // The receiver object is kept across starts; only the registration is renewed each time.
        if (this.timeReceiver == null) {
            this.timeReceiver = new TimeReceiver(this);
        }

        IntentFilter filter = new IntentFilter();
        // TIME_TICK arrives every minute; the other two actions cover manual clock and time zone
        // changes.
        filter.addAction("android.intent.action.TIME_SET");
        filter.addAction("android.intent.action.TIME_TICK");
        filter.addAction("android.intent.action.TIMEZONE_CHANGED");
        this.registerReceiver(this.timeReceiver, filter);
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            this.initPlayer();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // No title bar and a hidden navigation bar give the screen to the lists and player.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        this.shouldAutoPlay = true;
        // Starts with no resume point, so the first playUrl prepares from the default position.
        this.resumeWindow = C.INDEX_UNSET;
        this.resumePosition = C.TIME_UNSET;
        this.mediaDataSourceFactory = AppMain.buildDataSourceFactory(BANDWIDTH_METER);
        CookieHandler currentHandler = CookieHandler.getDefault();
        CookieManager manager = DEFAULT_COOKIE_MANAGER;
        // The default handler is replaced only if another one is installed, so a second instance
        // does not reset the shared manager.
        if (currentHandler != manager) {
            CookieHandler.setDefault(manager);
        }

        this.setContentView(R.layout.playback_main_act);
        this.getWindow().getDecorView().setBackgroundResource(R.drawable.main_bg);
        // Both directories must exist; checkNotNull throws if either is null.
        Assertions.checkNotNull(getCacheDir());
        Assertions.checkNotNull(getFilesDir());
        // Created on the UI thread, so its messages run there.
        myHandler = new PlaybackAct.PlaybackHandler(this);
        this.playBackHelper = new PlaybackLoader();
        this.acter = UpdateManager.getInstance();
        this.mOnExActListener = new PlaybackAct.ActListener(this);
        this.mOnEpgListener = new PlaybackAct.EpgListener(this);

        this.acter.addActListener(this.mOnExActListener);
        this.playBackHelper.addOnEpgListener(this.mOnEpgListener);
        this.mOnClickListener = new PlaybackAct.ClickListener(this);
        this.mOnKeyListener = new PlaybackAct.KeyListener(this);
        this.weekRootV = (RecyclerView) this.findViewById(R.id.week_root_v);
        this.loading = (ProgressBar) this.findViewById(R.id.loading);
        this.videoShadow = (ImageView) this.findViewById(R.id.video_shadow);
        this.videoShadow.setVisibility(View.GONE);
        this.videoPlayer = (PlayerView) this.findViewById(R.id.tv_back_video);
        this.videoPlayer.setOnKeyListener(this.mOnKeyListener);
        this.videoPlayer.setOnFocusChangeListener(this);
        this.videoPlayer.setOnClickListener(this.mOnClickListener);
        // The playback controls stay off in the small window; fullScreenVideo turns them on.
        this.videoPlayer.setUseController(false);
        this.mOnAdapterItemListener = new PlaybackAct.AdapterItemListener(this);
        // The date bar runs left to right.
        this.weekRootV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.weekRootV.addItemDecoration(new WeekItemDecoration());
        this.weekAdapter = new WeekAdapter();
        this.weekRootV.setAdapter(this.weekAdapter);
        this.weekAdapter.setOnAdapterItemListener(this.mOnAdapterItemListener);
        this.tv_back_current_channel = (TextView) this.findViewById(R.id.tv_back_current_channel);
        this.tv_back_current_tv = (TextView) this.findViewById(R.id.tv_back_current_tv);
        this.tv_back_next_tv = (TextView) this.findViewById(R.id.tv_back_next_tv);
        this.dateV = (TextView) this.findViewById(R.id.back_date_v);
        this.timeV = (TextView) this.findViewById(R.id.back_time_v);
        this.chalList = (ListView) this.findViewById(R.id.tv_back_list);
        // Clicking a channel other than the current one makes it current, moves the date bar back
        // to its first date and requests that date's guide. Clicking the current channel changes
        // only selHolder.
        this.chalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> view, View selectorView, int selectorPosition, long id) {
                Chal mySel = (Chal) PlaybackAct.getChalAdapter(PlaybackAct.this).getItem(selectorPosition);
                PlaybackAct.getChalAdapter(PlaybackAct.this).getCurChal().toString();
                // Items are compared by reference with the current channel.
                if (mySel != null && mySel != PlaybackAct.getChalAdapter(PlaybackAct.this).getCurChal()) {
                    PlaybackAct.getLoading(PlaybackAct.this).setVisibility(View.VISIBLE);
                    PlaybackAct.getChalAdapter(PlaybackAct.this).setCurChalIndex(selectorPosition);
                    PlaybackAct.getChalAdapter(PlaybackAct.this).setSelectedPosition(selectorView, selectorPosition);
                    PlaybackAct.getWeekAdapter(PlaybackAct.this).resumeCurDate();
                    // -1 leaves no date current; index 0 is then both selected and marked.
                    PlaybackAct.getWeekAdapter(PlaybackAct.this).setWeekCurIndex(-1);
                    PlaybackAct.getWeekAdapter(PlaybackAct.this).setWeekSelIndex(0);
                    PlaybackAct.getWeekAdapter(PlaybackAct.this).markCurDate(0);
                    PlaybackAct.this.updateEpg(0);
                }

                // Forgets the playing row, so the next guide click marks a row of the new list
                // from scratch.
                PlaybackAct.setSelHolder(PlaybackAct.this, (EpgAdapter.ViewHolder) null);
            }
        });
        // D-pad movement over the channel list loads guides like a click, but without moving the
        // adapter's highlighted position.
        this.chalList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                Chal attentionChal = (Chal) PlaybackAct.getChalAdapter(PlaybackAct.this).getItem(position);
                PlaybackAct.getChalAdapter(PlaybackAct.this).getCurChal().toString();
                if (attentionChal != null && attentionChal != PlaybackAct.getChalAdapter(PlaybackAct.this).getCurChal()) {
                    PlaybackAct.getLoading(PlaybackAct.this).setVisibility(View.VISIBLE);
                    PlaybackAct.getChalAdapter(PlaybackAct.this).setCurChalIndex(position);
                    PlaybackAct.getWeekAdapter(PlaybackAct.this).resumeCurDate();
                    PlaybackAct.getWeekAdapter(PlaybackAct.this).setWeekCurIndex(-1);
                    PlaybackAct.getWeekAdapter(PlaybackAct.this).setWeekSelIndex(0);
                    PlaybackAct.getWeekAdapter(PlaybackAct.this).markCurDate(0);
                    PlaybackAct.this.updateEpg(0);
                }

                PlaybackAct.setSelHolder(PlaybackAct.this, (EpgAdapter.ViewHolder) null);
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.chalList.setOnKeyListener(this.mOnKeyListener);
        this.epgList = (ListView) this.findViewById(R.id.tv_back_videos);
        this.epgList.setOnKeyListener(this.mOnKeyListener);
        // A guide row that is already the current programme switches to full screen. Any other row
        // becomes current, is marked as playing and starts playback.
        this.epgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View selectorView, int selectorPosition, long id) {
                EpgObj epgObj = (EpgObj) PlaybackAct.getEpgAdapter(PlaybackAct.this).getItem(selectorPosition);
                if (epgObj == null) {
                    return;
                }

                // The index is set before the comparison below, which checks the programme object
                // already held as current.
                PlaybackAct.getEpgAdapter(PlaybackAct.this).setCurEpgIndex(selectorPosition);
                if (epgObj.equals(PlaybackAct.getEpgAdapter(PlaybackAct.this).getCurEpg())) {
                    PlaybackAct.this.fullScreenVideo();
                } else {
                    PlaybackAct.getLoading(PlaybackAct.this).setVisibility(View.VISIBLE);
                    PlaybackAct.getEpgAdapter(PlaybackAct.this).setCurEpg(epgObj);
                    // After a guide reload the stored holder may belong to a rebound row, so it is
                    // dropped instead of being restored.
                    if (PlaybackAct.isUpdateEpg(PlaybackAct.this)) {
                        PlaybackAct.setSelHolder(PlaybackAct.this, (EpgAdapter.ViewHolder) null);
                        PlaybackAct.clearUpdateEpg(PlaybackAct.this);
                    }

                    if (PlaybackAct.getSelHolder(PlaybackAct.this) == null) {
                        // First programme marked: the row's plain title is saved, then a hint is
                        // appended and the playing icon is set.
                        PlaybackAct.setSelHolder(PlaybackAct.this, (EpgAdapter.ViewHolder) selectorView.getTag());
                        PlaybackAct.setSelText(PlaybackAct.this, (String) PlaybackAct.getSelHolder(PlaybackAct.this).title.getText());
                        PlaybackAct.getSelHolder(PlaybackAct.this).title
                                .setText(PlaybackAct.getSelText(PlaybackAct.this) + "(再次点击全屏)");
                        PlaybackAct.getSelHolder(PlaybackAct.this).iv.setImageResource(R.drawable.onplay);
                    } else {
                        // A row is already marked: it gets back its saved title and the plain
                        // icon, then the clicked row is marked the same way as in the first case.
                        MLog.d("TV_BACK", "selText " + PlaybackAct.getSelText(PlaybackAct.this));
                        PlaybackAct.getSelHolder(PlaybackAct.this).iv.setImageResource(R.drawable.huikan);
                        PlaybackAct.getSelHolder(PlaybackAct.this).title.setText(PlaybackAct.getSelText(PlaybackAct.this));
                        PlaybackAct.setSelHolder(PlaybackAct.this, (EpgAdapter.ViewHolder) selectorView.getTag());
                        PlaybackAct.getSelHolder(PlaybackAct.this).iv.setImageResource(R.drawable.onplay);
                        PlaybackAct.setSelText(PlaybackAct.this, (String) PlaybackAct.getSelHolder(PlaybackAct.this).title.getText());
                        MLog.d("TV_BACK", "selText " + PlaybackAct.getSelText(PlaybackAct.this));
                        PlaybackAct.getSelHolder(PlaybackAct.this).title
                                .setText(PlaybackAct.getSelText(PlaybackAct.this) + "(再次点击全屏)");
                    }

                    // The channel and date being browsed become the playing ones, so the bar shows
                    // which date the programme came from.
                    PlaybackAct.getCurrentChannelView(PlaybackAct.this)
                            .setText(PlaybackAct.getChalAdapter(PlaybackAct.this).getSelChal().getName());
                    PlaybackAct.getChalAdapter(PlaybackAct.this).setCurChalIndex(PlaybackAct.getChalAdapter(PlaybackAct.this).getSelChalIndex());
                    PlaybackAct.getWeekAdapter(PlaybackAct.this).resumeCurDate();
                    PlaybackAct.getWeekAdapter(PlaybackAct.this).setWeekCurIndex(PlaybackAct.getWeekAdapter(PlaybackAct.this).getWeekSelIndex());
                    PlaybackAct.getWeekAdapter(PlaybackAct.this).markCurDate(PlaybackAct.getWeekAdapter(PlaybackAct.this).getWeekCurIndex());
                    PlaybackAct.this.playProgram(PlaybackAct.getChalAdapter(PlaybackAct.this).getCurChal(), epgObj);
                    // Shows the titles of the current and next programme once playback has been
                    // requested.
                    PlaybackAct.updateTitleViews(PlaybackAct.this);
                }

            }
        });
        this.epgList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // Only the focus position is recorded; playback waits for a click.
                PlaybackAct.getEpgAdapter(PlaybackAct.this).setSelEpgIndex(position);
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Only a warning is shown; setup goes on without a network.
        if (!isNetworkAvailable(AppMain.ctx())) {
            Toast toast = Toast.makeText(this, R.string.netbad, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        chalAdapter = new ChalAdapter();
        epgAdapter = new EpgAdapter();
        // The guide adapter is tied to the channel adapter before either list gets its adapter.
        epgAdapter.attachChalAdapter(this.chalAdapter);
        epgList.setAdapter(this.epgAdapter);
        chalList.setAdapter(this.chalAdapter);
        // Reports the current readiness once views and adapters exist. runOnUiThread, called from
        // the UI thread as it is here, runs the deferred action at once.
        mOnExActListener.onAct(UpdateManager.getInstance().isReady(), "");
    }

    /**
     * Expands the player to fill its parent with no margins and shows its controls. The lists lose
     * focus, so the D-pad reaches the player and its controller.
     */
    public void fullScreenVideo() {
        this.videoPlayer.setUseController(true);
        this.fullScreen = true;
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) this.videoPlayer.getLayoutParams();
        l.height = ViewGroup.LayoutParams.MATCH_PARENT;
        l.width = ViewGroup.LayoutParams.MATCH_PARENT;
        l.setMargins(0, 0, 0, 0);
        this.videoPlayer.setLayoutParams(l);
        ViewUtils.setFocusState(this.chalList, false, false);
        ViewUtils.setFocusState(this.epgList, false, false);
        // Lets the controller's children take focus in full screen; onKeyDown blocks them again
        // when leaving.
        this.videoPlayer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ViewUtils.setFocusState(this.videoPlayer, true, true);
    }

    /**
     * In full screen, Back restores the window size and margins from dimension resources. Every
     * key pressed in full screen, Back or not, skips super and returns false, so Back does not
     * close the activity there.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.fullScreen) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.fullScreen = false;
                this.videoPlayer.setUseController(false);
                this.videoPlayer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) this.videoPlayer.getLayoutParams();
                // Dimension values are in pixels; the casts drop any fraction.
                l.height = (int) AppMain.res().getDimension(R.dimen.playback_play_view_h);
                l.width = (int) AppMain.res().getDimension(R.dimen.playback_play_view_w);
                l.setMargins((int) AppMain.res().getDimension(R.dimen.playback_play_view_marginLeft), (int) AppMain.res().getDimension(R.dimen.playback_play_view_marginTop), 0, 0);
                this.videoPlayer.setLayoutParams(l);
                // The focus change is posted so that it runs after the new layout parameters take
                // effect.
                this.videoPlayer.post(new Runnable() {
                    @Override
                    public final void run() {
                        ViewUtils.setFocusState(PlaybackAct.getVideoPlayer(PlaybackAct.this), true, true);
                    }
                });
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    public void preparePlayback() {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        MLog.d("TV_BACK", String.format("onFocusChange %s hasFocus %b", v, hasFocus));
    }

    /**
     * Tears everything down once. The handler stops acting on messages and the loader's three
     * futures are cancelled. Its cached lists and maps are emptied and nulled, two listeners lose
     * their activity, and the player is released after its state is saved.
     */
    @Override
    public final void release() {
        PlaybackAct.PlaybackHandler handler = myHandler;
        if (handler != null) {
            // A message still queued finds a null activity and is ignored.
            handler.activity = null;
            handler.removeCallbacksAndMessages(null);
            myHandler = null;
        }

        PlaybackLoader helper = this.playBackHelper;
        if (helper != null) {
            Future chalsFuture = helper.chalsFuture;
            if (chalsFuture != null) {
                // Each task is cancelled with interruption and its reference cleared, so no result
                // reaches the emptied collections.
                chalsFuture.cancel(true);
                helper.chalsFuture = null;
            }

            Future epgFuture = helper.epgFuture;
            if (epgFuture != null) {
                epgFuture.cancel(true);
                helper.epgFuture = null;
            }

            Future weekFuture = helper.weekFuture;
            if (weekFuture != null) {
                weekFuture.cancel(true);
                helper.weekFuture = null;
            }

            ArrayList cached = helper.cachedList;
            if (cached != null) {
                cached.clear();
                helper.cachedList = null;
            }

            SparseArray<Chal> chals = helper.chals;
            if (chals != null) {
                chals.clear();
                helper.chals = null;
            }

            SparseArray<ChalDate> dates = helper.dates;
            if (dates != null) {
                dates.clear();
                helper.dates = null;
            }

            SimpleArrayMap epgMap = helper.epgMap;
            if (epgMap != null) {
                epgMap.clear();
                helper.epgMap = null;
            }

            helper.dataReady = null;
            helper.callback = null;
            this.playBackHelper = null;
        }

        if (this.mOnExActListener != null) {
            // onAct and onEpgs check this field and do nothing once it is null.
            this.mOnExActListener.activity = null;
            this.mOnExActListener = null;
        }

        if (this.mOnEpgListener != null) {
            this.mOnEpgListener.activity = null;
            this.mOnEpgListener = null;
        }

        if (this.player != null) {
            // State is read before release, because saveResumePosition needs a live player.
            this.shouldAutoPlay = this.player.getPlayWhenReady();
            this.saveResumePosition();
            this.player.release();
            this.player = null;
            this.trackSelector = null;
            this.eventLogger = null;
        }

        // Clearing acter also stops updateEpg from sending further requests.
        this.acter = null;
    }

    /**
     * Removes the act listener from UpdateManager and adds the guide listener again. Playback is
     * stopped and its media items are cleared, while the player object is kept.
     */
    @Override
    public final void resumeListeners() {
        LinkManager registry = this.acter;
        if (registry != null) {
            registry.delActListener(this.mOnExActListener);
        }

        if (this.playBackHelper != null) {
            this.playBackHelper.addOnEpgListener(this.mOnEpgListener);
        }

        if (this.player != null) {
            this.player.stop();
            this.player.clearMediaItems();
        }

    }

    /**
     * Static accessors through which the nested classes and posted runnables reach private state
     * of the activity.
     */
    public static ListView getEpgList(PlaybackAct act) {
        return act.epgList;
    }

    public static EpgAdapter.ViewHolder getSelHolder(PlaybackAct act) {
        return act.selHolder;
    }

    public static EpgAdapter.ViewHolder setSelHolder(PlaybackAct act, EpgAdapter.ViewHolder holder) {
        act.selHolder = holder;
        return holder;
    }

    public static EpgAdapter getEpgAdapter(PlaybackAct act) {
        return act.epgAdapter;
    }

    public static boolean isUpdateEpg(PlaybackAct act) {
        return act.updateEpg;
    }

    public static void clearUpdateEpg(PlaybackAct act) {
        act.updateEpg = false;
    }

    public static String getSelText(PlaybackAct act) {
        return act.selText;
    }

    public static String setSelText(PlaybackAct act, String text) {
        act.selText = text;
        return text;
    }

    public static TextView getCurrentChannelView(PlaybackAct act) {
        return act.tv_back_current_channel;
    }

    public static ChalAdapter getChalAdapter(PlaybackAct act) {
        return act.chalAdapter;
    }

    public static ProgressBar getLoading(PlaybackAct act) {
        return act.loading;
    }

    public static String getSelTitle(PlaybackAct act) {
        return act.selTitle;
    }

    public static String getSelOrder(PlaybackAct act) {
        return act.selOrder;
    }

    public static PlaybackLoader getPlayBackHelper(PlaybackAct act) {
        return act.playBackHelper;
    }

    public static PlayerView getVideoPlayer(PlaybackAct act) {
        return act.videoPlayer;
    }

    public static ListView getChalList(PlaybackAct act) {
        return act.chalList;
    }

    public static ImageView getVideoShadow(PlaybackAct act) {
        return act.videoShadow;
    }

    public static WeekAdapter getWeekAdapter(PlaybackAct act) {
        return act.weekAdapter;
    }

    public static void markPlaying(PlaybackAct act) {
        act.isPlaying = true;
    }

    public static boolean isInErrorState(PlaybackAct act) {
        return act.inErrorState;
    }

    public static void setInErrorState(PlaybackAct act) {
        act.inErrorState = true;
    }

    public static TrackGroupArray getLastSeenTrackGroupArray(PlaybackAct act) {
        return act.lastSeenTrackGroupArray;
    }

    public static TrackGroupArray setLastSeenTrackGroupArray(PlaybackAct act, TrackGroupArray trackGroups) {
        act.lastSeenTrackGroupArray = trackGroups;
        return trackGroups;
    }

    public static DefaultTrackSelector getTrackSelector(PlaybackAct act) {
        return act.trackSelector;
    }

    public static View getSelView(PlaybackAct act) {
        return act.selView;
    }

    public static View setSelView(PlaybackAct act, View view) {
        act.selView = view;
        return view;
    }

    public static RecyclerView getWeekRootV(PlaybackAct act) {
        return act.weekRootV;
    }

    /**
     * Hands the user id and token to the player's requests only when both are non-empty. The
     * headers are refreshed in every case.
     */
    public static void refreshAuthAndReplay(PlaybackAct act) {
        UsrInfo uInfo = UsrInfo.Ins();
        String usrID = uInfo.getUsrID();
        String usrTOKEN = uInfo.getUsrTOKEN();
        if (!TextUtils.isEmpty(usrID) && !TextUtils.isEmpty(usrTOKEN)) {
            AppMain.setPlayerUser(usrID, usrTOKEN);
        }
        act.fetchHeaders();
        // The flag is cleared first, so each request replays at most once. Playback needs both a
        // current channel and a current programme; otherwise the request is dropped.
        if (act.needRePlay) {
            act.needRePlay = false;
            ChalAdapter chalAdp = act.chalAdapter;
            Chal chal = chalAdp == null ? null : chalAdp.getCurChal();
            EpgAdapter epgAdp = act.epgAdapter;
            EpgObj epg = epgAdp == null ? null : epgAdp.getCurEpg();
            if (chal != null && epg != null) {
                act.playProgram(chal, epg);
            }

        }
    }

    /**
     * Called for message 25. It needs the loader and both adapters to exist. It fills the channel
     * list and date bar from the loader, makes the first channel current and requests the guide of
     * the first date.
     */
    public static void refreshChalsAndWeeks(final PlaybackAct act) {
        act.chalAdapter.setDatas(act.playBackHelper.chals);
        act.chalAdapter.setCurChalIndex(0);
        // Posted so that the selection is applied after the list has laid out its new data.
        act.chalList.post(new Runnable() {
            @Override
            public final void run() {
                if (PlaybackAct.getChalList(act) != null && PlaybackAct.getChalAdapter(act) != null) {
                    PlaybackAct.getChalList(act).setSelection(PlaybackAct.getChalAdapter(act).getSelChalIndex());
                }

            }
        });
        act.weekAdapter.setDatas(act.playBackHelper.dates);
        // Posted after the date bar has bound its new items, so the selected date view exists when
        // it is selected.
        act.weekRootV.post(new Runnable() {
            @Override
            public final void run() {
                if (PlaybackAct.getWeekAdapter(act) != null) {
                    PlaybackAct.getWeekAdapter(act).selkCurDate(PlaybackAct.getWeekAdapter(act).getWeekSelIndex());
                }
            }
        });
        act.updateEpg(0);
    }

    /**
     * Shows the current and next programme titles. A missing programme leaves its view's earlier
     * text in place.
     */
    public static void updateTitleViews(PlaybackAct act) {
        EpgObj ply = act.epgAdapter.getCurEpg();
        EpgObj nxt = act.epgAdapter.next();
        if (ply != null) {
            act.tv_back_current_tv.setText(ply.getTitle());
        }

        if (nxt != null) {
            act.tv_back_next_tv.setText(nxt.getTitle());
        }

    }

    /**
     * True as soon as any network the connectivity service reports is CONNECTED. It is false with
     * no service, no list or no connected entry.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        if (manager == null) {
            return false;
        }
        NetworkInfo[] allNetworkInfo = manager.getAllNetworkInfo();
        if (allNetworkInfo != null) {
            for (int i = 0; i < allNetworkInfo.length; i++) {
                // Each network entry is printed to standard output as it is checked.
                System.out.println(new StringBuilder("info--->>> ").append(allNetworkInfo[i]).toString());
                if (NetworkInfo.State.CONNECTED == allNetworkInfo[i].getState()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dismisses the dialog only when one is held.
     */
    public static void dismissActDialog(PlaybackAct act) {
        Dialog dialog = act.actDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * After this, the next playUrl prepares from the default position instead of seeking.
     */
    public static void resetResumePosition(PlaybackAct act) {
        act.resumeWindow = C.INDEX_UNSET;
        act.resumePosition = C.TIME_UNSET;
    }

    /**
     * A click on the player hides the shadow image and goes full screen. It does nothing once
     * activity is null, and nothing while the shadow view is missing.
     */
    public static final class ClickListener implements View.OnClickListener {
        public PlaybackAct activity;

        public ClickListener(PlaybackAct act) {
            this.activity = act;
        }

        @Override
        public final void onClick(View v) {
            PlaybackAct act = this.activity;
            if (act == null) {
                return;
            }

            if (v == PlaybackAct.getVideoPlayer(act) && PlaybackAct.getVideoShadow(this.activity) != null) {
                PlaybackAct.getVideoShadow(this.activity).setVisibility(View.GONE);
                this.activity.fullScreenVideo();
            }
        }
    }

    /**
     * Inner class, so it reads the activity's player and track selector directly. It keeps the
     * spinner, the error flag and the resume point in step with the player's events.
     */
    public final class PlayerEventListener implements Player.Listener {

        @Override
        public final void onTracksChanged(Tracks tracks) {
            TrackGroupArray trackGroups = PlaybackAct.this.player.getCurrentTrackGroups();
            // Track groups are compared by reference; the mapped track info is read only when the
            // group array changes.
            if (trackGroups != PlaybackAct.getLastSeenTrackGroupArray(PlaybackAct.this)) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = PlaybackAct.getTrackSelector(PlaybackAct.this).getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO);
                    mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO);
                }

                PlaybackAct.setLastSeenTrackGroupArray(PlaybackAct.this, trackGroups);
            }
        }

        @Override
        public final void onPlaybackStateChanged(int playbackState) {
            // READY hides the spinner and BUFFERING shows it. IDLE and ENDED leave it as it is.
            if (playbackState == Player.STATE_READY) {
                PlaybackAct.markPlaying(PlaybackAct.this);
                PlaybackAct.getLoading(PlaybackAct.this).setVisibility(View.GONE);
            } else if (playbackState == Player.STATE_BUFFERING) {
                PlaybackAct.getLoading(PlaybackAct.this).setVisibility(View.VISIBLE);
            }

        }

        @Override
        public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // Until playUrl clears the error flag, each jump in position updates the resume point.
            if (PlaybackAct.isInErrorState(PlaybackAct.this)) {
                PlaybackAct.this.saveResumePosition();
            }

        }

        @Override
        public final void onPlayerError(PlaybackException error) {
            // The cast assumes every error this player reports is an ExoPlaybackException.
            ExoPlaybackException e = (ExoPlaybackException) error;
            PlaybackAct.setInErrorState(PlaybackAct.this);
            int type = e.type;
            boolean value = false;
            if (type == ExoPlaybackException.TYPE_SOURCE) {
                // A source error is expected to carry an IOException cause.
                Assertions.checkState(type == ExoPlaybackException.TYPE_SOURCE);
                IOException cause = (IOException) e.getCause();
                Throwable throwable = cause;
                // an m3u8 answered with a status other than 2xx goes to the error log with its body
                if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                    HttpDataSource.InvalidResponseCodeException http = (HttpDataSource.InvalidResponseCodeException) cause;
                    // The capture takes the failing request's URI and HTTP status, and writes the
                    // whole response body.
                    M3u8Capture capture = new M3u8Capture(http.dataSpec.uri.toString(), ErrorLogger.getInstance(PlaybackAct.this));
                    capture.statusCode = http.responseCode;
                    capture.write(http.responseBody, 0, http.responseBody.length);
                    if (M3u8Capture.isM3u8Url(capture.url)) capture.reportHttpStatus();
                }

                // Walks the whole cause chain, because the live-window exception may be wrapped.
                while (throwable != null) {
                    if (throwable instanceof BehindLiveWindowException) {
                        value = true;
                        break;
                    }

                    throwable = throwable.getCause();
                }
            }

            // Falling behind the live window prepares the current programme again from its default
            // position; other errors keep the position
            if (value) {
                PlaybackAct.resetResumePosition(PlaybackAct.this);
                // initPlayer returns at once when a player exists; it only rebuilds one that is
                // missing.
                PlaybackAct.this.initPlayer();
                PlaybackAct.this.needRePlay = true;
                // Consumes the flag just set, replaying the current programme from its default
                // position because the resume point was cleared above.
                PlaybackAct.refreshAuthAndReplay(PlaybackAct.this);
            } else {
                // Other errors keep the position, so a later playUrl resumes where playback
                // failed.
                PlaybackAct.this.saveResumePosition();
            }

        }

        public PlayerEventListener() {
        }
    }

    /**
     * Runs the activity's reactions to numbered messages on the UI thread. Message 25 comes from
     * ActListener.onGetDataOver.
     */
    public static final class PlaybackHandler extends Handler {
        public PlaybackAct activity;

        public PlaybackHandler(PlaybackAct act) {
            this.activity = act;
        }

        @Override
        public final void handleMessage(Message msg) {
            PlaybackAct act = this.activity;
            if (act == null) {
                return;
            }

            switch (msg.what) {
                case 23:
                    // Message 23 hides the spinner and shows the order and title in the
                    // current-channel view.
                    PlaybackAct.getSelTitle(act);
                    PlaybackAct.getLoading(act).setVisibility(View.GONE);
                    PlaybackAct.getCurrentChannelView(act).setText(PlaybackAct.getSelOrder(act) + "   " + PlaybackAct.getSelTitle(act));
                    break;
                case 24:
                    // Message 24 ends the whole process.
                    System.exit(0);
                    break;
                case 25:
                    // Message 25 is dropped unless UpdateManager is ready and the loader reports
                    // its data ready.
                    if (!UpdateManager.getInstance().isReady()) {
                        return;
                    }

                    if (!PlaybackAct.getPlayBackHelper(act).dataReady.get()) {
                        return;
                    }

                    PlaybackAct.dismissActDialog(act);

                    // The start background and loading frame give way to the player before the
                    // lists are filled.
                    act.findViewById(R.id.bg_start).setVisibility(View.GONE);
                    PlaybackAct.getVideoPlayer(act).setVisibility(View.VISIBLE);

                    act.findViewById(R.id.load_frame).setVisibility(View.GONE);
                    PlaybackAct.refreshChalsAndWeeks(act);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Acts on key presses only, never on key releases. It always returns false, so the list or
     * player still handles the key after focus has been moved here.
     */
    public static final class KeyListener implements View.OnKeyListener {
        public PlaybackAct activity;

        public KeyListener(PlaybackAct act) {
            this.activity = act;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            PlaybackAct act = this.activity;
            if (act == null) {
                return false;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            } else {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up from the first guide row moves focus to the date bar and reselects
                        // the chosen date. Up elsewhere in the list is left to the list.
                        if (v == PlaybackAct.getEpgList(act) && PlaybackAct.getEpgAdapter(act).getSelEpgIndex() == 0) {
                            if (PlaybackAct.getSelView(act) != null) {
                                PlaybackAct.getSelView(act).setSelected(false);
                            }

                            PlaybackAct.getWeekAdapter(act).resumeCurDate();
                            ViewUtils.setFocusState(PlaybackAct.getWeekRootV(act), true, true);
                            // Lets the date bar's item views take focus ahead of the bar itself.
                            PlaybackAct.getWeekRootV(act).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            if (PlaybackAct.getWeekRootV(act) != null) {
                                PlaybackAct.getWeekRootV(act).post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (PlaybackAct.getWeekAdapter(PlaybackAct.KeyListener.this.activity) != null) {
                                            PlaybackAct.getWeekAdapter(PlaybackAct.KeyListener.this.activity).selkCurDate(PlaybackAct.getWeekAdapter(PlaybackAct.KeyListener.this.activity).getWeekSelIndex());
                                        }

                                    }
                                });
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Down from the player moves focus into the date bar. The bar's own focus
                        // is kept until the posted runnable lets it take focus first.
                        if (v == PlaybackAct.getVideoPlayer(act)) {
                            if (PlaybackAct.getSelView(act) != null) {
                                PlaybackAct.getSelView(act).setSelected(false);
                            }

                            ViewUtils.setFocusState(PlaybackAct.getVideoPlayer(act), false, false);
                            ViewUtils.setFocusState(PlaybackAct.getWeekRootV(act), true, false);
                            PlaybackAct.getWeekRootV(act).post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (PlaybackAct.getWeekAdapter(PlaybackAct.KeyListener.this.activity) != null) {
                                        PlaybackAct.getWeekRootV(PlaybackAct.KeyListener.this.activity).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                                        PlaybackAct.getWeekAdapter(PlaybackAct.KeyListener.this.activity).selkCurDate(PlaybackAct.getWeekAdapter(PlaybackAct.KeyListener.this.activity).getWeekSelIndex());
                                    }

                                }
                            });
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left from the guide list or the player returns to the channel list. The
                        // selected date is marked, and the channel that is being browsed is
                        // selected again.
                        if (v == PlaybackAct.getEpgList(act) || v == PlaybackAct.getVideoPlayer(act)) {
                            if (PlaybackAct.getChalList(act) == null) {
                                break;
                            }

                            if (PlaybackAct.getSelView(act) != null) {
                                PlaybackAct.getSelView(act).setSelected(false);
                            }

                            PlaybackAct.getWeekAdapter(act).markCurDate(PlaybackAct.getWeekAdapter(act).getWeekSelIndex());
                            ViewUtils.setFocusState(PlaybackAct.getChalList(act), true, true);
                            PlaybackAct.getChalList(act).post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (PlaybackAct.getChalList(PlaybackAct.KeyListener.this.activity) != null && PlaybackAct.getChalAdapter(PlaybackAct.KeyListener.this.activity) != null) {
                                        PlaybackAct.getChalList(PlaybackAct.KeyListener.this.activity).setSelection(PlaybackAct.getChalAdapter(PlaybackAct.KeyListener.this.activity).getSelChalIndex());
                                    }

                                }
                            });
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Right from the channel list moves focus to the date bar and selects its
                        // chosen date.
                        if (v == PlaybackAct.getChalList(act)) {
                            if (PlaybackAct.getSelView(act) != null) {
                                PlaybackAct.getSelView(act).setSelected(false);
                            }

                            ViewUtils.setFocusState(PlaybackAct.getChalList(act), false, false);
                            ViewUtils.setFocusState(PlaybackAct.getWeekRootV(act), true, true);

                            PlaybackAct.getWeekRootV(act).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            if (PlaybackAct.getWeekRootV(act) != null) {
                                PlaybackAct.getWeekRootV(act).post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (PlaybackAct.getWeekAdapter(PlaybackAct.KeyListener.this.activity) != null) {
                                            PlaybackAct.getWeekAdapter(PlaybackAct.KeyListener.this.activity).selkCurDate(PlaybackAct.getWeekAdapter(PlaybackAct.KeyListener.this.activity).getWeekSelIndex());
                                        }

                                    }
                                });
                            }
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        }
    }

    /**
     * Bridges UpdateManager callbacks to the activity. Readiness and token work run on the UI
     * thread, and end-of-data goes through the static handler as message 25.
     */
    public static final class ActListener extends OnSimpleActListener {
        public PlaybackAct activity;

        public ActListener(PlaybackAct act) {
            this.activity = act;
        }

        @Override
        public final void onAct(boolean ready, String info) {
            PlaybackAct act = this.activity;
            if (act != null) {
                // The readiness handling is wrapped in DeferredAction and run on the UI thread.
                Runnable task = new DeferredAction(this, ready, info, 1);
                act.runOnUiThread(task);
            }
        }

        @Override
        public final void onToken() {
            PlaybackAct act = this.activity;
            if (act == null) {
                return;
            }

            // Posted to the UI thread as onAct's work is: a replay prepares the player.
            act.runOnUiThread(() -> PlaybackAct.refreshAuthAndReplay(act));
        }

        @Override
        public final void onGetDataOver() {
            MLog.d("TV_BACK", "onGetDataOver");
            if (this.activity != null) {
                // Sent through the static handler, which drops the message once release() has
                // detached it.
                Utils.sendMsg(PlaybackAct.myHandler, 25);
            }
        }
    }

    /**
     * Receives guide lists from the loader and puts them in the guide adapter on the UI thread.
     */
    public static final class EpgListener implements OnEpgListener {
        public PlaybackAct activity;

        public EpgListener(PlaybackAct act) {
            this.activity = act;
        }

        @Override
        public final void onEpgs(final SparseArray<EpgObj> epgs) {
            PlaybackAct act = this.activity;
            if (act != null) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // Checked again inside the runnable, because release() may clear the field
                        // after posting and before running.
                        PlaybackAct a = EpgListener.this.activity;
                        if (a == null) {
                            return;
                        }
                        // The rows are rebound to the new guide, so a stored row holder is stale.
                        a.updateEpg = true;
                        a.epgAdapter.setDatas(epgs);
                        // A guide has arrived, so the spinner started by the channel or date
                        // choice is hidden.
                        a.loading.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Refreshes the clock while an activity is attached, for the three time actions registered in
     * onStart.
     */
    public static final class TimeReceiver extends BroadcastReceiver {
        public PlaybackAct activity;

        public TimeReceiver(PlaybackAct act) {
            this.activity = act;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (this.activity != null) {
                String action = intent.getAction();
                if (action.equals("android.intent.action.TIME_SET") || action.equals("android.intent.action.TIME_TICK") || action.equals("android.intent.action.TIMEZONE_CHANGED")) {
                    this.activity.updateClock();
                }

            }
        }
    }

    /**
     * Handles the date bar: a click loads that date's guide, focus movement only records the
     * position, and D-pad keys send focus to the other panes.
     */
    public static final class AdapterItemListener implements OnAdapterItemListener {
        public PlaybackAct activity;

        public AdapterItemListener(PlaybackAct act) {
            this.activity = act;
        }

        /** Choosing a date loads its guide for the selected channel. */
        @Override
        public final void onItemClick(View view, int position) {
            PlaybackAct act = this.activity;
            if (act == null) {
                return;
            }
            // The clicked date becomes both selected and marked before its guide is requested.
            act.weekAdapter.setWeekSelIndex(position);
            act.weekAdapter.markCurDate(position);
            act.loading.setVisibility(View.VISIBLE);
            act.updateEpg(position);
        }

        @Override
        public final void onItemSelected(View view, int position) {
            // Focus movement records the position but loads nothing.
            PlaybackAct act = this.activity;
            if (act != null) {
                act.weekAdapter.setWeekSelIndex(position);
            }
        }

        @Override
        public final void onItemLongClick(View view, int position) {
        }

        /**
         * Down goes to the guide, Up to the player and Left from the first date to the channel
         * list. The date left behind stays marked (selView) until focus comes back to the bar.
         */
        @Override
        public final void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            PlaybackAct act = this.activity;
            if (act == null) {
                return;
            }
            View target;
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                target = act.epgList;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                target = act.videoPlayer;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position == 0) {
                target = act.chalList;
            } else {
                return;
            }
            // The item stays marked after focus leaves it, so the chosen date stays visible.
            view.setSelected(true);
            PlaybackAct.setSelView(act, view);
            ViewUtils.setFocusState(target, true, true);
        }
    }
}
