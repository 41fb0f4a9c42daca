/*
 * Stand-in for tv.danmaku.ijk.media.player.misc.IjkMediaFormat of ijkplayer (ijkplayer-java),
 * which no registry here serves. It wraps the android.media.MediaFormat of one track of the
 * android.media.MediaPlayer that plays in place of ijkplayer.
 */
package tv.danmaku.ijk.media.player.misc;

import android.media.MediaFormat;

public final class IjkMediaFormat implements IMediaFormat {
    public final MediaFormat mediaFormat;

    public IjkMediaFormat(MediaFormat mediaFormat) {
        this.mediaFormat = mediaFormat;
    }
}
