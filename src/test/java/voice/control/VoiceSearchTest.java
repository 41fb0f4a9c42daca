/*
 * Runs voice search end to end under Robolectric. VodTestEnv starts a local server and the app
 * environment, and a VoiceInputListener on MainActivity receives the phrase. The tests wait with
 * VodTestEnv.waitFor until the result page on top of VodPageStack shows the expected rows. The
 * requests the server recorded are read back to check the method and params sent. Later pages are
 * asked for by sending DPAD_DOWN to the result grid's item listener.
 */
package voice.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmeria.datas.CmdDatas;
import com.melmeria.datas.MeanParser;
import com.models.vod.newvod.MainActivity;
import com.models.vod.newvod.VodApiServer;
import com.models.vod.newvod.VodTestEnv;
import com.prinolix.db.datas.VoiceVodMovie;
import com.rendara.listeners.OnAdapterItemListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.focus.VodPageStack;
import app.voice.VoiceResultFragment;
import data.store.DatabaseManager;
import io.reactivex.Observable;

/**
 * Voice search on the VOD screen: a spoken phrase is parsed into a command; a title opens the
 * voice result page with the movies the data host returns for it, page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {
    private static final String VOICE_SEARCH = "/mac/api/voiceSearch";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private VodApiServer server;

    @Before
    public void setUp() throws Exception {
        server = VodTestEnv.start(ctx);
        // Clearing DatabaseManager's singleton makes each test open its own database.
        DatabaseManager.instance = null;
    }

    @After
    public void tearDown() {
        VodTestEnv.stop(server);
        // the fetch keeps a copy of each reply on the device's /sdcard
        new File("/sdcard/vod_tags_movies.txt").delete();
        File sdcard = new File("/sdcard");
        String[] left = sdcard.list();
        if (left != null && left.length == 0) {
            sdcard.delete();
        }
    }

    /** A voiceSearch reply: count movies named after the prefix, of total on the server. */
    private static String voiceReply(String prefix, int first, int count, int total) {
        StringBuilder items = new StringBuilder();
        // Ids and names count up from first, so a later page, such as 21 to 25, never repeats a
        // title from page one.
        for (int i = first; i < first + count; i++) {
            items.append(i > first ? "," : "").append("{\"vod_id\":").append(i).append(",\"name\":\"")
                    .append(prefix).append(i).append("\",\"type_id_1\":1,\"vod_pic\":\"/p/").append(i)
                    .append(".jpg\",\"vod_total\":1}");
        }
        return "{\"data\":{\"total_quantity\":" + total + ",\"data_list\":[" + items + "]}}";
    }

    private List<JsonObject> voiceRequests() {
        List<JsonObject> found = new ArrayList<>();
        // Copies are taken so the queues are read without being drained and the list can be
        // rebuilt on every poll; the i-th path is paired with the i-th body.
        List<String> paths = new ArrayList<>(server.paths);
        List<String> bodies = new ArrayList<>(server.bodies);
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(VOICE_SEARCH)) {
                found.add(JsonParser.parseString(bodies.get(i)).getAsJsonObject());
            }
        }
        return found;
    }

    private static VoiceResultFragment resultPage() {
        // null while another page is on top, so waitFor can poll for the page to appear.
        return VodPageStack.getInstance().getTop() instanceof VoiceResultFragment
                ? (VoiceResultFragment) VodPageStack.getInstance().getTop() : null;
    }

    /** Speaks the phrase on the VOD screen, logged in, and waits for shown results on the page. */
    private VoiceResultFragment search(String phrase, String reply, int shown) throws Exception {
        VodTestEnv.loggedIn();
        server.replies.put(VOICE_SEARCH, reply);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new VoiceInputListener(activity).onVoiceResult(phrase);
        // Waiting for the row count as well as the page means the fetched rows are in the adapter,
        // not just the page opened.
        VodTestEnv.waitFor(() -> resultPage() != null && resultPage().adapter.size() == shown);
        return resultPage();
    }

    @Test
    public void aSpokenNumberBecomesAnEpisodeSwitch() {
        CmdDatas cmd = new MeanParser().parse(ctx, "看十二");

        // VoiceCommandHandler is subscribed to directly, with null for its first argument, and the
        // test expects it to emit TRUE for a switch to the spoken number 12, of command type 4.
        Object done = Observable.create(new VoiceCommandHandler(null, cmd)).blockingFirst();

        assertEquals(Boolean.TRUE, done);
        assertEquals(4, cmd.getCmdType());
        assertArrayEquals(new String[]{"SWITCH", "12"}, cmd.getCmdTexts());
    }

    @Test
    public void aSpokenTitleOpensTheResultPageWithTheFoundMoviesPageByPage() throws Exception {
        VoiceResultFragment page = search("周星驰", voiceReply("周星驰电影", 1, 20, 25), 20);

        // The page shows the phrase in simplified characters, while the request's
        // search_name_director_actor carries 周星馳 in traditional ones.
        assertEquals("周星驰", page.screenResultsView.getText().toString());
        assertEquals("周星驰电影1", ((VoiceVodMovie) page.adapter.get(0)).title);
        JsonObject request = voiceRequests().get(0);
        assertEquals("1-1-33", request.get("method").getAsString());
        JsonObject params = request.getAsJsonObject("params");
        assertEquals("周星馳", params.get("search_name_director_actor").getAsString());
        assertEquals(3, params.get("requestType").getAsInt());
        assertEquals(1, params.get("page").getAsInt());

        // DOWN on the last loaded row asks for the next page and adds it under the first
        server.replies.put(VOICE_SEARCH, voiceReply("周星驰电影", 21, 5, 25));
        OnAdapterItemListener items = (OnAdapterItemListener) page.resultAdapter.listeners.get(0);
        items.onItemKeyCode(page.gridView, KeyEvent.KEYCODE_DPAD_DOWN, null, 15);
        VodTestEnv.waitFor(() -> page.adapter.size() == 25);
        assertEquals("周星驰电影21", ((VoiceVodMovie) page.adapter.get(20)).title);
        assertEquals(2, voiceRequests().get(1).getAsJsonObject("params").get("page").getAsInt());

        // the last page reached: DOWN asks for nothing more
        items.onItemKeyCode(page.gridView, KeyEvent.KEYCODE_DPAD_DOWN, null, 24);
        // Idling the main looper runs any work the key posted, so a request it had triggered would
        // be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, voiceRequests().size());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        VoiceResultFragment page = search("周星驰", voiceReply("周星驰电影", 1, 20, 25), 20);
        OnAdapterItemListener items = (OnAdapterItemListener) page.resultAdapter.listeners.get(0);

        // An empty reply makes the page-2 fetch fail; waiting for loadSubscriber to clear ensures
        // that load has finished before the next key.
        server.replies.put(VOICE_SEARCH, "");
        items.onItemKeyCode(page.gridView, KeyEvent.KEYCODE_DPAD_DOWN, null, 15);
        VodTestEnv.waitFor(() -> voiceRequests().size() == 2 && page.loadSubscriber == null);

        server.replies.put(VOICE_SEARCH, voiceReply("周星驰电影", 21, 5, 25));
        items.onItemKeyCode(page.gridView, KeyEvent.KEYCODE_DPAD_DOWN, null, 15);
        VodTestEnv.waitFor(() -> page.adapter.size() == 25);
        // The third request, after the failed one, asks for page 2 again: a failed load does not
        // advance the page.
        assertEquals(2, voiceRequests().get(2).getAsJsonObject("params").get("page").getAsInt());
    }

    @Test
    public void aNewPhraseOnTheResultPageSearchesThere() throws Exception {
        VoiceResultFragment page = search("功夫", voiceReply("甲", 1, 3, 3), 3);

        server.replies.put(VOICE_SEARCH, voiceReply("乙", 1, 2, 2));
        // The activity is taken from the page itself, so the phrase is spoken while the result
        // page is on top.
        new VoiceInputListener((MainActivity) page.getActivity()).onVoiceResult("家");
        VodTestEnv.waitFor(() -> page.adapter.size() == 2);

        // The same fragment is reused, not a new one pushed.
        assertSame(page, resultPage());
        assertEquals("家", page.screenResultsView.getText().toString());
        assertEquals("乙1", ((VoiceVodMovie) page.adapter.get(0)).title);
        // one character is looked for among the titles only
        JsonObject params = voiceRequests().get(1).getAsJsonObject("params");
        assertEquals("家", params.get("search_name").getAsString());
    }
}
