package helpers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Holds the listener that a video view hands its player's "prepared" callback to. Clearing
 * listener cuts the callback off without touching the player.
 */
public final class PlayerListenerHolder {
    public IMediaPlayer.OnPreparedListener listener;
}
