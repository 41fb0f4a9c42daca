package listener;

import android.widget.SeekBar;

/**
 * Listener of the player's seek bar (com.models.vod.views.MSeekBar): the seek bar's own change
 * callbacks, which MSeekBar reports for both touch and D-pad seeking.
 */
public interface OnSeekChangeListener extends SeekBar.OnSeekBarChangeListener {
}
