package com.widget.subtitle.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.widget.subtitle.Subtitle;
import com.widget.subtitle.SubtitleLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Text view that shows the subtitles of the player it is bound to. setSubtitlePath loads a
 * subtitle file (off the UI thread); while cues are loaded, the view reads the player's position
 * every 100 ms and shows the cue that covers it, or nothing between cues. stop() empties the view
 * and stops following the player; destroy() also lets go of the player.
 */
public class SimpleSubtitleView extends AppCompatTextView {
    private static final long REFRESH_MS = 100L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Runnable refresh = this::refresh;
    private List<Subtitle> subtitles = new ArrayList<>();
    private Subtitle current;
    private IMediaPlayer player;
    private int loadId;

    public SimpleSubtitleView(Context context) {
        super(context);
    }

    public SimpleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindToMediaPlayer(IMediaPlayer player) {
        this.player = player;
    }

    /**
     * Shows the path's subtitles from now on; the previous ones are dropped. lang is the language
     * they were chosen in (SubStorager keeps it).
     */
    public void setSubtitlePath(final String path, String lang) {
        stop();
        final int id = ++loadId;
        loader.execute(() -> SubtitleLoader.doLoad(path, null, new SubtitleLoader.Callback() {
            @Override
            public void onSuccess(List<Subtitle> loaded) {
                handler.post(() -> {
                    if (id == loadId) {
                        subtitles = loaded;
                        refresh();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
            }
        }));
    }

    public void onSubtitleChanged(Subtitle subtitle) {
        current = subtitle;
        setText(subtitle == null ? "" : subtitle.content);
    }

    public void stop() {
        loadId++;
        handler.removeCallbacks(refresh);
        subtitles = new ArrayList<>();
        onSubtitleChanged(null);
    }

    public void destroy() {
        stop();
        player = null;
        loader.shutdownNow();
    }

    private void refresh() {
        if (subtitles.isEmpty()) {
            return;
        }
        if (player != null) {
            long position = player.getCurrentPosition();
            Subtitle shown = null;
            for (Subtitle subtitle : subtitles) {
                if (position >= subtitle.start && position < subtitle.end) {
                    shown = subtitle;
                    break;
                }
            }
            if (shown != current) {
                onSubtitleChanged(shown);
            }
        }
        handler.postDelayed(refresh, REFRESH_MS);
    }
}
