package com.renbevia;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.focus.LocaleUtils;

/**
 * Base of the full-screen player screens (catch-up PlaybackAct, StopActivity). It applies the
 * saved language and runs two one-shot hooks: resumeListeners when the screen stops, release when
 * it is destroyed. A screen left with Back runs both at once (stopOnExit, releaseOnExit) so that
 * nothing plays or calls back while it finishes. execStoped tells a subclass in onStart, before
 * super.onStart, that the screen comes back from a stop.
 */
public class BaseActivity extends AppCompatActivity {
    public boolean execStoped;
    public boolean execReleased;

    /** Stops what runs for the screen and drops the listeners it added (undone in onStart). */
    public void resumeListeners() {
    }

    /** Frees what the screen holds; runs once. */
    public void release() {
    }

    public final void stopOnExit() {
        if (execStoped) {
            return;
        }
        execStoped = true;
        resumeListeners();
    }

    public final void releaseOnExit() {
        if (execReleased) {
            return;
        }
        execReleased = true;
        release();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleUtils.applySavedLocale(context));
    }

    @Override
    public void onStart() {
        super.onStart();
        execStoped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopOnExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseOnExit();
    }
}
