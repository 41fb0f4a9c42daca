/*
 * Declares the show, hide, anchor, enable and player-hookup calls of a playback control bar,
 * matching those of android.widget.MediaController.
 */
package app.player;

import android.view.View;
import android.widget.MediaController;

public interface PlaybackController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayerControl);

    void show();

    void show(int timeout);
}
