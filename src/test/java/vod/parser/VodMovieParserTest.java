/*
 * Checks how VodMovieParser.parseMovies updates a stored VODKind's totals and page positions and
 * caches its movies. Each test inserts a kind, parses a two-movie reply claiming totalCount
 * movies, and reads the row back through findVodKind. The databases are opened fresh for each test
 * and deleted afterwards.
 */
package vod.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garnonix.db.cls.TranslationDBMgr;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import com.rendara.utils.HostUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.MovieCacheManager;

@RunWith(RobolectricTestRunner.class)
public class VodMovieParserTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MovieCacheManager cache;

    @Before
    public void open() {
        MovieCacheManager.instance = null;
        cache = MovieCacheManager.getInstance();
        TranslationDBMgr.Ins().init(context);
        HostUtil.Ins().init(context, "https://data.example/api/app");
    }

    @After
    public void close() {
        TranslationDBMgr.Ins().release();
        cache.dataDb.writableMaster.getDatabase().close();
        cache.otherDb.writableMaster.getDatabase().close();
        context.deleteDatabase("data.db");
        context.deleteDatabase("oth.db");
        context.deleteDatabase(TranslationDBMgr.DB_NAME);
        MovieCacheManager.instance = null;
    }

    private VODKind storedKind(int pid, int kid, int total, int cachePageIndex, int hotNum) {
        // Every constructor field besides pid, kid, the cache page index, total and hotNum is
        // fixed.
        VODKind kind = new VODKind(null, pid, kid, "k", 0, 0, cachePageIndex, 0, 0, total, hotNum);
        cache.dataDb.daoSession.getVODKindDao().insert(kind);
        return kind;
    }

    private static String reply(int totalCount) {
        return "{\"data\":{\"totalCount\":" + totalCount + ",\"list\":["
                + "{\"id\":1,\"title\":\"ONE\",\"img\":\"/p/1.jpg\"},"
                + "{\"id\":2,\"title\":\"TWO\",\"img\":\"https://cdn/2.jpg\"}]}}";
    }

    @Test
    public void theHotKindIsCappedByItsHotNumberAndItsMoviesAreCached() {
        // pid 2147483646 is the kind the test names hot; its hotNum of 50 caps the stored total
        // below the 200 the reply claims.
        VODKind kind = storedKind(2147483646, 3, 0, 1, 50);

        VodMovieParser parser = new VodMovieParser();
        parser.parseMovies(context, reply(200), kind, false);

        VODKind stored = cache.findVodKind(2147483646, 3);
        assertEquals(50, stored.getTotalMovieNum());
        assertEquals(1, stored.getCachePageTotalNum());
        // 4 UI pages for 50 movies here and 15 for 200 in the last test are both what 14 movies
        // per UI page, rounded up, would give.
        assertEquals(4, stored.getUiPageTotalNum());
        assertEquals(2, parser.movies.size());
        VODMovie first = parser.movies.get(0);
        assertEquals(-1, first.getPlayPos());
        assertTrue(first.getImg().endsWith("/p/1.jpg"));
        assertEquals("https://data.example/p/1.jpg", first.getImg());
        assertEquals("https://cdn/2.jpg", parser.movies.get(1).getImg());
        assertEquals(2, cache.queryVodMovies(2147483646, 3, 0).size());
    }

    @Test
    public void whenTheListShrinksBelowTheCurrentPageItMovesToTheLastOne() {
        // Stored on cache page 3 with 300 movies, the reply's 200 leave page 3 beyond the end, so
        // the parser moves to page 2 and flags pageChanged.
        VODKind kind = storedKind(1, 2, 300, 3, 0);

        VodMovieParser parser = new VodMovieParser();
        parser.parseMovies(context, reply(200), kind, false);

        assertTrue(parser.pageChanged);
        VODKind stored = cache.findVodKind(1, 2);
        assertEquals(2, stored.getCachePageIndex());
        assertEquals(16, stored.getUiPageIndex());
        assertEquals(200, stored.getTotalMovieNum());
    }

    @Test
    public void aNewCachePageStartsOverAtTheFirstPage() {
        VODKind kind = storedKind(1, 2, 200, 2, 0);
        kind.setUiPageIndex(5);

        VodMovieParser parser = new VodMovieParser();
        // The true last argument starts a new cache page: the UI index 5 set on the kind becomes
        // -1, the cache index goes to 1, and pageChanged stays false.
        parser.parseMovies(context, reply(200), kind, true);

        assertFalse(parser.pageChanged);
        VODKind stored = cache.findVodKind(1, 2);
        assertEquals(-1, stored.getUiPageIndex());
        assertEquals(1, stored.getCachePageIndex());
    }

    @Test
    public void aHotKindWithoutAHotNumberKeepsItsWholeTotalOnOneCachePage() {
        // With hotNum 0 no cap applies, so the stored total of 10 is replaced by the reply's 200,
        // still on one cache page.
        VODKind kind = storedKind(2147483646, 3, 10, 1, 0);

        VodMovieParser parser = new VodMovieParser();
        parser.parseMovies(context, reply(200), kind, false);

        VODKind stored = cache.findVodKind(2147483646, 3);
        assertEquals(200, stored.getTotalMovieNum());
        assertEquals(1, stored.getCachePageTotalNum());
        assertEquals(15, stored.getUiPageTotalNum());
        assertEquals(2, parser.movies.size());
    }
}
