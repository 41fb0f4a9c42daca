/*
 * Drives MovieListFlow against VodApiServer, a local server that records each request's path and
 * body and answers from its replies map. setUp points the hosts at it and builds a voice query of
 * 20 per page. load runs the flow on a cached list and blocks for its first emission. The tests
 * then check the request, the movies, the rows under the query key and the paging fields written
 * back to the query.
 */
package vod.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.models.vod.newvod.VodApiServer;
import com.prinolix.cfgs.VodVoiceCfg;
import com.prinolix.db.datas.VoiceVodMovie;
import com.prinolix.utils.VodTagHelper;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;
import com.vellanex.data.db.VoiceVodMovieDao;

import app.cache.MovieCacheManager;
import io.reactivex.Observable;
import query.MovieQueryConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The movie-list step of a voice search: an empty cache fetches one page from the data host,
 * stores it under the query key and keeps the paging counts on the query.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieListFlowTest {
    static final String VOICE_SEARCH = "/mac/api/voiceSearch";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private VodApiServer server;
    private MovieQueryConfig query;
    private VoiceVodMovieDao dao;

    @Before
    public void setUp() throws Exception {
        server = new VodApiServer();
        HostUtil.Ins().init(ctx, server.apiUrl());
        HostUtil.Ins().syncApiAndDataHost(server.apiUrl());
        OKHttpUtils.getIns().initNetTools(ctx);
        // Clearing the singleton makes getInstance open the databases anew, so no rows carry over
        // from an earlier test.
        MovieCacheManager.instance = null;
        dao = MovieCacheManager.getInstance().dataDb.daoSession.getVoiceVodMovieDao();
        query = new MovieQueryConfig();
        query.apiMethod = "1-1-33";
        query.scanType = 2;
        query.pageSize = 20;
        query.queryKey = "voice-key";
        // Only the director-and-actor field is set, and the first test expects the request to
        // carry it as search_name_director_actor with no search_name.
        query.voiceCfg = new VodVoiceCfg();
        query.voiceCfg.setSearchNameDirectorActor("周星馳");
    }

    @After
    public void tearDown() {
        server.close();
        // Both databases are closed before their files are deleted, and the singleton is cleared
        // again so the next test reopens them.
        MovieCacheManager.getInstance().dataDb.writableMaster.getDatabase().close();
        MovieCacheManager.getInstance().otherDb.writableMaster.getDatabase().close();
        ctx.deleteDatabase("data.db");
        ctx.deleteDatabase("oth.db");
        MovieCacheManager.instance = null;
        // VodMovieFetcher keeps a copy of each reply on the device's /sdcard
        new File("/sdcard/vod_tags_movies.txt").delete();
        File sdcard = new File("/sdcard");
        String[] left = sdcard.list();
        // /sdcard is removed only when empty, so nothing else stored there is lost.
        if (left != null && left.length == 0) {
            sdcard.delete();
        }
    }

    private static String page(int total, String... names) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) items.append(',');
            // Names are padded with spaces and ids count up from 100; the first test expects
            // trimmed titles and the HD/12 remark as a two-entry descArray.
            items.append("{\"vod_id\":").append(100 + i).append(",\"name\":\" ").append(names[i])
                    .append(" \",\"type_id_1\":2,\"vod_remarks\":\"HD/12\",\"vod_total\":12}");
        }
        return "{\"data\":{\"total_quantity\":" + total + ",\"data_list\":[" + items + "]}}";
    }

    @SuppressWarnings("unchecked")
    private List<VoiceVodMovie> load(List<VoiceVodMovie> cached) throws Exception {
        // blockingFirst waits for the flow's first emitted list, so each test can assert right
        // after load returns.
        Observable<List<VoiceVodMovie>> flow = (Observable<List<VoiceVodMovie>>)
                new MovieListFlow(new VodTagHelper(), null, ctx, query).apply(cached);
        return flow.blockingFirst();
    }

    @Test
    public void aNewVoiceQueryReplacesTheStoredRowsAndCountsThePages() throws Exception {
        VoiceVodMovie old = new VoiceVodMovie();
        old.queryKey = "voice-key";
        old.title = "old";
        dao.insert(old);
        query.needsRequery = true;
        query.page = 4;
        server.replies.put(VOICE_SEARCH, page(45, "喜劇之王", "功夫", "少林足球"));

        List<VoiceVodMovie> movies = load(new ArrayList<>());

        // poll waits up to five seconds for the request to be recorded.
        assertEquals(VOICE_SEARCH, server.paths.poll(5, TimeUnit.SECONDS));
        JsonObject params = JsonParser.parseString(server.bodies.poll()).getAsJsonObject()
                .getAsJsonObject("params");
        assertEquals("周星馳", params.get("search_name_director_actor").getAsString());
        assertFalse(params.has("search_name"));
        assertEquals(1, params.get("page").getAsInt());
        assertEquals(20, params.get("number").getAsInt());
        assertEquals(3, params.get("requestType").getAsInt());
        assertEquals(3, movies.size());
        assertEquals("喜劇之王", movies.get(0).title);
        assertEquals(2, movies.get(0).descArray.length);
        // 45 movies at 20 a page give 3 pages, rounding up; loadedCount is the 3 rows received.
        assertEquals(45, query.totalCount);
        assertEquals(3, query.pageCount);
        assertEquals(3, query.loadedCount);
        assertFalse(query.needsRequery);
        dao.detachAll();
        // 3 rows, not 4: the old row under voice-key was replaced.
        assertEquals(3, dao.queryBuilder().where(VoiceVodMovieDao.Properties.QueryKey.eq("voice-key")).count());
    }

    @Test
    public void aRequeryFromALaterPageStoresPageOneUnderPageOnesKey() throws Exception {
        query.needsRequery = true;
        query.page = 3;
        // the cache lookup sets the key, as PlayIdConsumer runs it ahead of the fetch
        Observable.create(e -> VodTagHelper.queryCachedMovies(query, e)).blockingFirst();
        server.replies.put(VOICE_SEARCH, page(45, "功夫"));

        load(new ArrayList<>());
        Observable.create(e -> VodTagHelper.queryCachedMovies(query, e)).blockingFirst();

        // The second lookup lands on page 1 and finds the one stored row under the key it sets.
        assertEquals(1, query.page);
        assertEquals(1, dao.queryBuilder().where(VoiceVodMovieDao.Properties.QueryKey.eq(query.queryKey)).count());
    }

    @Test
    public void theNextPageAddsToTheLoadedCount() throws Exception {
        query.totalCount = 45;
        query.pageCount = 3;
        query.page = 2;
        query.loadedCount = 20;
        server.replies.put(VOICE_SEARCH, page(45, "功夫"));

        load(new ArrayList<>());

        JsonObject params = JsonParser.parseString(server.bodies.poll(5, TimeUnit.SECONDS)).getAsJsonObject()
                .getAsJsonObject("params");
        assertEquals(2, params.get("page").getAsInt());
        assertEquals(2, query.page);
        // 20 already loaded plus the 1 movie in this page make 21.
        assertEquals(21, query.loadedCount);
    }

    @Test
    public void aChangedServerTotalRestartsThePaging() throws Exception {
        query.totalCount = 45;
        query.page = 2;
        query.loadedCount = 20;
        // The reply's total of 50 differs from the stored 45, so paging goes back to page 1 with
        // only this page counted; 50 at 20 a page still rounds up to 3 pages.
        server.replies.put(VOICE_SEARCH, page(50, "功夫"));

        load(new ArrayList<>());

        assertEquals(1, query.page);
        assertEquals(1, query.loadedCount);
        assertEquals(50, query.totalCount);
        assertEquals(3, query.pageCount);
    }

    @Test
    public void anEmptyReplyGivesAnEmptyListAndStoresNothing() throws Exception {
        // An empty body is not valid JSON; the flow must still emit, with an empty list, instead
        // of erroring.
        server.replies.put(VOICE_SEARCH, "");

        List<VoiceVodMovie> movies = load(new ArrayList<>());

        assertTrue(movies.isEmpty());
        assertEquals(0, dao.count());
    }

    @Test
    public void cachedMoviesArePassedOnWithoutARequest() throws Exception {
        VoiceVodMovie cached = new VoiceVodMovie();
        cached.title = "cached";

        // A non-empty list stands for a cache hit, which the flow passes on instead of fetching.
        List<VoiceVodMovie> movies = load(Collections.singletonList(cached));

        assertEquals("cached", movies.get(0).title);
        assertTrue(server.paths.isEmpty());
    }
}
