// Stand-in for tv.danmaku.ijk.media.player.misc.IMediaDataSource of ijkplayer (not served by any
// registry): the source of media bytes that the player reads; the members our code implements.
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {
    /** Copies up to size bytes from position into buffer at offset; the count read, -1 at the end. */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
