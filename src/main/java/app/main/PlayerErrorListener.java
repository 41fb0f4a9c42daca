/*
 * Player error listener that stops the main activity's video through MainActivity.stopVideo
 * whenever the player reports an error.
 */
package app.main;

import com.renbevia.MainActivity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class PlayerErrorListener implements IMediaPlayer.OnErrorListener {
    public final MainActivity activity;
    public PlayerErrorListener(MainActivity activity) { this.activity = activity; }
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        MainActivity.stopVideo(activity);
        // Returning false tells the player this listener did not handle the error.
        return false;
    }
}
