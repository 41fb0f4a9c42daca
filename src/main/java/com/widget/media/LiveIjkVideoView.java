/*
 * Plays one stream into a SurfaceView through ijkplayer and tracks two states: currentState, which
 * the player has reached, and targetState, which the caller asked for. setVideoPath releases any
 * existing player, configures a new one from decoder and proxyEnabled, attaches the surface if it
 * already exists, and prepares asynchronously. The prepared callback applies the mute setting and
 * calls start() if play was requested in the meantime. The surface callbacks attach or detach the
 * display as the surface comes and goes, so the path may be set before or after the surface
 * exists.
 */
package com.widget.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import app.logging.ErrorLogger;
import app.logging.NativeErrorReporter;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view of the live screen and of the home screen's logo video: a SurfaceView in a frame and
 * one IjkMediaPlayer at a time. setVideoPath() drops the current player and prepares a new one for
 * the path; start() plays at once when the player is prepared, otherwise as soon as it is.
 * stopPlay() releases the player. Headers, mute, decoder and proxy settings apply to the player
 * opened next (mute also to a prepared one).
 */
public class LiveIjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    protected static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /**
     * Null before any path is set and after a release; otherwise it holds the player made by the
     * last setVideoPath.
     */
    public IjkMediaPlayer mMediaPlayer;
    protected SurfaceHolder surfaceHolder;
    /** The view the player draws into; null while a subclass has removed it. */
    protected SurfaceView renderView;
    protected int currentState = STATE_IDLE;
    /**
     * Holds a request that arrives before preparation ends: start() during PREPARING sets only
     * targetState, and the prepared callback then starts playback.
     */
    protected int targetState = STATE_IDLE;
    private Map<String, String> headers = new HashMap<>();
    private boolean muted;
    /** 0: hardware (MediaCodec) decoding, 1: software decoding. */
    protected int decoder;
    private boolean proxyEnabled = true;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public LiveIjkVideoView(Context context) {
        this(context, null);
    }

    public LiveIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The surface view is created here; its holder reaches surfaceHolder later, through
        // surfaceCreated.
        addRenderView();
    }

    protected void addRenderView() {
        renderView = new SurfaceView(getContext());
        renderView.getHolder().addCallback(this);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        // Releasing first keeps at most one player per view; an empty path leaves the view idle
        // with no player.
        releasePlayer();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        IjkMediaPlayer player = new IjkMediaPlayer();
        mMediaPlayer = player;
        // A mediacodec value of 1 turns on hardware decoding, so decoder 0 gives 1 and any other
        // value gives 0.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", decoder == 0 ? 1 : 0);
        if (!proxyEnabled) {
            // an empty http_proxy makes ijkplayer connect directly
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http_proxy", "");
        }
        player.setOnPreparedListener(mp -> {
            currentState = STATE_PREPARED;
            // A mute choice made before preparation takes effect here, because setMuted applies
            // the volume only to a player in a playback state.
            applyVolume();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            // Starts only if start() was requested while preparing; otherwise the player stays
            // prepared until start() is called.
            if (targetState == STATE_PLAYING) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            // COMPLETED still counts as a playback state, so a later start() calls the player's
            // start again.
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // the player gives no HTTP status; the error code goes to the error log for an m3u8
            new NativeErrorReporter(path, ErrorLogger.getInstance(getContext())).onNativeError(path, 0, extra);
            // The view's listener decides whether the error is handled; with no listener set,
            // false goes back to the player.
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        });
        player.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(mp, what, extra));
        try {
            player.setDataSource(getContext(), Uri.parse(path), headers);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            // If setDataSource or prepareAsync throws, the listener receives what 1 and extra 0.
            // The failed player stays in mMediaPlayer until the next setVideoPath or stopPlay
            // releases it.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(player, 1, 0);
            }
        }
    }

    public void start() {
        // Before preparation only the request is stored; once the player is prepared, it starts at
        // once.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        // Recorded in both cases so that the prepared callback knows whether to start.
        targetState = STATE_PLAYING;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public void stopPlay() {
        releasePlayer();
        // Resetting the target drops any pending play request.
        targetState = STATE_IDLE;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (isInPlaybackState()) {
            applyVolume();
        }
    }

    public void setHeaders(Map<String, String> headers) {
        // The map is copied, so later changes to the caller's map do not reach the next player;
        // null means no headers.
        this.headers = headers == null ? new HashMap<>() : new HashMap<>(headers);
    }

    public void setDecoder(int decoder) {
        // Takes effect at the next setVideoPath, where the mediacodec option is set.
        this.decoder = decoder;
    }

    public void setProxyEnabled(boolean enabled) {
        proxyEnabled = enabled;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    protected boolean isInPlaybackState() {
        // Only PREPARED, PLAYING, PAUSED and COMPLETED count as playback states, and only while a
        // player exists.
        return mMediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private void applyVolume() {
        float volume = muted ? 0f : 1f;
        // Both channels get the same gain: 0 when muted, 1 otherwise.
        mMediaPlayer.setVolume(volume, volume);
    }

    protected void releasePlayer() {
        if (mMediaPlayer != null) {
            IjkMediaPlayer player = mMediaPlayer;
            // The field is cleared before stopping, so isInPlaybackState is false from this point
            // on.
            mMediaPlayer = null;
            // The listeners are removed first, so late callbacks from the old player cannot change
            // this view's states or reach its listeners.
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // a player that never got prepared cannot be stopped; it is released all the same
            }
            player.release();
        }
        // Set even when there was no player, so the view is idle after every release.
        currentState = STATE_IDLE;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that a player created later can get the display in setVideoPath.
        surfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player loses its display along with the surface and gets it back in surfaceCreated.
        surfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
