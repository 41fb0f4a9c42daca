/*
 * Stand-in for tv.danmaku.ijk.media.player.IMediaPlayer of ijkplayer (ijkplayer-java), which no
 * registry here serves. Only the members this app calls: the four listener types, the info codes
 * its listeners compare with, start() and getCurrentPosition(). The info codes are the ones
 * android.media.MediaPlayer reports, which IjkMediaPlayer (this stand-in) passes on unchanged.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void start();

    long getCurrentPosition();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
