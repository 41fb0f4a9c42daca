/*
 * Shows one movie's details page with an embedded IjkVideoView player driven by a TV remote. The
 * fragment asks VodLoader for details, and MessageHandler fills the text views and episode row
 * when the results arrive. It then requests a play URL, builds a playable address on a worker
 * thread and starts playback. Nested listener classes each hold a back-reference to the fragment
 * and feed D-pad keys, clicks, focus changes, player events and token events into the fragment's
 * methods and handler messages. Delayed and cross-thread work runs through MessageHandler codes,
 * such as code 24 to reload the play URL, so onPause cancels timers, retries and reloads together
 * when it clears the handler.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.MkcpPlayer.network.ProxyConfig;
import com.example.MkcpPlayer.network.ProxyRuntime;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;
import com.models.skygo.views.MSeekBar;
import com.models.vod.views.medias.IjkVideoView;
import com.utils.AppMain;
import com.models.crvod.views.focus.AbsFocusBorder;
import com.models.crvod.views.focus.DrawableFocusBorder;
import com.models.crvod.views.focus.FocusOptionsFactory;

import app.ui.MovieAdapter2;
import base.BaseFragment;
import app.db.DatabaseManager;
import app.ui.focus.VodPageStack;
import helpers.PlayerListenerHolder;
import app.utils.ViewUtils;
import app.listeners.ProgressChangeListener;
import entity.EpisodeList;
import app.update.UpdateManager;
import cyroto.VodLoader;
import app.ui2.DetailsJsPopup;
import app.ui2.IntroPopup;
import app.ui2.SpacingDecoration;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The fragment is both view owner and state store: the nested listeners read and write its public
 * fields directly, so nulling or renaming one here affects them too. playerPrepared gates seeking,
 * saving and full-screen switching. isFullScreen chooses between page navigation and player
 * navigation for keys and clicks. stopped makes the handler drop messages between onStop and
 * onStart.
 */
public final class MovieDetailsFragment extends BaseFragment {
    private static final String TAG = "GoDetailsPage";
    /**
     * Message codes for MessageHandler.
     */
    private static final int HIDE_CTRL = 57;
    /**
     * Repeating tick: while the controls are up and nobody is seeking, the handler redraws the
     * seek bar and time text and re-posts this code every 1,000 ms.
     */
    private static final int HIDE_SEEK_SECOND = 58;
    /**
     * Carries the target position in milliseconds in arg1 and is queued with a 1 s delay after
     * each seek preview.
     */
    private static final int SEND_SEEK_POS = 59;
    /**
     * Periodic progress save: each delivery saves progress and queues itself again 30 s later. It
     * does so only while the player is prepared, playing and not being seeked by the user, so the
     * chain ends by itself on pause.
     */
    private static final int SUB_FAV = 56;

    public AppCompatImageButton playButton;
    public AppCompatImageButton aspect43Button;
    public AppCompatImageButton aspect169Button;
    public AppCompatImageButton fullscreenButton;
    public AppCompatImageButton autoAspectButton;
    /**
     * Taken from loadingImage's drawable in onCreateView, so that image must hold an
     * AnimationDrawable; showLoading starts and stops it.
     */
    public AnimationDrawable loadingAnimation;

    /**
     * Survives view re-creation: onCreateView makes a new adapter only when this is null, and
     * onDestroy releases it.
     */
    public MovieAdapter2 episodeAdapter;
    /**
     * Single focus frame added to rootView. The episode adapter gets the same instance, so list
     * items and details views share one highlight. onDestroyView nulls it before anything else.
     */
    public DrawableFocusBorder focusBorder;

    /**
     * Shared VodLoader instance that loads details, play URLs and speed readings and posts the
     * results to handler.
     */
    public VodLoader playerController;
    public GoVODMovie movie;
    /**
     * Set by CompletionListener when the last URL finishes; code 8 and SEND_SEEK_POS read and
     * clear it. It is null only before onCreate, which applyPlayToken and onCompletion test for.
     */
    public AtomicBoolean autoNextPending;
    /**
     * Container layout params captured on the first full-screen switch and restored on every
     * return to the small size; never captured again afterwards.
     */
    public FrameLayout.LayoutParams savedVideoParams;
    public MessageHandler handler;
    /**
     * Details record from the database, null until code 7 fills it. applyPlayToken uses that null
     * to choose between loading details and loading the play URL.
     */
    public EpisodeList movieInfo;
    /**
     * Current URL record. saveProgress and onPrepared write its playProgress and
     * playTotalProgress, and DatabaseManager persists it.
     */
    public GoVODMovieUrl playUrl;
    /**
     * Episode picker created once by code 7 and taken apart field by field in onDestroyView.
     */
    public DetailsJsPopup episodeMenu;
    /**
     * Stream length in milliseconds, set in onPrepared and reset to 0 on an episode click. A value
     * of 0 makes the seek-bar tick skip its update and makes saveProgress store position 0.
     */
    public long durationMs;
    /**
     * Posted after the container is resized to full screen. toggleFullscreen and onDestroyView
     * cancel it, so it cannot run against a stale layout.
     */
    public MovieDetailsFragment.ExpandTask expandTask;
    /**
     * Receives token events from UpdateManager; registered in onCreateView and onResume and
     * removed in onPause.
     */
    public ActListener actListener;

    /**
     * No-argument constructor used when the system re-creates the fragment; onCreate then restores
     * movie from the arguments.
     */
    public MovieDetailsFragment() {
    }

    public MovieDetailsFragment(GoVODMovie movie) {
        this.movie = movie;
    }

