/*
 * Seek bar listener that also receives a plain progress value.
 */
package app.listeners;

import android.widget.SeekBar;

public interface ProgressChangeListener extends SeekBar.OnSeekBarChangeListener {
    void onProgress(int progress);
}
