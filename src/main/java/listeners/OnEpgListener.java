package listeners;

import android.util.SparseArray;

import com.vallarex.playback.EpgObj;

/**
 * Receives the programme guide of one channel and day that PlaybackLoader loaded, keyed 0..n-1 in
 * guide order. Called on the loader's thread.
 */
public interface OnEpgListener {
    void onEpgs(SparseArray<EpgObj> epgs);
}