    /**
     * Stores the movie in the field and also in the argument bundle under the load_datas string
     * key, so a re-created instance can read it back.
     */
    public static MovieDetailsFragment newInstance(Context ctx, GoVODMovie movie) {
        MovieDetailsFragment fragment = new MovieDetailsFragment(movie);
        Bundle args = new Bundle();
        args.putParcelable(ctx.getString(R.string.load_datas), movie);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The label follows favorited: when set, the button offers the unfavourite text, otherwise the
     * favourite text. Only the local flag is shown here; onPause sends the change.
     */
    public static void updateFavButton(MovieDetailsFragment f) {
        String txt = f.getString(f.favorited ? R.string.vod_unfav : R.string.vod_fav);
        f.favButton.setText(txt);
    }

    /**
     * Does nothing until onPrepared has set playerPrepared. wasPlaying is passed as isKeep, so the
     * controls stay up while paused and hide after 5 s once playback resumes. SUB_FAV restarts the
     * periodic save, which stopped itself on pause.
     */
    public static void togglePlayback(MovieDetailsFragment f) {
        MLog.d("playOrPause", "playOrPause");
        if (f.playerPrepared) {
            boolean wasPlaying = f.videoView.isPlaying();
            if (wasPlaying) {
                f.videoView.pause();
                f.pauseOverlay.setVisibility(View.VISIBLE);
            } else {
                f.videoView.start();
                f.pauseOverlay.setVisibility(View.GONE);
            }
            f.showOrHideCtrl(true, false, wasPlaying, !wasPlaying);
            Utils.sendMsg(f.handler, SUB_FAV);
        }
    }

    /**
     * ar goes to IjkVideoView unchanged; ClickListener maps each aspect button id to its value.
     */
    public static void setAspectRatio(MovieDetailsFragment f, int ar) {
        if (f.videoView != null) {
            f.videoView.setAspectRatio(ar);
        }
    }

    /**
     * Moves playPos one step with wrap-around and reloads through code 24. next true lowers the
     * index and false raises it. Example with playUrlNum 3: playPos 0 with next true gives -1,
     * wrapped to 2; playPos 2 with next false gives 3, wrapped to 0. With a single URL the index
     * wraps back to itself, so no tip or reload happens. auto true returns right after the null
     * checks.
     */
    public static void switchEpisode(MovieDetailsFragment f, boolean next, boolean auto) {
        if (f.movie == null || f.movieInfo == null) return;
        if (auto) return;
        // Saved before playPos changes, while playUrl still belongs to the episode being left.
        f.saveProgress();

        int sid = f.movie.playPos;
        if (next) sid--;
        else sid++;

        int count = f.movieInfo.playUrlNum;
        if (sid < 0) sid = count - 1;
        else if (sid >= count) sid = 0;
        MLog.d("this", String.format("nextPlayPos=%d curPlayPos=%d", sid, f.movie.playPos));
        if (sid != f.movie.playPos) {
            Resources res = f.getResources();
            String tip = f.getString(next ? R.string.next_channel : R.string.prev_channel);
            Context context = f.getContext();
            int ts = (int) res.getDimension(R.dimen.main_movie_page_tips_textsize);
            int w = (int) res.getDimension(R.dimen.next_channel_w);
            // A custom toast view, so the tip uses the page's text size and a fixed width from
            // dimension resources.
            View toastView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            TextView toastText = (TextView) toastView.findViewById(R.id.toast_text);
            toastText.setTextSize(ts);
            toastText.setText(tip);
            toastText.getLayoutParams().width = w;
            toastText.invalidate();
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            toast.show();
            // playPos changes only after the tip is shown; code 24 then loads the URL for the new
            // index.
            f.movie.playPos = sid;
            Utils.sendMsg(f.handler, 24);
        }
    }

    public static void setPlayTipsVisible(MovieDetailsFragment f, boolean visible) {
        if (f.playTipsText != null) f.playTipsText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Queues a HIDE_CTRL 5 s out, but only while the controls are visible and the pause overlay is
     * not, so a paused video keeps its controls. Every click and key-down calls this before being
     * handled.
     */
    public static void showCtrlTemporarily(MovieDetailsFragment f) {
        MLog.d("checkCtrlSeek", "checkCtrlSeek");
        if (f.ctrlRoot != null && f.ctrlRoot.isShown() && !f.pauseOverlay.isShown()) {
            Utils.sendMsg(f.handler, HIDE_CTRL, 5000L);
        }
    }

    /**
     * Creates the handler and one instance of each listener, which live until onDestroy cuts their
     * fragment links. After system re-creation the movie field is empty, so it is read back from
     * the arguments written by newInstance.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (movie == null && getArguments() != null)
            movie = getArguments().getParcelable(getString(R.string.load_datas));
        handler = new MessageHandler(this);
        playerController = VodLoader.getInstance();
        episodeListener = new EpisodeListener(this);
        clickListener = new ClickListener(this);
        focusListener = new FocusChangeListener(this);
        keyListener = new KeyListener(this);
        preparedListener = new PreparedListener(this);
        expandTask = new ExpandTask(this);
        infoListener = new InfoListener(this);
        completionListener = new CompletionListener(this);
        errorListener = new ErrorListener(this);
        seekListener = new SeekListener(this);
        autoNextPending = new AtomicBoolean(false);
        actListener = new ActListener(this);
    }

    /**
     * Builds and wires the view tree only when rootView is null. onDestroyView nulls rootView, so
     * each new view is built fresh. applyPlayToken and the ActListener registration run on every
     * call.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        // loadLibrariesOnce loads the ijk native libraries only on its first call. Profiling
        // starts here and ends in onPause.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        if (rootView == null) {
            this.isFullScreen = false;
            rootView = (ViewGroup) inflater.inflate(R.layout.go_movie_details_layout, parent, false);
            // The focus border is a hidden 1x1 child of rootView. onFocus calls move it and
            // setVisible shows or hides it.
            RectF borderPadding = new RectF();
            ViewGroup borderParent = rootView;
            Objects.requireNonNull(borderParent, "The FocusBorder parent cannot be null");
            Drawable borderDrawable = borderParent.getContext().getDrawable(R.drawable.focus_2);
            DrawableFocusBorder border = new DrawableFocusBorder(borderParent.getContext(), borderPadding, borderDrawable);
            borderParent.addView(border, new ViewGroup.LayoutParams(1, 1));
            focusBorder = border;
            focusBorder.setVisible(false);
            titleText = rootView.findViewById(R.id.movie_details_title_v);
            languageText = rootView.findViewById(R.id.movie_details_yy_v);
            areaText = rootView.findViewById(R.id.movie_details_dq_v);
            scoreText = rootView.findViewById(R.id.movie_details_sc_v);
            directorText = rootView.findViewById(R.id.movie_details_dy_v);
            castText = rootView.findViewById(R.id.movie_details_zy_v);
            introText = rootView.findViewById(R.id.movie_details_jj_v);

            contentList = rootView.findViewById(R.id.movie_details_content_list);

            fullscreenToggleButton = rootView.findViewById(R.id.movie_details_qp_v);
            episodesButton = rootView.findViewById(R.id.movie_details_js_v);

            favButton = (AppCompatButton) rootView.findViewById(R.id.movie_details_fav_v);
            videoView = rootView.findViewById(R.id.movie_details_video_v);
            videoContainer = rootView.findViewById(R.id.movie_details_video_parent_V);
            detailsRoot = rootView.findViewById(R.id.details_root_v);
            contentRoot = rootView.findViewById(R.id.movie_details_content_root_v);
            seekBar = rootView.findViewById(R.id.movie_details_seek_v);
            ctrlTitleRoot = rootView.findViewById(R.id.movie_details_ctrl_title_root_v);
            ctrlRoot = rootView.findViewById(R.id.movie_details_ctrl_root_v);
            ctrlTitleText = rootView.findViewById(R.id.movie_details_ctrl_title_v);
            playButton = rootView.findViewById(R.id.movie_details_play_v);
            aspect43Button = rootView.findViewById(R.id.movie_details_43_v);
            aspect169Button = rootView.findViewById(R.id.movie_details_169_v);
            fullscreenButton = rootView.findViewById(R.id.movie_details_full_v);
            autoAspectButton = rootView.findViewById(R.id.movie_details_auto_v);
            timeText = rootView.findViewById(R.id.movie_details_time_v);
            loadRoot = rootView.findViewById(R.id.movie_details_load_root_v);
            loadSpeedText = rootView.findViewById(R.id.movie_details_load_speed_v);
            loadingImage = rootView.findViewById(R.id.movie_details_load_img_inner_v);
            pauseOverlay = rootView.findViewById(R.id.movie_details_ctrl_op_v);
            nextButton = rootView.findViewById(R.id.movie_details_next_j_v);
            prevButton = rootView.findViewById(R.id.movie_details_prev_j_v);
            hdButton = rootView.findViewById(R.id.movie_details_hdec_v);
            sdButton = rootView.findViewById(R.id.movie_details_sdec_v);
            startImage = rootView.findViewById(R.id.start_v);
            playTipsText = rootView.findViewById(R.id.movie_details_play_tips_v);
            // Background image path is kept under the vodbg key in the start_bg preferences. If
            // Glide cannot load it, the view shows black.
            SPUtils se = SPUtils.getInstance("start_bg");
            ((RequestBuilder) ((RequestBuilder) Glide.with(this)
                    .load(se.getString("vodbg", ""))
                    .error(R.color.colorBlack))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(startImage);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            videoView.setAspectRatio(0);
            // seekListener serves both the SeekBar callbacks and MSeekBar's own onProgress.
            seekBar.setOnSeekBarChangeListener(seekListener);
            ImageViewCompat.setImageTintList(fullscreenButton, ContextCompat.getColorStateList(getContext(), R.color.btn_full_tint_bg));
            // Every control shares one ClickListener, FocusChangeListener and KeyListener, each of
            // which branches on view id. A control not registered here gets none of their
            // handling.
            videoContainer.setOnClickListener(clickListener);
            fullscreenToggleButton.setOnClickListener(clickListener);
            episodesButton.setOnClickListener(clickListener);
            favButton.setOnClickListener(clickListener);
            playButton.setOnClickListener(clickListener);
            aspect43Button.setOnClickListener(clickListener);
            aspect169Button.setOnClickListener(clickListener);
            fullscreenButton.setOnClickListener(clickListener);
            autoAspectButton.setOnClickListener(clickListener);
            seekBar.setOnClickListener(clickListener);
            pauseOverlay.setOnClickListener(clickListener);
            prevButton.setOnClickListener(clickListener);
            nextButton.setOnClickListener(clickListener);
            introText.setOnClickListener(clickListener);
            hdButton.setOnClickListener(clickListener);
            sdButton.setOnClickListener(clickListener);
            fullscreenToggleButton.setOnFocusChangeListener(focusListener);
            episodesButton.setOnFocusChangeListener(focusListener);
            favButton.setOnFocusChangeListener(focusListener);
            playButton.setOnFocusChangeListener(focusListener);
            aspect43Button.setOnFocusChangeListener(focusListener);
            aspect169Button.setOnFocusChangeListener(focusListener);
            fullscreenButton.setOnFocusChangeListener(focusListener);
            autoAspectButton.setOnFocusChangeListener(focusListener);
            seekBar.setOnFocusChangeListener(focusListener);
            videoContainer.setOnFocusChangeListener(focusListener);
            prevButton.setOnFocusChangeListener(focusListener);
            nextButton.setOnFocusChangeListener(focusListener);
            introText.setOnFocusChangeListener(focusListener);
            hdButton.setOnFocusChangeListener(focusListener);
            sdButton.setOnFocusChangeListener(focusListener);
            videoContainer.setOnKeyListener(keyListener);
            fullscreenToggleButton.setOnKeyListener(keyListener);
            episodesButton.setOnKeyListener(keyListener);
            favButton.setOnKeyListener(keyListener);
            playButton.setOnKeyListener(keyListener);
            aspect43Button.setOnKeyListener(keyListener);
            aspect169Button.setOnKeyListener(keyListener);
            fullscreenButton.setOnKeyListener(keyListener);
            autoAspectButton.setOnKeyListener(keyListener);
            seekBar.setOnKeyListener(keyListener);
            prevButton.setOnKeyListener(keyListener);
            nextButton.setOnKeyListener(keyListener);
            introText.setOnKeyListener(keyListener);
            hdButton.setOnKeyListener(keyListener);
            sdButton.setOnKeyListener(keyListener);
            videoView.setOnKeyListener(keyListener);

            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnInfoListener(infoListener);
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnErrorListener(errorListener);
            // Horizontal episode row; SpacingDecoration spaces its items.
            contentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            contentList.addItemDecoration(new SpacingDecoration(getContext()));
            // 监听全局焦点变化
            rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(FocusLogger.focusLogger);
            if (episodeAdapter == null) {
                episodeAdapter = new MovieAdapter2(getContext());
            }
            // The adapter gets the item listener, the list and the shared focus border.
            // onDestroyView takes the listener off again through delVodKindListener.
            episodeAdapter.addRvItemListener(episodeListener);
            episodeAdapter.recyclerView = contentList;
            episodeAdapter.focusBorder = focusBorder;
            contentList.setAdapter(episodeAdapter);
        }
        applyPlayToken();
        UpdateManager.getInstance().addActListener(actListener);
        return rootView;
    }

    /**
     * Hides the controls and loading while their views still exist, then takes apart the episode
     * menu, list and player before nulling most view fields. The order matters: showOrHideCtrl and
     * showLoading dereference ctrlRoot, loadRoot and loadingAnimation, so they must run first.
     */
    @Override
    public final void onDestroyView() {
        focusBorder = null;
        showOrHideCtrl(false, false, false, false);
        showLoading(false);
        // The popup is dismissed before its dismiss listener is cleared. Each helper listener has
        // its owner link nulled, and the menu's own references are dropped before the field is
        // cleared.
        DetailsJsPopup menu = episodeMenu;
        if (menu != null) {
            PopupWindow popup = menu.popup;
            if (popup != null) {
                popup.dismiss();
                menu.popup.setOnDismissListener(null);
            }
            if (menu.dismissListener != null) {
                menu.dismissListener.owner = null;
                menu.dismissListener = null;
            }
            if (menu.categoryAdapter != null) {
                menu.categoryAdapter.release();
                menu.categoryAdapter = null;
            }
            if (menu.itemAdapter != null) {
                menu.itemAdapter.recyclerView = null;
                ArrayList items = menu.itemAdapter.rvItemListeners;
                if (items != null) {
                    items.clear();
                    menu.itemAdapter.rvItemListeners = null;
                }
                menu.itemAdapter = null;
            }
            if (menu.categoryListener != null) {
                menu.categoryListener.owner = null;
                menu.categoryListener = null;
            }
            if (menu.itemListener != null) {
                menu.itemListener.owner = null;
                menu.itemListener = null;
            }
            menu.popup = null;
            menu.details = null;
            menu.handler = null;
            menu.rootView = null;
            menu.upList = null;
            menu.downList = null;
            menu.movie = null;
            menu.episodeList = null;
            episodeMenu = null;
        }
        // Detaching the adapter and layout manager lets the list drop its item views. The adapter
        // itself is kept for the next view and released in onDestroy.
        if (contentList != null) {
            contentList.setAdapter(null);
            contentList.setLayoutManager(null);
            contentList = null;
        }
        if (episodeAdapter != null) {
            episodeAdapter.clearRefs();
            episodeAdapter.delVodKindListener(episodeListener);
        }
        // Releases the player, then drops its listener holder so the holder no longer points at a
        // listener.
        if (videoView != null) {
            videoView.release(true);
            PlayerListenerHolder holder = videoView.listenerHolder;
            if (holder != null) {
                holder.listener = null;
                videoView.listenerHolder = null;
            }
            videoView = null;
        }
        // Cancels any ExpandTask still queued on the container from a full-screen switch.
        if (videoContainer != null) {
            videoContainer.removeCallbacks(expandTask);
        }
        favButton = null;
        episodesButton = null;
        fullscreenToggleButton = null;
        playTipsText = null;
        loadSpeedText = null;
        timeText = null;
        ctrlTitleText = null;
        introText = null;
        castText = null;
        directorText = null;
        scoreText = null;
        areaText = null;
        languageText = null;
        titleText = null;
        ctrlTitleRoot = null;
        ctrlRoot = null;
        videoContainer = null;
        loadRoot = null;
        contentRoot = null;
        detailsRoot = null;
        isFullScreen = false;
        rootView = null;
        autoAspectButton = null;
        fullscreenButton = null;
        aspect169Button = null;
        aspect43Button = null;
        playButton = null;
        pauseOverlay = null;
        loadingImage = null;
        loadingAnimation = null;
        seekBar = null;
        super.onDestroyView();
    }

    /**
     * Removes the page from VodPageStack and releases the adapter. It then nulls the fragment
     * field of the expand task and of the key, focus, click, prepared, info, completion, error and
     * token listeners. Those test the field first, so a callback that arrives later returns
     * without touching the fragment.
     */
    @Override
    public final void onDestroy() {
        MLog.d("execExDestroy ", "execExDestroy");
        VodPageStack.getInstance().remove(this);
        if (episodeAdapter != null) {
            episodeAdapter.release();
            episodeAdapter = null;
        }
        if (expandTask != null) {
            expandTask.fragment = null;
            expandTask = null;
        }
        if (keyListener != null) {
            keyListener.fragment = null;
            keyListener = null;
        }
        if (focusListener != null) {
            focusListener.fragment = null;
            focusListener = null;
        }
        if (clickListener != null) {
            clickListener.fragment = null;
            clickListener = null;
        }
        if (preparedListener != null) {
            preparedListener.fragment = null;
            preparedListener = null;
        }
        if (infoListener != null) {
            infoListener.fragment = null;
            infoListener = null;
        }
        if (completionListener != null) {
            completionListener.fragment = null;
            completionListener = null;
        }
        if (errorListener != null) {
            errorListener.fragment = null;
            errorListener = null;
        }
        if (actListener != null) {
            actListener.fragment = null;
            actListener = null;
        }
        super.onDestroy();
    }

    /**
     * stopped gates MessageHandler: between onStop and onStart every message is dropped, not
     * deferred.
     */
    @Override
    public final void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public final void onResume() {
        // stopped is set in onStop and cleared in onStart. When it is set, applyPlayToken will request the play
        // URL again on the next token.
        this.pendingResume = this.stopped;
        super.onResume();
        // Taken off in onPause, so no token reaches a paused or destroyed page.
        UpdateManager.getInstance().addActListener(actListener);
        // With details already loaded, code 7 refills the page from the database instead of
        // fetching again; without them, the details are requested.
        if (movie != null) {
            if (movieInfo == null) {
                playerController.startLoadMovieDetails(getContext(), movie, handler);
            } else {
                Utils.sendMsg(handler, 7);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.toString();
        // Leaves full screen before progress is saved; a small video stays small.
        // toggleFullscreen returns early when the player is not prepared.
        focusBorder.setVisible(true);
        if (isFullScreen) toggleFullscreen();
        // saveProgress must run before resetPlayer, which clears playerPrepared and would make the
        // save skip.
        saveProgress();
        resetPlayer();
        UpdateManager.getInstance().delActListener(actListener);
        if (playerController != null) {
            playerController.stopSpeed();
            playerController.stopMovieDetails();
            playerController.stopMovieUrl();
        }
        // Drops every queued message, including the 20 s reload watchdog, the 30 s save chain and
        // the seek-bar tick, so none fires while paused.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // favorited is only flipped locally while the page is open. The update goes through
        // VodLoader once here, and only when the flag differs from the movie's stored isFav.
        if (movie != null && favorited != movie.isFav) {
            VodLoader.getInstance().startUpdateFavorite(getContext(), null, movie, favorited, true, null);
        }
        IjkMediaPlayer.native_profileEnd();
    }

    /**
     * While the video is full screen, back leaves full screen instead of closing the page.
     */
    public final boolean getInterceptBack() {
        return isFullScreen;
    }

    /**
     * Toggles the video size; while getInterceptBack is true this returns the video to its small
     * size.
     */
    public final void handleBack() {
        toggleFullscreen();
    }

    /**
     * With the controls showing, a tap only hides them; otherwise the border is shown and the
     * video changes size.
     */
    public final void onVideoTapped() {
        if (ctrlRoot.isShown()) {
            Utils.sendMsg(handler, HIDE_CTRL);
        } else {
            focusBorder.setVisible(true);
            toggleFullscreen();
        }
    }

    /**
     * Without details, it starts the details load. With details, it fetches headers from
     * VodLoader, and a null map ends here. The map goes to the player. A reload through code 24
     * follows only when the page came back from a stop or the last URL arrival found the token
     * expired. Both flags are cleared, so one token causes at most one reload from here. The
     * autoNextPending test is false only before onCreate.
     */
    public final void applyPlayToken() {
        Objects.toString(movieInfo);
        Objects.toString(autoNextPending);
        if (movieInfo == null) {
            playerController.startLoadMovieDetails(getContext(), movie, handler);
        } else if (autoNextPending != null) {
            Map tokenMap = VodLoader.getInstance().reqInnerHeaders(getContext(), false);
            MLog.d(TAG, "onToken " + tokenMap);
            if (tokenMap == null) return;
            if (videoView != null) videoView.setToken(tokenMap);
            if (pendingResume || tokenExpired) {
                pendingResume = false;
                tokenExpired = false;
                Utils.sendMsg(handler, 24);
            }
        }
    }

    /**
     * Persists the position only when a URL is loaded and the player is prepared. Positions
     * outside 0 to durationMs are stored as 0. Example with durationMs 5,400,000: a position of
     * 5,400,000 becomes 0, while 5,399,000 is kept.
     */
    public final void saveProgress() {
        if (playUrl != null && playerPrepared) {
            int currentPos = this.videoView.getCurrentPosition();
            if (currentPos < 0 || currentPos >= durationMs) currentPos = 0;
            MLog.d("saveVodMoviePlayProgress", "saveVodMoviePlayProgress " + currentPos + " " + durationMs);
            playUrl.playProgress = currentPos;
            playUrl.playTotalProgress = (int) durationMs;
            DatabaseManager.getInstance().saveMovieUrl(playUrl);
        }
    }

    /**
     * Does nothing until the player is prepared. The direction comes from the container's current
     * width. Any width other than MATCH_PARENT (-1) means the video is small and is expanded.
     * Otherwise the params captured on the first call are restored. Example: a 960-pixel-wide
     * container sets isFullScreen true and is given MATCH_PARENT in both directions.
     */
    public final void toggleFullscreen() {
        if (!playerPrepared) return;
        if (savedVideoParams == null) {
            savedVideoParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
        }

        // Cancels a pending expand from an earlier switch, so it cannot re-focus the container
        // after a return to the small size.
        videoContainer.removeCallbacks(expandTask);
        isFullScreen = videoContainer.getLayoutParams().width != -1;
        if (isFullScreen) {
            // Blocking the details panel's descendants keeps D-pad focus from leaving the
            // full-screen video; ExpandTask later lets the container's children take focus.
            detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ViewUtils.setVisibleAndFocus(detailsRoot, false, false);
            videoContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoContainer.invalidate();
            // Focus and controls are applied in ExpandTask after the new layout params are
            // processed, not here.
            videoContainer.post(expandTask);
        } else {
            // Sent as a message, so by the time it is handled isFullScreen is already false and
            // showOrHideCtrl does not pull focus back to the container.
            Utils.sendMsg(handler, HIDE_CTRL);
            videoContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ViewUtils.setVisibleAndFocus(videoContainer, false, false);
            videoContainer.setLayoutParams(savedVideoParams);
            videoContainer.invalidate();
            ViewUtils.setVisibleAndFocus(detailsRoot, true, false);
            // Posted so the fullscreen button is focused after the details panel is visible again;
            // the null check covers a view torn down in the meantime.
            videoContainer.post(() -> {
                if (fullscreenToggleButton != null) {
                    ViewUtils.setVisibleAndFocus(fullscreenToggleButton, true, true);
                }
            });
        }
    }

    /**
     * Pending hide and tick messages are removed first, so repeated calls never stack timers.
     * Showing highlights whichever of the hd and sd buttons matches the player's mode and sets the
     * play icon from isPlaying. It focuses the seek bar only when the controls were hidden, with
     * either keyLR value, restarts the tick and, unless isKeep, schedules hiding in 5 s. Hiding
     * removes both control layers and, in full screen, posts focus back to the video container.
     */
    public final void showOrHideCtrl(boolean isShow, boolean keyLR, boolean isKeep, boolean isPlaying) {
        MLog.d("showOrHideCtrl", String.format("showOrHideCtrl isShow=%b keyLR=%b isKeep=%b isPlaying=%b", isShow, keyLR, isKeep, isPlaying));
        Utils.removeMsg(handler, HIDE_CTRL);
        Utils.removeMsg(handler, HIDE_SEEK_SECOND);
        if (isShow) {
            if (videoView.isHd()) {
                hdButton.setBackgroundResource(R.drawable.movie_details_full_v_bg_f);
                hdButton.setTextColor(getResources().getColor(R.color.movie_details_full_v_bg_color));
                sdButton.setBackgroundResource(R.drawable.movie_details_full_v_bg_nof);
                sdButton.setTextColor(Color.WHITE);
            } else {
                hdButton.setBackgroundResource(R.drawable.movie_details_full_v_bg_nof);
                hdButton.setTextColor(Color.WHITE);
                sdButton.setBackgroundResource(R.drawable.movie_details_full_v_bg_f);
                sdButton.setTextColor(getResources().getColor(R.color.movie_details_full_v_bg_color));
            }
            playButton.setBackgroundResource(isPlaying ? R.drawable.details_pause_bg : R.drawable.details_play_bg);
            if (!ctrlRoot.isShown()) {
                ctrlTitleRoot.setVisibility(View.VISIBLE);
                ctrlRoot.setVisibility(View.VISIBLE);
                if (keyLR) {
                    ViewUtils.setVisibleAndFocus(seekBar, true, true);
                } else {
                    ViewUtils.setVisibleAndFocus(seekBar, true, true);
                }
            }
            Utils.sendMsg(handler, HIDE_SEEK_SECOND);
            if (!isKeep) {
                Utils.sendMsg(handler, HIDE_CTRL, 5000L);
            }
        } else {
            ctrlTitleRoot.setVisibility(View.GONE);
            ctrlRoot.setVisibility(View.GONE);
            MLog.d("videoRootVFullScreen ", "" + isFullScreen);
            if (isFullScreen) {
                videoView.post(() -> {
                    if (videoContainer != null) {
                        ViewUtils.setVisibleAndFocus(videoContainer, true, true);
                    }
                });
            }
        }
    }

    /**
     * Showing stops the old speed task before submitting a new VodLoader.SpeedTask that reports to
     * this page's handler. Starting and stopping the animation are both guarded by isRunning.
     */
    public final void showLoading(boolean show) {
        if (show) {
            playerController.stopSpeed();
            playerController.speedFuture2 = playerController.submitTask(playerController.speedTask = new VodLoader.SpeedTask(handler));
            loadRoot.setVisibility(View.VISIBLE);
            if (!loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }
        } else {
            playerController.stopSpeed();
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }

            loadRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Clears playerPrepared before touching the player, so saving, seeking and full-screen
     * switching stop acting on it. A caller that wants the current position kept must call
     * saveProgress first.
     */
    public final void resetPlayer() {
        this.playerPrepared = false;
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.reset();
            videoView.setRender(0);
        }
    }

    /**
     * True from onPrepared until resetPlayer, onError or an episode click. It gates
     * togglePlayback, saveProgress, toggleFullscreen, the tick and the periodic save.
     */
    public boolean playerPrepared;
    public MSeekBar seekBar;
    public SeekListener seekListener;
    /**
     * Formatted total length from onPrepared, shown beside the current time in the time text.
     */
    public String durationText;
    public EpisodeListener episodeListener;
    public MovieDetailsFragment.ClickListener clickListener;
    public FocusChangeListener focusListener;
    public MovieDetailsFragment.KeyListener keyListener;
    public MovieDetailsFragment.PreparedListener preparedListener;
    public MovieDetailsFragment.InfoListener infoListener;
    public CompletionListener completionListener;
    public MovieDetailsFragment.ErrorListener errorListener;
    public FrameLayout videoContainer;
    public IjkVideoView videoView;
    public AppCompatButton favButton;
    public AppCompatButton episodesButton;
    public AppCompatButton fullscreenToggleButton;
    public RelativeLayout detailsRoot;
    public LinearLayout contentRoot;
    public RecyclerView contentList;
    public FrameLayout ctrlTitleRoot;
    public FrameLayout ctrlRoot;
    public AppCompatTextView ctrlTitleText;
    public AppCompatTextView timeText;
    public LinearLayout loadRoot;
    public AppCompatTextView loadSpeedText;
    public AppCompatImageView loadingImage;
    public AppCompatImageView pauseOverlay;
    public AppCompatTextView nextButton;
    public AppCompatTextView prevButton;
    public Button hdButton;
    public Button sdButton;
    public ImageView startImage;
    public AppCompatTextView playTipsText;
    public AppCompatTextView titleText;
    public AppCompatTextView languageText;
    public AppCompatTextView areaText;
    public AppCompatTextView scoreText;
    public AppCompatTextView directorText;
    public AppCompatTextView castText;
    public AppCompatTextView introText;
    public ViewGroup rootView;
    public boolean stopped;
    /**
     * Set by toggleFullscreen from the container width; reset to false in onDestroyView and on an
     * episode click.
     */
    public boolean isFullScreen;
    /**
     * Local favourite state, seeded from movie.isFav by code 7 and compared with it in onPause.
     */
    public boolean favorited;
    /**
     * Copied from stopped in onResume; applyPlayToken then triggers one reload and clears it.
     */
    public boolean pendingResume;
    /**
     * Read from UsrInfo whenever a URL record arrives. While set, code 8 does not start playback,
     * and the next applyPlayToken reloads and clears it.
     */
    public boolean tokenExpired;

    public static final class EpisodeListener implements OnAdapterItemListener {
        public MovieDetailsFragment fragment;

        public EpisodeListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The clicked item becomes movie, all per-movie state is reset and a fresh details load
         * starts, whose code 7 refills the page. A position outside 0 to count-1 sets movie to
         * null and still starts the load. The list is emptied and hidden, and focus returns to the
         * fullscreen button. The episodes button stays hidden until the new details show more than
         * one URL.
         */
        @Override
        public final void onItemClick(View view, int pos) {
            if (fragment == null) return;
            MovieAdapter2 adapter = fragment.episodeAdapter;
            GoVODMovie clicked;
            if (pos >= 0 && pos < adapter.count) {
                adapter.selectedIndex = pos;
                clicked = adapter.movies.get(pos);
            } else {
                clicked = null;
            }
            fragment.movie = clicked;
            MovieDetailsFragment f = fragment;
            f.episodeAdapter.setMovies(null);
            f.episodeAdapter.setFocusBorderVisibility(false);
            f.videoView.setRender(1);
            // saveProgress runs before resetPlayer and before playUrl is cleared, so the position
            // of the URL being left is stored.
            f.saveProgress();
            f.resetPlayer();
            f.showLoading(false);
            f.showOrHideCtrl(false, false, false, false);
            f.isFullScreen = false;
            f.playerPrepared = false;
            f.pendingResume = false;
            f.favorited = false;
            f.titleText.setText("");
            f.languageText.setText("");
            f.areaText.setText("");
            f.scoreText.setText("");
            f.directorText.setText("");
            f.castText.setText("");
            f.introText.setText("");
            f.ctrlTitleText.setText("");
            f.timeText.setText("");
            f.loadSpeedText.setText("");
            f.durationMs = 0L;
            f.durationText = "";
            f.movieInfo = null;
            f.playUrl = null;
            f.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ViewUtils.setVisibleAndFocus(f.contentRoot, false, false);
            f.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            ViewUtils.setVisibleAndFocus(f.detailsRoot, true, false);
            f.detailsRoot.post(() -> {
                if (f.fullscreenToggleButton != null) {
                    ViewUtils.setVisibleAndFocus(f.fullscreenToggleButton, true, true);
                }
            });
            f.favButton.setText(f.getString(R.string.vod_fav));
            f.episodesButton.setVisibility(View.GONE);
            fragment.playerController.startLoadMovieDetails(view.getContext(), fragment.movie, fragment.handler);
        }

        /**
         * Only DPAD_UP is handled: the list is hidden and blocked, the details panel is shown, and
         * the fullscreen button is focused once the panel is visible.
         */
        @Override
        public final void onItemKeyCode(View view, int keyCode, KeyEvent event, int pos) {
            if (fragment == null) return;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ViewUtils.setVisibleAndFocus(fragment.contentRoot, false, false);
                ViewUtils.setVisibleAndFocus(fragment.detailsRoot, true, false);
                fragment.detailsRoot.post(() -> {
                    if (fragment != null && fragment.fullscreenToggleButton != null) {
                        ViewUtils.setVisibleAndFocus(fragment.fullscreenToggleButton, true, true);
                    }
                });
            }
        }

        @Override
        public final void onItemLongClick(View view, int pos) {
        }

        /**
         * Keeps selectedIndex current, so a later DPAD_DOWN from the details returns focus to the
         * same item.
         */
        @Override
        public final void onItemSelected(View view, int pos) {
            MLog.d("onItemSelected ", pos + "");
            if (fragment == null) return;
            fragment.episodeAdapter.selectedIndex = pos;
        }
    }

    /**
     * One handler for every clickable control, branching on view id. showCtrlTemporarily runs
     * first, so the controls stay up while they are used.
     */
    public static final class ClickListener implements View.OnClickListener {
        public MovieDetailsFragment fragment;

        public ClickListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view) {
            MLog.d("onClick ", view.toString());
            if (fragment == null) return;
            MovieDetailsFragment.showCtrlTemporarily(fragment);
            switch (view.getId()) {
                // Each aspect button passes its own value to setAspectRatio.
                case R.id.movie_details_169_v:
                    MovieDetailsFragment.setAspectRatio(fragment, 4);
                    break;
                case R.id.movie_details_43_v:
                    MovieDetailsFragment.setAspectRatio(fragment, 5);
                    break;
                case R.id.movie_details_auto_v:
                    MovieDetailsFragment.setAspectRatio(fragment, 0);
                    break;
                case R.id.movie_details_ctrl_op_v:
                case R.id.movie_details_play_v:
                    MovieDetailsFragment.togglePlayback(fragment);
                    break;
                // Only the local flag and label change here; onPause sends the update when the
                // flag differs from movie.isFav.
                case R.id.movie_details_fav_v:
                    fragment.favorited = !fragment.favorited;
                    MovieDetailsFragment.updateFavButton(fragment);
                    break;
                case R.id.movie_details_full_v:
                    MovieDetailsFragment.setAspectRatio(fragment, 3);
                    break;
                // A change of decoding mode needs a fresh start, so code 24 saves progress and
                // reloads the play URL.
                case R.id.movie_details_hdec_v:
                    fragment.videoView.setHd(true);
                    Utils.sendMsg(fragment.handler, 24);
                    break;
                // Needs loaded details for the intro text. The border is hidden and detached
                // before the popup opens centred on rootView.
                case R.id.movie_details_jj_v: {
                    if (fragment.movieInfo == null) break;
                    fragment.focusBorder.setVisible(false);
                    fragment.focusBorder.onFocus(null, null);
                    IntroPopup introPopup = new IntroPopup(fragment.getContext(), fragment.fullscreenToggleButton, fragment.movieInfo.content);
                    PopupWindow popup = introPopup.popupWindow;
                    if (popup != null) {
                        popup.showAtLocation(fragment.rootView, Gravity.CENTER, 0, 0);
                    }
                    break;
                }
                case R.id.movie_details_js_v:
                    if (fragment.episodeMenu != null) fragment.episodeMenu.show(fragment.rootView);
                    break;
                case R.id.movie_details_next_j_v:
                    MovieDetailsFragment.switchEpisode(fragment, false, false);
                    break;
                case R.id.movie_details_prev_j_v:
                    MovieDetailsFragment.switchEpisode(fragment, true, false);
                    break;
                case R.id.movie_details_qp_v:
                    fragment.focusBorder.setVisible(false);
                    fragment.toggleFullscreen();
                    break;
                case R.id.movie_details_sdec_v:
                    fragment.videoView.setHd(false);
                    Utils.sendMsg(fragment.handler, 24);
                    break;
                // A click on the video toggles playback in full screen and enlarges the video
                // otherwise.
                case R.id.movie_details_video_parent_V:
                    if (fragment.isFullScreen) MovieDetailsFragment.togglePlayback(fragment);
                    else {
                        fragment.focusBorder.setVisible(false);
                        fragment.toggleFullscreen();
                    }
                    break;
            }
        }
    }

    /**
     * On any player error the stream is marked unprepared and code 24 reloads the play URL at
     * once. Returning false reports the error as not handled.
     */
    public static final class ErrorListener implements IMediaPlayer.OnErrorListener {
        public MovieDetailsFragment fragment;

        public ErrorListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            if (fragment == null) return false;
            fragment.playerPrepared = false;
            Utils.sendMsg(fragment.handler, 24);
            return false;
        }
    }

    /**
     * Second half of entering full screen, run from the container's queue. The container's
     * children may take focus again, the container is focused and the controls are shown. isKeep
     * is the pause overlay's visibility, so a paused video keeps its controls.
     */
    public static final class ExpandTask implements Runnable {
        public MovieDetailsFragment fragment;

        public ExpandTask(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void run() {
            if (fragment != null && fragment.videoContainer != null) {
                fragment.videoContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                ViewUtils.setVisibleAndFocus(fragment.videoContainer, true, true);
                fragment.showOrHideCtrl(true, false, fragment.pauseOverlay.isShown(), fragment.videoView.isPlaying());
            }
        }
    }

    /**
     * The hd and sd buttons are restyled on every focus change, in either mode. The focus border
     * moves only outside full screen, onto the intro text or the video container, using the shared
     * options instance.
     */
    public static final class FocusChangeListener implements View.OnFocusChangeListener {
        public MovieDetailsFragment fragment;

        public FocusChangeListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (fragment == null) return;
            MLog.d("onFocusChange ", "onFocusChange " + view + " " + hasFocus);
            switch (view.getId()) {
                case R.id.movie_details_hdec_v:
                case R.id.movie_details_sdec_v:
                    view.setBackgroundResource(hasFocus ? R.drawable.movie_details_full_v_bg_f : R.drawable.movie_details_full_v_bg_nof);
                    ((TextView) view).setTextColor(hasFocus ? view.getResources().getColor(R.color.movie_details_full_v_bg_color) : Color.WHITE);
                    break;
            }
            if (fragment.isFullScreen) {
                return;
            }
            switch (view.getId()) {
                case R.id.movie_details_jj_v:
                    if (hasFocus) {
                        AbsFocusBorder border = fragment.focusBorder;
                        FocusOptionsFactory.get(1.03F, 1.03F);
                        border.onFocus(view, AbsFocusBorder.Options.Holder.INSTANCE);
                    }
                    break;
                case R.id.movie_details_video_parent_V:
                    if (hasFocus) {
                        AbsFocusBorder border = fragment.focusBorder;
                        FocusOptionsFactory.get(1.0F, 1.0F);
                        border.onFocus(view, AbsFocusBorder.Options.Holder.INSTANCE);
                    }
                    break;
            }
        }
    }

    /**
     * Buffering start stops the tick, shows loading and queues code 24 in 20 s as a watchdog, so
     * buffering that lasts that long reloads the URL. Buffering end cancels the watchdog, clears
     * seek state and loading, restarts the tick after 2 s, re-arms the auto-hide and restarts the
     * periodic save. Other codes are ignored, and false is returned in every case.
     */
    public static final class InfoListener implements IMediaPlayer.OnInfoListener {
        public MovieDetailsFragment fragment;

        public InfoListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            if (fragment == null) return false;
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Utils.removeMsg(fragment.handler, HIDE_SEEK_SECOND);
                    Utils.sendMsg(fragment.handler, 24, 20000L);
                    fragment.showLoading(true);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Utils.removeMsg(fragment.handler, 24);
                    MovieDetailsFragment.setPlayTipsVisible(fragment, false);
                    fragment.seekListener.seekingByUser = false;
                    fragment.seekBar.reset();
                    fragment.showLoading(false);
                    Utils.sendMsg(fragment.handler, HIDE_SEEK_SECOND, 2000L);
                    MovieDetailsFragment.showCtrlTemporarily(fragment);
                    Utils.sendMsg(fragment.handler, SUB_FAV);
                    break;
            }
            return false;
        }
    }

    public static final class KeyListener implements View.OnKeyListener {
        public MovieDetailsFragment fragment;

        public KeyListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Key-up events are ignored, so each press (and each auto-repeat) is handled once, on
         * key-down. Returns false, so the default D-pad focus movement also runs after this
         * handler; OK on the video in full screen is consumed, so no click toggles it again.
         */
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if (fragment == null || event.getAction() == KeyEvent.ACTION_UP) return false;
            MovieDetailsFragment.showCtrlTemporarily(fragment);
            MovieDetailsFragment f = fragment;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    switch (view.getId()) {
                        case R.id.movie_details_seek_v:
                            MLog.d("movie_details_seek_v", "seek left");
                            break;
                        // Left from the video hands focus to the details panel and lands on the
                        // favourite button once the panel is visible.
                        case R.id.movie_details_video_parent_V:
                        case R.id.movie_details_video_v:
                            f.focusBorder.setVisible(false);
                            ViewUtils.setVisibleAndFocus(f.videoContainer, false, false);
                            ViewUtils.setVisibleAndFocus(f.detailsRoot, true, false);
                            f.detailsRoot.post(() -> {
                                if (f.favButton != null) {
                                    ViewUtils.setVisibleAndFocus(f.favButton, true, true);
                                }
                            });
                            break;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    switch (view.getId()) {
                        // Right from the favourite button or the intro text moves focus into the
                        // video container. The details panel's descendants are blocked so focus
                        // cannot jump back.
                        case R.id.movie_details_fav_v:
                            f.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setVisibleAndFocus(f.detailsRoot, false, false);
                            ViewUtils.setVisibleAndFocus(f.videoContainer, true, true);
                            break;
                        case R.id.movie_details_jj_v:
                            f.focusBorder.setVisible(false);
                            f.focusBorder.onFocus(null, null);
                            f.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setVisibleAndFocus(f.detailsRoot, false, false);
                            ViewUtils.setVisibleAndFocus(f.videoContainer, true, true);
                            break;
                        case R.id.movie_details_seek_v:
                            MLog.d("movie_details_seek_v ", "seek right");
                            break;
                        // In full screen, Right shows the controls with keyLR set. On the small
                        // video it sends focus back to the favourite button. Before preparation
                        // nothing happens.
                        case R.id.movie_details_video_parent_V:
                        case R.id.movie_details_video_v:
                            if (f.playerPrepared) {
                                if (f.isFullScreen) f.showOrHideCtrl(true, true, false, f.videoView.isPlaying());
                                else {
                                    f.focusBorder.setVisible(false);
                                    ViewUtils.setVisibleAndFocus(f.videoContainer, false, false);
                                    ViewUtils.setVisibleAndFocus(f.detailsRoot, true, false);
                                    f.detailsRoot.post(() -> {
                                        if (f.favButton != null) {
                                            ViewUtils.setVisibleAndFocus(f.favButton, true, true);
                                        }
                                    });
                                }
                            }
                            break;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    switch (view.getId()) {
                        case R.id.movie_details_video_parent_V:
                        case R.id.movie_details_video_v:
                            // Up in full screen calls switchEpisode with next false, which raises
                            // playPos; Down below passes true and lowers it.
                            if (f.isFullScreen) MovieDetailsFragment.switchEpisode(f, false, false);
                            break;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    switch (view.getId()) {
                        // Down from the top buttons swaps the details panel for the content list
                        // and, after a post, focuses the remembered item.
                        case R.id.movie_details_fav_v:
                        case R.id.movie_details_js_v:
                        case R.id.movie_details_qp_v:
                            f.detailsRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.setVisibleAndFocus(f.detailsRoot, false, false);
                            ViewUtils.setVisibleAndFocus(f.contentRoot, true, false);

                            f.contentRoot.post(() -> focusSelectedItem(f));
                            break;
                        case R.id.movie_details_jj_v:
                            f.focusBorder.setVisible(false);
                            f.focusBorder.onFocus(null, null);
                            break;
                        case R.id.movie_details_video_parent_V:
                        case R.id.movie_details_video_v:
                            if (f.isFullScreen) MovieDetailsFragment.switchEpisode(f, true, false);
                            else {
                                ViewUtils.setVisibleAndFocus(view, false, false);
                                ViewUtils.setVisibleAndFocus(f.contentRoot, true, false);
                                f.contentRoot.post(() -> focusSelectedItem(f));
                            }
                            break;
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    switch (view.getId()) {
                        // OK toggles playback; in full screen the event is consumed, so the
                        // container's click handler does not toggle it again.
                        case R.id.movie_details_seek_v:
                        case R.id.movie_details_video_parent_V:
                        case R.id.movie_details_video_v:
                            MovieDetailsFragment.togglePlayback(f);
                            if (f.isFullScreen) return true;
                            break;
                    }
                    break;
            }
            return false;
        }

        // Moves focus to the currently selected item of the content list.
        private static void focusSelectedItem(MovieDetailsFragment f) {
            if (f.contentList == null || f.episodeAdapter == null) return;
            // findViewByPosition returns null for an item that is not laid out, and focus then
            // stays where it is.
            View v = f.contentList.getLayoutManager().findViewByPosition(f.episodeAdapter.selectedIndex);
            if (v != null) {
                ViewUtils.setVisibleAndFocus(v, true, true);
            }
        }
    }

    /**
     * Created in onCreate, so it runs on the UI thread's looper. Messages that arrive while the
     * fragment is stopped, or when its fragment field is null, are dropped.
     */
    public static final class MessageHandler extends Handler {
        public MovieDetailsFragment fragment;

        public MessageHandler(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (fragment == null || fragment.stopped) return;
            switch (msg.what) {
                // Details are ready in the database: the first stored detail fills the page and
                // becomes movieInfo, the favourite state is seeded from movie.isFav, and the URL
                // load starts. With more than one URL the episodes button is focused and the
                // picker opens at once; otherwise focus goes to the fullscreen button. If no
                // detail is stored, nothing changes.
                case 7:
                    fragment.favorited = fragment.movie.isFav;
                    fragment.movie.toString();
                    MovieDetailsFragment.updateFavButton(fragment);
                    EpisodeList detail = DatabaseManager.getInstance().findFirstMovieDetail();
                    if (detail != null) {
                        fragment.titleText.setText(fragment.getString(R.string.details_title_fmt, detail.title, detail.year));
                        fragment.languageText.setText(fragment.getString(R.string.details_lang_fmt, detail.language));
                        fragment.areaText.setText(fragment.getString(R.string.details_area_fmt, detail.area));
                        fragment.scoreText.setText(detail.duration);
                        fragment.directorText.setText(fragment.getString(R.string.details_dy_fmt, detail.director));
                        fragment.castText.setText(fragment.getString(R.string.details_zy_fmt, detail.actor));
                        fragment.introText.setText(fragment.getString(R.string.details_intro_fmt, detail.content));
                        fragment.movieInfo = detail;
                        int visibility = detail.playUrlNum > 1 ? View.VISIBLE : View.GONE;
                        fragment.episodesButton.setVisibility(visibility);
                        fragment.applyPlayToken();
                        Utils.sendMsg(this, 24);
                        if (fragment.episodeMenu == null) {
                            fragment.episodeMenu = new DetailsJsPopup(fragment, fragment.handler);
                        }
                        DetailsJsPopup menu = fragment.episodeMenu;
                        menu.movie = fragment.movie;
                        menu.episodeList = fragment.movieInfo;
                        if (visibility == View.VISIBLE) {
                            ViewUtils.setVisibleAndFocus(fragment.episodesButton, true, true);
                            if (fragment.episodeMenu != null) fragment.episodeMenu.show(fragment.rootView);
                        } else {
                            ViewUtils.setVisibleAndFocus(fragment.fullscreenToggleButton, true, true);
                        }
                    }
                    break;
                // A URL record arrives in the bundle under load_datas. The player and controls are
                // reset and loading is shown first, so a null record or expired token leaves the
                // loader visible. With an expired token, the next onToken reaches applyPlayToken,
                // which sees tokenExpired and sends code 24.
                case 8:
                    MovieDetailsFragment.setPlayTipsVisible(fragment, false);
                    fragment.applyPlayToken();
                    fragment.seekBar.setProgress(0);
                    fragment.seekBar.setSecondaryProgress(0);
                    fragment.timeText.setText("__:__:__/__:__:__");
                    fragment.ctrlTitleText.setText("");
                    fragment.seekListener.seekingByUser = false;
                    fragment.seekBar.reset();
                    Utils.sendMsg(this, HIDE_CTRL);
                    fragment.pauseOverlay.setVisibility(View.GONE);
                    fragment.resetPlayer();
                    fragment.showLoading(true);
                    fragment.playUrl = (GoVODMovieUrl) msg.getData().getParcelable(fragment.getString(R.string.load_datas));
                    fragment.tokenExpired = UsrInfo.Ins().tokenExpired();
                    if (fragment.playUrl == null || fragment.tokenExpired) break;
                    // After the last URL completed, the start position becomes the stored total
                    // length, and the flag is cleared so this happens only once.
                    if (fragment.autoNextPending.get()) {
                        fragment.autoNextPending.set(false);
                        fragment.playUrl.playProgress = fragment.playUrl.playTotalProgress;
                    }
                    fragment.videoView.setRender(1);
                    // The playable URL is built on a worker thread, through the local proxy when
                    // acceleration is on and directly otherwise. Any exception ends this attempt:
                    // a short notice is shown on the UI thread and the retry is scheduled.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final String playableUrl;
                                if (AppMain.isPlaybackAccelerationEnabled()) {
                                    if (!ProxyRuntime.prepare(AppMain.ctx(), "n2", false)) {
                                        throw new IllegalStateException("Local proxy is not ready");
                                    }
                                    playableUrl = ProxyConfig.INSTANCE.makeUrl(fragment.playUrl.url);
                                } else {
                                    playableUrl = AppMain.makeDirectPlaybackUrl(
                                            fragment.playUrl.url,
                                            HostUtil.Ins().getCurVodHost()
                                    );
                                }
                                if (TextUtils.isEmpty(playableUrl)) {
                                    throw new IllegalStateException("VOD URL is empty");
                                }
                                // Back on the UI thread the views are checked again, since the
                                // page may have been paused or torn down while the URL was built.
                                // requireActivity throws when the fragment is detached, and the
                                // catch below absorbs that.
                                fragment.requireActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MovieDetailsFragment f = fragment;
                                        if (f.videoView != null && f.playUrl != null) {
                                            f.videoView.setVideoPath(playableUrl);
                                            fragment.videoView.seekTo(fragment.playUrl.playProgress);
                                            fragment.videoView.start();
                                            // Start watchdog: onPrepared removes code 24, so this
                                            // reload fires only if the stream does not prepare
                                            // within 20 s.
                                            Utils.sendMsg(MessageHandler.this, 24, 20000L);
                                        }
                                    }
                                });
                            } catch (Throwable ignored) {
                                MovieDetailsFragment f = fragment;
                                FragmentActivity activity = f == null ? null : f.getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(() -> {
                                        Toast.makeText(activity, R.string.play_start_failed, Toast.LENGTH_SHORT).show();
                                        // Retry in 20 s, as for a start that never prepares.
                                        Utils.sendMsg(MessageHandler.this, 24, 20000L);
                                    });
                                }
                            }
                        }
                    }).start();
                    break;
                // Performs the delayed seek. A paused video, or one waiting after the last URL, is
                // resumed and autoNextPending cleared, and the play icon switches to pause.
                case SEND_SEEK_POS:
                    MLog.d("SEND_SEEK_POS", String.format("onProgressChanged SEND_SEEK_POS seekPos-%d", msg.arg1));
                    fragment.videoView.seekTo(msg.arg1);
                    if (fragment.pauseOverlay.isShown() || fragment.autoNextPending.get()) {
                        fragment.pauseOverlay.setVisibility(View.GONE);
                        fragment.videoView.start();
                    }
                    if (fragment.autoNextPending.get()) {
                        fragment.autoNextPending.set(false);
                    }
                    fragment.playButton.setBackgroundResource(R.drawable.details_pause_bg);
                    break;
                case SUB_FAV:
                    // The chain ends as soon as any condition fails; togglePlayback, buffering end
                    // and onPrepared restart it.
                    if (!fragment.seekListener.seekingByUser && fragment.playerPrepared && fragment.videoView.isPlaying()) {
                        fragment.saveProgress();
                        Utils.sendMsg(this, SUB_FAV, 30000L);
                    }
                    break;
                case HIDE_CTRL:
                    fragment.showOrHideCtrl(false, false, false, false);
                    break;
                // Tick example: seek max 540, durationMs 5,400,000 and position 2,700,000 give
                // progress 540 × 2,700,000 / 5,400,000 = 270. The tick stops while the user seeks
                // or touches the bar and otherwise re-posts itself every second; showOrHideCtrl
                // and buffering end restart it.
                case HIDE_SEEK_SECOND:
                    if (!fragment.seekListener.seekingByUser && !fragment.seekBar.touching && fragment.playerPrepared) {
                        float pos = fragment.videoView.getCurrentPosition();
                        MLog.d("initCtrl", "updateSeekBar " + pos);
                        if (fragment.durationMs > 0L) {
                            int progress = (int) (fragment.seekBar.getMax() * pos / fragment.durationMs);
                            fragment.seekBar.setProgress(progress);
                            fragment.seekBar.setSecondaryProgress(progress);
                            fragment.seekBar.seekPos = (int) pos;
                            fragment.timeText.setText(fragment.getString(R.string.details_ctrl_time_fmt,
                                    ViewUtils.formatTime((int) (pos / 1000.0F)), fragment.durationText));
                        }
                        sendEmptyMessageDelayed(HIDE_SEEK_SECOND, 1000L);
                    }
                    break;
                // Reload: progress is saved, then VodLoader fetches the play URL for movie and
                // movieInfo and reports to this handler. switchEpisode, hd and sd clicks, errors,
                // watchdogs and token recovery all come through here.
                case 24:
                    fragment.saveProgress();
                    fragment.playerController.startLoadMovieUrl(fragment.requireActivity(), fragment.movie, fragment.movieInfo, this);
                    break;
                // Replaces the list items with the movies from the bundle.
                case 3:
                    ArrayList<GoVODMovie> movies = msg.getData().getParcelableArrayList(fragment.getString(R.string.load_datas));
                    fragment.episodeAdapter.setMovies(movies);
                    break;
                // msg.obj is shown as text in the loading area.
                case 10:
                    fragment.loadSpeedText.setText(msg.obj.toString());
                    break;
                // Focuses the fullscreen button after pending layout, guarding against a view torn
                // down in the meantime.
                case 68:
                    fragment.fullscreenToggleButton.post(() -> {
                        if (fragment != null && fragment.fullscreenToggleButton != null) {
                            ViewUtils.setVisibleAndFocus(fragment.fullscreenToggleButton, true, true);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Saves progress, then uses playPos to decide whether this was the last URL. Example with
     * playUrlNum 3: playPos 2 is last, so the tips text shows, switchEpisode returns at once
     * because auto is true, and autoNextPending becomes true. playPos 0 is not last, so
     * switchEpisode moves to 1 and reloads, and the flag becomes false.
     */
    public static final class CompletionListener implements IMediaPlayer.OnCompletionListener {
        public MovieDetailsFragment fragment;

        public CompletionListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onCompletion(IMediaPlayer iMediaPlayer) {
            if (fragment == null) return;
            fragment.saveProgress();
            if (fragment.autoNextPending == null) return;
            boolean isLast = fragment.movieInfo != null && fragment.movie != null && fragment.movieInfo.playUrlNum == fragment.movie.playPos + 1;
            if (isLast) MovieDetailsFragment.setPlayTipsVisible(fragment, true);
            MovieDetailsFragment.switchEpisode(fragment, false, isLast);
            fragment.autoNextPending.set(isLast);
        }
    }

    public static final class PreparedListener implements IMediaPlayer.OnPreparedListener {
        public MovieDetailsFragment fragment;

        public PreparedListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Cancels the pending reload, then sizes the seek bar in steps of getSecondSeekEach.
         * Example: 5,400,000 ms with a step of 10,000 gives max 540. Reads movieInfo.playUrlNum and
         * playUrl, so both must be set before playback starts.
         */
        @Override
        public final void onPrepared(IMediaPlayer iMediaPlayer) {
            if (fragment == null) return;
            Utils.removeMsg(fragment.handler, 24);
            MovieDetailsFragment f = fragment;
            f.playerPrepared = true;
            f.showLoading(false);
            f.durationMs = f.videoView.getDuration();
            double multiple = (double) f.durationMs / f.seekBar.getSecondSeekEach();
            MLog.d("initCtrl", "initCtrl multiple=" + multiple);
            f.seekBar.setMax((int) Math.round(multiple));
            MSeekBar bar = f.seekBar;
            IjkVideoView player = f.videoView;
            if (player != null) {
                // On every preparation the bar takes its own player reference and duration, and
                // seekPos is reset to -1 and the step to the bar's default.
                bar.player = player;
                bar.duration = player.getDuration();
                bar.seekPos = -1;
                bar.seekEach = bar.defaultSeekEach;
            }
            f.durationText = ViewUtils.formatTime((int) (f.durationMs / 1000L));
            // Multi-URL titles show the episode as playPos + 1, so playPos 0 is shown as 1.
            if (f.movieInfo.playUrlNum > 1) {
                f.ctrlTitleText.setText(f.getString(R.string.details_ctrl_dsj_title_fmt, f.movie.title, f.movie.playPos + 1));
            } else {
                f.ctrlTitleText.setText(f.getString(R.string.details_ctrl_title_fmt, f.movie.title));
            }

            fragment.playUrl.playTotalProgress = (int) fragment.durationMs;
            // The controls are refreshed as playing only if they are already visible.
            if (fragment.playButton.isShown()) fragment.showOrHideCtrl(true, false, false, true);
            Utils.sendMsg(fragment.handler, SUB_FAV);
        }
    }

    /**
     * Turns bar movement into a time preview and a delayed seek. seekingByUser is set on user
     * moves and cleared on buffering end or a new URL; while set, both the tick and the periodic
     * save pause.
     */
    public static final class SeekListener implements ProgressChangeListener {
        public boolean seekingByUser;
        public MovieDetailsFragment fragment;

        public SeekListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The value from MSeekBar's listener goes unchanged to previewSeekTime, which treats it as
         * milliseconds.
         */
        @Override
        public final void onProgress(int progress) {
            if (fragment == null) return;
            previewSeekTime(progress);
        }

        /**
         * Cancels the pending auto-hide so the controls stay while seeking, shows the target time,
         * and queues SEND_SEEK_POS 1 s later with the position in arg1.
         */
        public final void previewSeekTime(int pos) {
            Utils.removeMsg(fragment.handler, HIDE_CTRL);
            fragment.timeText.setText(fragment.getString(R.string.details_ctrl_time_fmt, ViewUtils.formatTime(pos / 1000), fragment.durationText));
            Utils.sendMsgArg1(fragment.handler, pos, SEND_SEEK_POS, 1000L);
        }

        @Override
        public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fragment == null) return;
            if (fromUser) {
                if (!fragment.playerPrepared) return;
                seekingByUser = fromUser;
                // Bar units are converted back to milliseconds in long arithmetic, so large
                // durations do not overflow int. Example: durationMs 5,400,000, max 540 and
                // progress 135 give 1,350,000 ms.
                long seekPos = fragment.durationMs * progress / bar.getMax();
                MLog.d("onProgressChanged", String.format("onProgressChanged progress=%d seekPos=%d duration=%d increment=%d max=%d", progress, seekPos, fragment.durationMs, bar.getKeyProgressIncrement(), bar.getMax()));
                previewSeekTime((int) seekPos);
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            if (fragment == null) return;
            MLog.d("onStartTrackingTouch", "onStartTrackingTouch");
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            if (fragment == null) return;
            MLog.d("onStopTrackingTouch", "onStopTrackingTouch");
        }
    }

    /**
     * Forwards each token event from UpdateManager to applyPlayToken. It is registered in
     * onCreateView and onResume and removed in onPause, so a paused page gets no tokens.
     */
    public static final class ActListener extends OnSimpleActListener {
        public MovieDetailsFragment fragment;

        public ActListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onToken() {
            MLog.d(TAG, "MActListener onToken ");
            if (fragment == null) return;
            fragment.applyPlayToken();
        }
    }
}
