package com.models.vod.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.models.vod.views.medias.IjkVideoView;

/**
 * Seek bar of the VOD player. One unit of progress is getSecondSeekEach() milliseconds of the
 * video, so the page sets max to the duration divided by it. dragging is set while a finger holds
 * the bar; a held D-pad key moves it by seekStep units, which doubles with each repeat of the key
 * (up to 60 times defaultSeekStep) and goes back to defaultSeekStep when the key is released. The
 * page keeps the player it shows (videoView), its duration and the position of the last refresh
 * (playPosition, -1 before the first) on the bar.
 */
public class MSeekBar extends AppCompatSeekBar {
    private static final int SECOND_SEEK_EACH_MS = 1000;

    public final int defaultSeekStep = 10;
    public int seekStep = defaultSeekStep;
    public boolean dragging;
    public IjkVideoView videoView;
    public int duration;
    public int playPosition = -1;

    public MSeekBar(Context context) {
        super(context);
    }

    public MSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSecondSeekEach() {
        return SECOND_SEEK_EACH_MS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && isEnabled()) {
            if (event.getRepeatCount() > 0) {
                seekStep = Math.min(seekStep * 2, defaultSeekStep * 60);
            }
            setKeyProgressIncrement(seekStep);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            seekStep = defaultSeekStep;
        }
        return super.onKeyUp(keyCode, event);
    }
}
