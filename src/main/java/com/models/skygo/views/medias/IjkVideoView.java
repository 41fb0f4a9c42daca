package com.models.skygo.views.medias;

import android.content.Context;
import android.util.AttributeSet;

import com.widget.media.LiveIjkVideoView;

import java.util.Map;

import helpers.PlayerListenerHolder;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The video view of the VOD details page: the live video view with seeking, pausing, the play
 * position and duration, hardware or software decoding (setHd) and request headers (setToken).
 * A seek asked for before the player is prepared is applied once it is. The prepared callback
 * goes through listenerHolder, so clearing its listener stops it.
 */
public class IjkVideoView extends LiveIjkVideoView {
    public PlayerListenerHolder listenerHolder = new PlayerListenerHolder();
    private boolean hd = true;
    private boolean prepared;
    private int pendingSeek = -1;
    private int aspectRatio;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeek >= 0) {
                if (mMediaPlayer != null) mMediaPlayer.seekTo(pendingSeek);
                pendingSeek = -1;
            }
            PlayerListenerHolder holder = listenerHolder;
            if (holder != null && holder.listener != null) holder.listener.onPrepared(mp);
        });
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        if (listenerHolder != null) listenerHolder.listener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        prepared = false;
        super.setVideoPath(path);
    }

    public void pause() {
        if (prepared && mMediaPlayer != null) mMediaPlayer.pause();
    }

    public void seekTo(int msec) {
        if (prepared && mMediaPlayer != null) mMediaPlayer.seekTo(msec);
        else pendingSeek = msec;
    }

    public int getCurrentPosition() {
        return prepared && mMediaPlayer != null ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared && mMediaPlayer != null ? (int) mMediaPlayer.getDuration() : 0;
    }

    /** True for hardware decoding, the default; the choice applies from the next setVideoPath. */
    public boolean isHd() {
        return hd;
    }

    public void setHd(boolean hd) {
        this.hd = hd;
        setDecoder(hd ? 0 : 1);
    }

    /** The token headers are sent with every following request for the video. */
    public void setToken(Map<String, String> token) {
        setHeaders(token);
    }

    /** 4 shows the picture at 16:9 and 5 at 4:3, centred; 0 (auto) and 3 (full) fill the view. */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left, h = bottom - top;
        int cw = w, ch = h;
        if (aspectRatio == 4 || aspectRatio == 5) {
            float ratio = aspectRatio == 4 ? 16f / 9f : 4f / 3f;
            if (w > h * ratio) cw = Math.round(h * ratio);
            else ch = Math.round(w / ratio);
        }
        int x = (w - cw) / 2, y = (h - ch) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            android.view.View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
            child.layout(x, y, x + cw, y + ch);
        }
    }

    /**
     * The renderer kind (0 surface, 1 texture) of the original player; this view always draws on
     * its one SurfaceView, so there is no other renderer to switch to.
     */
    public void setRender(int render) {
    }

    public void stopPlayback() {
        prepared = false;
        stopPlay();
    }

    /** Forgets a seek still waiting for the player. */
    public void reset() {
        pendingSeek = -1;
    }

    public void release(boolean clearTargetState) {
        prepared = false;
        pendingSeek = -1;
        stopPlay();
    }
}
