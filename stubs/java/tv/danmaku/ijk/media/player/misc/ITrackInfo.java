/*
 * Stand-in for tv.danmaku.ijk.media.player.misc.ITrackInfo of ijkplayer (ijkplayer-java), which no
 * registry here serves. Track types have the values of android.media.MediaPlayer.TrackInfo, whose
 * tracks IjkMediaPlayer (this stand-in) reports.
 */
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    int MEDIA_TRACK_TYPE_AUDIO = 2;

    IMediaFormat getFormat();

    int getTrackType();
}
