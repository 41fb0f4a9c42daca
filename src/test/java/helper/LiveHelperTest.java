/*
 * Feeds LiveHelper a server reply parsed by parseKinds and checks the kinds it builds, the place
 * it restores from saved values, text search over channel names, and the null result for a refused
 * reply. The saved favourites and the current kind and channel are written through AppAdapter
 * under FAV-LIST, CUR-KIND and CUR-CHAL before the helper is created and setDatas runs.
 */
package helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rendara.utils.AppAdapter;
import com.vallarex.live.Chal;
import com.vallarex.live.Kind;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveHelperTest {
    /**
     * Channel B appears in both kinds and channel 9 has no URL, so the reply covers both dropping
     * duplicates and dropping channels without a URL.
     */
    private static final String REPLY = "{\"code\":0,\"data\":{\"kinds\":["
            + "{\"name\":\"News\",\"chals\":[{\"id\":1,\"name\":\"A\",\"url\":\"http://m/a\"},"
            + "{\"id\":2,\"name\":\"B\",\"url\":\"http://m/b\"},{\"id\":9,\"name\":\"NoUrl\"}]},"
            + "{\"name\":\"Kids\",\"chals\":[{\"id\":2,\"name\":\"B\",\"url\":\"http://m/b\"},"
            + "{\"id\":3,\"name\":\"C\",\"url\":\"http://m/c\"}]}]}}";

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof Kind ? ((Kind) item).getName() : ((Chal) item).getName());
        }
        return names;
    }

    @Test
    public void kindsAreBuiltAroundTheServersAndTheSavedPlaceIsRestored() {
        // Gone is in no kind of the reply, so only C ends up in the favourites.
        ArrayList<String> favs = new ArrayList<>(List.of("C", "Gone"));
        AppAdapter.getInstance().saveObj("FAV-LIST", favs);
        AppAdapter.getInstance().saveStr("CUR-KIND", "Kids");
        AppAdapter.getInstance().saveStr("CUR-CHAL", "C");
        LiveHelper helper = new LiveHelper();

        helper.setDatas(LiveHelper.parseKinds(REPLY));

        assertTrue(helper.isReady());
        // Two built kinds come before the server's kinds, kept in reply order, and a decoder kind
        // comes last.
        assertEquals(List.of("All channels", "Favourites", "News", "Kids", "Decoder"), names(helper.kinds));
        assertEquals(List.of("A", "B", "C"), names(helper.getChals("All channels")));
        assertEquals(3, helper.allChalCount);
        assertEquals(List.of("C"), names(helper.getChals("Favourites")));
        assertEquals(List.of("Hardware decoding", "Software decoding"), names(helper.getChals("Decoder")));
        // Kids is at index 3 after All channels, Favourites and News, and C is the second of its 2
        // channels.
        assertEquals(3, helper.curKindIndex);
        assertEquals(1, helper.curChalIndex);
        assertEquals(2, helper.chalCount);
        assertEquals("C", helper.getCurChal().getName());
    }

    @Test
    public void aSavedKindWithNoChannelsLeavesTheAllKind() {
        AppAdapter.getInstance().saveStr("CUR-KIND", "Favourites");
        LiveHelper helper = new LiveHelper();

        helper.setDatas(LiveHelper.parseKinds(REPLY));

        // The saved kind has no channels because no favourites were saved, so the helper falls
        // back to the first kind and its first channel.
        assertEquals(0, helper.curKindIndex);
        assertEquals(0, helper.curChalIndex);
        assertEquals("A", helper.getCurChal().getName());
    }

    @Test
    public void aSpokenSearchFindsTheChannelsWhoseNameHoldsTheText() {
        LiveHelper helper = new LiveHelper();
        helper.setDatas(LiveHelper.parseKinds(REPLY.replace("\"C\"", "\"Cbc\"")));

        // The leading space is dropped and case is ignored, so the search text b matches both B
        // and Cbc.
        assertEquals(List.of("B", "Cbc"), names(helper.searchChals(" b").blockingFirst()));
    }

    @Test
    public void aRefusedReplyGivesNoList() {
        // A non-zero code makes parseKinds return null, even though the reply carries a kinds
        // array.
        assertNull(LiveHelper.parseKinds("{\"code\":3,\"msg\":\"expired\",\"data\":{\"kinds\":[]}}"));
    }
}
