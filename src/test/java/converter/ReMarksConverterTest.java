/*
 * Checks that the remarks converter stores a list of strings as one semicolon-joined column value
 * and splits that value back into an equal list in the same order.
 */
package converter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReMarksConverterTest {

    @Test
    public void remarksAreStoredJoinedAndReadBackInOrder() {
        ReMarksConverter converter = new ReMarksConverter();
        // Two of the remarks are non-ASCII, so the round trip also covers characters outside
        // ASCII.
        ArrayList<String> remarks = new ArrayList<>(Arrays.asList("HD", "更新至12集", "国语"));

        String stored = converter.convertToDatabaseValue(remarks);
        assertEquals("HD;更新至12集;国语", stored);
        assertEquals(remarks, converter.convertToEntityProperty(stored));
    }
}
