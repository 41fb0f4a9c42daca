/*
 * Runs, as a Runnable, one of two follow-ups to a confirm flag and an info string captured at
 * construction. In mode 0, a false flag unwinds the main activity's fragment back stack to its
 * first entry, returns the info as an OK result and closes its pages, while a true flag posts
 * message 49 to the activity's handler. In any other mode, a false flag returns the info and
 * triggers back navigation on the playback activity. A true flag calls
 * PlaybackAct.refreshAuthAndReplay and may start a background reload through the activity's
 * PlaybackLoader.
 */
package app.playback;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.Utils;
import com.models.crvod.newvod.MainActivity;
import com.renbevia.playback.PlaybackAct;

import app.update.UpdateManager;

import loader.PlaybackLoader;

/**
 * Deferred reaction to a listener's result. Mode 0 expects a MainActivity.ActStateListener and any
 * other mode a PlaybackAct.ActListener; a listener of the wrong type throws
 * ClassCastException on the cast.
 */
public final class DeferredAction implements Runnable {
    /**
     * All four fields are final and set once in the constructor, so the action replays the same
     * values however often it is posted.
     */
    public final boolean confirm;
    public final String info;
    public final OnSimpleActListener listener;
    public final int mode;

    public DeferredAction(OnSimpleActListener onSimpleActListener, boolean confirm, String info, int mode) {
        this.mode = mode;
        this.listener = onSimpleActListener;
        this.confirm = confirm;
        this.info = info;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                MainActivity.ActStateListener actStateListener = (MainActivity.ActStateListener) this.listener;
                boolean confirm = this.confirm;
                String info = this.info;
                if (!confirm) {
                    FragmentManager fragmentManager = actStateListener.activity.getSupportFragmentManager();
                    // The count is read once before popping because popBackStack only enqueues the
                    // pop, so the entry count does not shrink during the loop.
                    int count = fragmentManager.getBackStackEntryCount();
                    // pop everything above the first back stack entry
                    while (count-- > 1) {
                        fragmentManager.popBackStack();
                    }
                    Intent intent = new Intent();
                    // The caller of this activity reads the info back under the "INFO_KEY" extra.
                    intent.putExtra("INFO_KEY", info);
                    actStateListener.activity.setResult(Activity.RESULT_OK, intent);
                    actStateListener.activity.releasePages();
                    actStateListener.activity.finishPage();
                    return;
                }
                Utils.sendMsg(actStateListener.activity.getHandler(), 49);
                return;
            }
            default: {
                PlaybackAct.ActListener stateListener = (PlaybackAct.ActListener) this.listener;
                boolean confirm = this.confirm;
                String info = this.info;
                PlaybackAct playbackAct = stateListener.activity;
                // A listener with no activity makes the whole action a no-op, whichever flag was
                // set.
                if (playbackAct == null) {
                    return;
                }
                if (!confirm) {
                    Intent intent = new Intent();
                    intent.putExtra("INFO_KEY", info);
                    stateListener.activity.setResult(Activity.RESULT_OK, intent);
                    stateListener.activity.onBackPressed();
                    return;
                }
                PlaybackAct.refreshAuthAndReplay(playbackAct);
                // By operator precedence this is entered when a helper exists and the EPG or
                // channel adapter is empty, or whenever the week adapter is empty; the loader null
                // check below covers the case where no helper exists.
                if (PlaybackAct.getPlayBackHelper(stateListener.activity) != null && (PlaybackAct.getEpgAdapter(stateListener.activity).getCount() <= 0 || PlaybackAct.getChalAdapter(stateListener.activity).getCount() <= 0) || PlaybackAct.getWeekAdapter(stateListener.activity).getItemCount() <= 0) {
                    PlaybackLoader playbackLoader = PlaybackAct.getPlayBackHelper(stateListener.activity);
                    playbackAct = stateListener.activity;
                    // start a new load only when none is running
                    if (playbackLoader != null && !playbackLoader.loading.get()) {
                        playbackLoader.stopped.set(false);
                        // Both flags are set before submitting, so the new task starts with
                        // stopped false and any concurrent caller already sees loading true.
                        playbackLoader.loading.set(true);
                        // The returned handle is stored on the loader in loadTask.
                        playbackLoader.loadTask = UpdateManager.getInstance().submitTask(new PlaybackLoader.LoadTask(playbackAct, playbackLoader));
                    }
                }
                return;
            }
        }
    }
}
