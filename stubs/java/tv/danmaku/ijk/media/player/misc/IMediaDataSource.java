/*
 * Stand-in for tv.danmaku.ijk.media.player.misc.IMediaDataSource of ijkplayer (ijkplayer-java),
 * which no registry here serves: the source of media bytes that app.player.RandomAccessFileDataSource
 * implements.
 */
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
