package com.models.vod.views.medias;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.widget.media.LiveIjkVideoView;

import java.util.Map;

import helpers.PlayerListenerHolder;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Video view of the VOD details pages: the live video view with what the VOD player adds:
 * pausing, seeking (a seek asked for before the player is prepared is applied once it is),
 * position and duration, speed, audio tracks, hardware or software decoding, the picture's aspect
 * ratio, the render view (render 1: a SurfaceView; render 0: none) and suspend/release. The
 * prepared callback goes through listenerHolder, so clearing it stops the callback.
 */
public class IjkVideoView extends LiveIjkVideoView {
    /** Aspect ratio codes: 4 is 16:9, 5 is 4:3 and 6 is 21:9; any other code fills the view. */
    private static final int AR_16_9 = 4;
    private static final int AR_4_3 = 5;
    private static final int AR_21_9 = 6;

    public PlayerListenerHolder listenerHolder = new PlayerListenerHolder();
    private int render = 1;
    private int aspectRatio;
    private long seekWhenPrepared;
    private float speed = 1.0f;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(mp -> {
            if (speed != 1.0f) {
                mMediaPlayer.setSpeed(speed);
            }
            if (seekWhenPrepared != 0) {
                mMediaPlayer.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            PlayerListenerHolder holder = listenerHolder;
            if (holder != null && holder.listener != null) {
                holder.listener.onPrepared(mp);
            }
        });
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        if (listenerHolder != null) {
            listenerHolder.listener = listener;
        }
    }

    @Override
    public void setVideoPath(String path) {
        seekWhenPrepared = 0;
        super.setVideoPath(path);
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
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

    /** Hardware decoding is the default; the choice applies from the next setVideoPath. */
    public void setHardwareDecoding(boolean hardwareDecoding) {
        setDecoder(hardwareDecoding ? 0 : 1);
    }

    public void setHd(boolean hd) {
        setHardwareDecoding(hd);
    }

    public boolean isHd() {
        return decoder == 0;
    }

    /** The token headers are sent with every following request for the video. */
    public void setToken(Map<String, String> token) {
        setHeaders(token);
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
            addRenderView();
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
        stopPlay();
    }

    /** Releases the player but keeps what was asked of it (playing or paused). */
    public void suspend() {
        release(false);
    }

    public void release() {
        release(true);
    }

    public void release(boolean clearTargetState) {
        if (clearTargetState) {
            stopPlay();
        } else {
            releasePlayer();
        }
    }

    /** Forgets a seek still waiting for the player. */
    public void reset() {
        seekWhenPrepared = 0;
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
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }
}
