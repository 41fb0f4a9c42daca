/*
 * Gives the ijkplayer random access to a local file. It opens the file read-only, reads its length
 * once at construction and serves each read from the asked position.
 */
package app.player;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public final class RandomAccessFileDataSource implements IMediaDataSource {
    public RandomAccessFile file;
    public long size;

    public RandomAccessFileDataSource(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.size = this.file.length();
    }

    @Override
    public final void close() throws IOException {
        // After close, getSize reports 0.
        this.size = 0;
        this.file.close();
        this.file = null;
    }

    @Override
    public final int readAt(long position, byte[] buffer, int offset, int length) throws IOException {
        // Seeks only when the file pointer is elsewhere, so sequential reads skip the seek call.
        if (this.file.getFilePointer() != position) {
            this.file.seek(position);
        }
        if (length == 0) {
            return 0;
        }
        // Returns the count actually read, or -1 at end of file, as RandomAccessFile.read does.
        return this.file.read(buffer, offset, length);
    }

    @Override
    public final long getSize() {
        return this.size;
    }
}
