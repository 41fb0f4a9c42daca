/*
 * Checks that RandomAccessFileDataSource.readAt reads from an absolute file position into a chosen
 * slice of the caller's buffer. It returns the count actually read, and -1 at end of file.
 */
package app.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RandomAccessFileDataSourceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bytesLandAtTheBufferOffsetFromTheAskedPosition() throws Exception {
        byte[] content = new byte[100];
        // Each byte equals its own index, so a read from position p shows value p in the buffer.
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        File file = folder.newFile("media.bin");
        Files.write(file.toPath(), content);
        RandomAccessFileDataSource source = new RandomAccessFileDataSource(file);

        byte[] buffer = new byte[8];
        // Four bytes from position 10 land at buffer offsets 3 to 6 as 10 to 13, and the other
        // slots stay zero.
        assertEquals(4, source.readAt(10, buffer, 3, 4));
        assertArrayEquals(new byte[]{0, 0, 0, 10, 11, 12, 13, 0}, buffer);
        // Only bytes 98 and 99 are left, so a 4-byte request returns 2.
        assertEquals(2, source.readAt(98, buffer, 0, 4));
        assertEquals(-1, source.readAt(100, buffer, 0, 4));
        source.close();
    }
}
