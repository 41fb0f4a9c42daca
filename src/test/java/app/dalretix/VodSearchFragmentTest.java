/*
 * Opens the VOD search page in a Robolectric main activity backed by a local test api server. It
 * then checks that two key-pad clicks type "AB" into the search input, that the request sends the
 * term as "ab", and that the new results replace the list. Each test starts its own server and
 * marks the user as logged in first, and tearDown stops the server afterwards.
 */
package app.dalretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.skytv.R;
import com.models.vod.datas.Search_list;
import com.models.vod.newvod.MainActivity;
import com.models.vod.newvod.VodApiServer;
import com.models.vod.newvod.VodTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.ui.focus.VodPageStack;

@RunWith(RobolectricTestRunner.class)
public class VodSearchFragmentTest {
    private Context ctx;
    private VodApiServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // The server is started with the application context before every test and stopped in
        // tearDown, so replies and recorded requests never carry over between tests.
        server = VodTestEnv.start(ctx);
        VodTestEnv.loggedIn();
    }

    @After
    public void tearDown() {
        VodTestEnv.stop(server);
    }

    /**
     * Builds a videoSearch reply with code 1 and total_quantity equal to the number of names,
     * giving entries the ids 1, 2, … in order; results("Abc", "Abd") yields ids 1 and 2 and a
     * total of 2.
     */
    private static String results(String... names) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            list.append(i > 0 ? "," : "").append("{\"vod_id\":").append(i + 1).append(",\"name\":\"").append(names[i])
                    .append("\",\"vod_serial\":\"1\",\"vod_total\":1}");
        }
        return "{\"code\":1,\"data\":{\"total_quantity\":" + names.length + ",\"data_list\":[" + list + "]}}";
    }

    @Test
    public void typedLettersSearchInLowerCaseAndShowTheResults() throws Exception {
        // Opening the page already fetches a first result list, so it is served three items, and
        // the wait below relies on seeing exactly three.
        server.replies.put("/d9camca7/mac/api/videoSearch", results("热门1", "热门2", "热门3"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.search_v).performClick();
        // Polls until the search fragment is on top of the page stack and its adapter exists with
        // three items, because the page and its first load both arrive asynchronously.
        VodTestEnv.waitFor(() -> VodPageStack.getInstance().getTop() instanceof VodSearchFragment
                && ((VodSearchFragment) VodPageStack.getInstance().getTop()).resultAdapter != null
                && ((VodSearchFragment) VodPageStack.getInstance().getTop()).resultAdapter.itemCount == 3);
        VodSearchFragment page = (VodSearchFragment) VodPageStack.getInstance().getTop();

        // The reply is swapped and the request log cleared so that only the search sent after
        // typing is inspected.
        server.replies.put("/d9camca7/mac/api/videoSearch", results("Abc", "Abd"));
        server.requests.clear();
        page.keyItemListener.onItemClick(null, 0);
        page.keyItemListener.onItemClick(null, 1);
        assertEquals("AB", page.searchInput.getText().toString());
        // Advances the main looper's virtual clock by 250 ms so that work posted with a delay on
        // the main thread runs before the new results are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        VodTestEnv.waitFor(() -> page.resultAdapter.itemCount == 2);
        assertEquals("Abc", ((Search_list) page.resultAdapter.items.get(0)).getName());
        assertEquals("1/1", page.pageText.getText().toString());
        // findFirst().get() throws if no search request was recorded, which fails the test; the
        // assertion then checks that the typed "AB" went out lower-cased.
        String request = server.requests.stream().filter(r -> r.startsWith("/d9camca7/mac/api/videoSearch")).findFirst().get();
        assertTrue(request, request.contains("\"searchValue\":\"ab\""));
    }
}
