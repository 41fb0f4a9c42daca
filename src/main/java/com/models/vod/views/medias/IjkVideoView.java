package com.models.vod.views.medias;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Video view of the VOD details pages: one IjkMediaPlayer at a time drawing into a render view
 * (render 1: a SurfaceView; render 0: none). It follows com.widget.media.LiveIjkVideoView, with
 * what the VOD player adds: seeking (a seek asked for before the player is prepared is applied
 * once it is), position and duration, speed, audio tracks, the picture's aspect ratio and
 * suspend/release. Headers, decoder and speed apply to the player opened next; speed also to a
 * prepared one.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /** Aspect ratio codes: 4 is 16:9, 5 is 4:3 and 6 is 21:9; any other code fills the view. */
    private static final int AR_16_9 = 4;
    private static final int AR_4_3 = 5;
    private static final int AR_21_9 = 6;

    public IjkMediaPlayer mMediaPlayer;
    private SurfaceHolder surfaceHolder;
    private View renderView;
    private int render;
    private int aspectRatio;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private long seekWhenPrepared;
    private float speed = 1.0f;
    private boolean hardwareDecoding = true;
    private Map<String, String> headers = new HashMap<>();
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRender(1);
    }

    public void setVideoPath(String path) {
        releasePlayer();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        IjkMediaPlayer player = new IjkMediaPlayer();
        mMediaPlayer = player;
        seekWhenPrepared = 0;
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", hardwareDecoding ? 1 : 0);
        player.setOnPreparedListener(mp -> {
            currentState = STATE_PREPARED;
            if (speed != 1.0f) {
                player.setSpeed(speed);
            }
            if (seekWhenPrepared != 0) {
                player.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        });
        player.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(mp, what, extra));
        try {
            player.setDataSource(getContext(), Uri.parse(path), headers);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(player, 1, 0);
            }
        }
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /** Milliseconds; before the player is prepared the position is kept and applied on prepare. */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    /** Milliseconds, or -1 while no player is prepared. */
    public int getDuration() {
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
    }

    public ITrackInfo[] getTrackInfo() {
        return isInPlaybackState() ? mMediaPlayer.getTrackInfo() : null;
    }

    /** Index in getTrackInfo() of the audio track that plays, or -1. */
    public int getSelectedAudioTrack() {
        return isInPlaybackState() ? mMediaPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) : -1;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (isInPlaybackState()) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    public void setHardwareDecoding(boolean hardwareDecoding) {
        this.hardwareDecoding = hardwareDecoding;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<>() : new HashMap<>(headers);
    }

    public SurfaceHolder getmSurfaceHolder() {
        return surfaceHolder;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /** 1 draws into a SurfaceView; 0 removes the render view. */
    public void setRender(int render) {
        removeRenderView();
        this.render = render;
        if (render == 1) {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(this);
            renderView = surfaceView;
            addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Builds the render view of the current mode again, so no old frame stays on screen. */
    public void resetRender() {
        setRender(render);
    }

    public void detachRender() {
        removeRenderView();
        render = 0;
    }

    public void stopPlayback() {
        releasePlayer();
        targetState = STATE_IDLE;
    }

    /** Releases the player but keeps what was asked of it (playing or paused). */
    public void suspend() {
        release(false);
    }

    public void release() {
        release(true);
    }

    public void release(boolean clearTargetState) {
        releasePlayer();
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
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

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private void removeRenderView() {
        if (renderView != null) {
            removeView(renderView);
            renderView = null;
        }
        surfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            IjkMediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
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
        currentState = STATE_IDLE;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        float ratio = aspectRatio == AR_16_9 ? 16f / 9f : aspectRatio == AR_4_3 ? 4f / 3f : aspectRatio == AR_21_9 ? 21f / 9f : 0f;
        int childWidth = width;
        int childHeight = height;
        if (ratio > 0 && width > 0 && height > 0) {
            if (width > height * ratio) {
                childWidth = Math.round(height * ratio);
            } else {
                childHeight = Math.round(width / ratio);
            }
        }
        int childLeft = (width - childWidth) / 2;
        int childTop = (height - childHeight) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == renderView) {
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            } else {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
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
        surfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
