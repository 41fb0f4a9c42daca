package com.models.skygo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.models.vod.views.medias.IjkVideoView;

import app.listeners.ProgressChangeListener;

/**
 * Seek bar of the details page player. One step of the bar is getSecondSeekEach() milliseconds.
 * DPAD left and right move the seek position by seekEach milliseconds from the playing position,
 * within 0..duration, move the bar to it and hand it to the listener's onProgress. touching is
 * true while a finger is on the bar.
 */
public class MSeekBar extends SeekBar {
    public IjkVideoView player;
    public long duration;
    /** Seek position in ms of the key seek under way, -1 for none. */
    public int seekPos = -1;
    public int defaultSeekEach = 10000;
    public int seekEach = defaultSeekEach;
    public boolean touching;
    private ProgressChangeListener progressListener;

    public MSeekBar(Context context) {
        super(context);
    }

    public MSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSecondSeekEach() {
        return 10000;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
        progressListener = l instanceof ProgressChangeListener ? (ProgressChangeListener) l : null;
    }

    /** Ends a key seek: the next one starts again from the playing position. */
    public void reset() {
        seekPos = -1;
        seekEach = defaultSeekEach;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                && player != null && duration > 0) {
            int from = seekPos >= 0 ? seekPos : player.getCurrentPosition();
            long pos = from + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? seekEach : -seekEach);
            pos = Math.max(0, Math.min(pos, duration));
            seekPos = (int) pos;
            setProgress((int) (pos / getSecondSeekEach()));
            if (progressListener != null) progressListener.onProgress(seekPos);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) touching = true;
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) touching = false;
        return super.onTouchEvent(event);
    }
}
