/*
 * Checks that StringListCodec joins items with ";" and splits that text back into an equal list,
 * and that an empty string splits into an empty list rather than one empty item.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringListCodecTest {

    @Test
    public void joinedListSplitsBackIntoItsItems() {
        StringListCodec codec = new StringListCodec();
        ArrayList<String> list = new ArrayList<>(Arrays.asList("news", "sport", "film"));

        assertEquals("news;sport;film", codec.join(list));
        assertEquals(list, codec.split(codec.join(list)));
        assertEquals(new ArrayList<String>(), codec.split(""));
    }
}
