/*
 * Each test feeds one api reply string to a parser together with the application context, then
 * reads the stored result back through a DatabaseManager that the FreshDatabases rule rebuilds for
 * every test. Movie lists also update the given kind's paging fields in place, which the tests
 * assert directly on that object.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.DatabaseManager;
import app.db.FreshDatabases;
import entity.EpisodeList;

/**
 * The replies of the VOD api turned into stored kinds, movies, details and play URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    @Rule
    public final FreshDatabases databases = new FreshDatabases();
    private Context ctx;
    private DatabaseManager db;

    @Before
    public void open() {
        ctx = RuntimeEnvironment.getApplication();
        db = databases.db;
    }

    /**
     * Builds a list reply with totalCount set to total and n items with ids from..from+n−1, each
     * with matching uuid, title and image path; list(234, 1, 3) gives ids 1–3.
     */
    private static String list(int total, int from, int n) {
        StringBuilder sb = new StringBuilder("{\"data\":{\"totalCount\":" + total + ",\"list\":[");
        for (int i = 0; i < n; i++) {
            if (i > 0) sb.append(',');
            sb.append("{\"id\":").append(from + i).append(",\"uuid\":\"u").append(from + i).append("\",\"title\":\"t").append(from + i)
                    .append("\",\"img\":\"/p/").append(from + i).append(".jpg\"}");
        }
        return sb.append("]}}").toString();
    }

    @Test
    public void tagsBecomeKindsSortedByTheirSort() {
        // A tag's id becomes the kind's pid and its type_id the kid, so 38/31 ends up first
        // through its higher sort of 9; new kinds start at uiPageIndex -1.
        new KindParser().parse(ctx, "{\"data\":{\"list\":[{\"id\":5,\"type_id\":1,\"name\":\"Movies\",\"sort\":2},"
                + "{\"id\":38,\"type_id\":31,\"name\":\"Trending Hot\",\"sort\":9}]}}");

        List<GoVODKind> kinds = db.listKindsSorted();
        assertEquals(2, kinds.size());
        assertEquals("Trending Hot", kinds.get(0).name);
        assertEquals(38, kinds.get(0).pid);
        assertEquals(31, kinds.get(0).kid);
        assertEquals(-1, kinds.get(1).uiPageIndex);
    }

    @Test
    public void areasAndLanguagesAreStoredAsFilterKinds() {
        // Areas are stored as kinds with kid -2 and languages with kid -3, in reply order, so "US"
        // comes first.
        new FilterParser().parse(ctx, "{\"data\":{\"area\":[\"US\",\"UK\"],\"language\":[\"English\"]}}");

        List<GoVODKind> areas = db.listKindsByKid(-2);
        assertEquals(2, areas.size());
        assertEquals("US", areas.get(0).name);
        assertEquals(1, db.listKindsByKid(-3).size());
    }

    @Test
    public void firstPageSetsThePagingAndStoresTheMovies() {
        GoVODKind kind = new GoVODKind();
        kind.pid = 5;
        kind.kid = 1;
        kind.name = "Movies";
        MovieListParser parser = new MovieListParser();

        parser.parse(ctx, list(234, 1, 3), kind, true);

        // 234 movies: 3 server pages of 100, 24 screen pages of 10, before the first page.
        assertEquals(3, kind.serverPageCount);
        assertEquals(24, kind.pageCount);
        assertEquals(-1, kind.uiPageIndex);
        // Server page 1 is recorded as fetched, while the screen index stays -1 until a page is
        // shown; the count is also written to the stored kind.
        assertEquals(1, kind.serverPageIndex);
        assertEquals(234, db.findKind(5, 1).movieCount);
        // Screen page 0 of parent 5 holds the three stored movies, whose playPos starts at -1.
        List<GoVODMovie> movies = db.loadMoviesByPidPage(5, 0);
        assertEquals(3, movies.size());
        assertEquals("t1", movies.get(0).title);
        assertEquals(-1, movies.get(0).playPos);
        assertFalse(parser.hasMore);
    }

    @Test
    public void searchResultsGoToTheSearchTableByEights() {
        GoVODKind kind = new GoVODKind();
        kind.pid = -1;
        kind.kid = -1;
        kind.name = "A";

        // Parent -1 marks search results: 17 of them at 8 per page give 3 pages, index 0 holding 8
        // and index 2 only the 17th; none go to the movie table.
        new MovieListParser().parse(ctx, list(17, 1, 17), kind, true);

        assertEquals(3, kind.pageCount);
        assertEquals(8, db.listSearchMoviesPage(-1, 0).size());
        assertEquals(1, db.listSearchMoviesPage(-1, 2).size());
        assertEquals(0, db.loadMoviesByPidPage(-1, 0).size());
    }

    @Test
    public void aListThatShrankBelowTheServerPageMovesBackToTheLastPage() {
        GoVODKind kind = new GoVODKind();
        kind.pid = 5;
        kind.kid = 1;
        kind.movieCount = 250;
        kind.serverPageIndex = 3;
        MovieListParser parser = new MovieListParser();

        // The kind had 250 movies and sat on server page 3, but the reply now says 150 with no
        // items, so the parser steps back to server page 2, the last of ⌈150/100⌉. It moves the
        // screen index to 14, the last of ⌈150/10⌉ = 15 pages counted from 0, and reports that
        // more is to load.
        parser.parse(ctx, list(150, 1, 0), kind, false);

        assertTrue(parser.hasMore);
        assertEquals(2, kind.serverPageIndex);
        assertEquals(14, kind.uiPageIndex);
    }

    @Test
    public void detailsKeepTheUrlsInOrderAndTitleTheEpisodePages() {
        GoVODMovie movie = new GoVODMovie();
        movie.pid = 5;
        movie.kid = 1;
        movie.mid = 9;
        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < 45; i++) urls.append(i > 0 ? "," : "").append("{\"url\":\"http://v/").append(i).append("\"}");
        MovieDetailParser parser = new MovieDetailParser();

        parser.parse(ctx, movie, "{\"data\":{\"title\":\"Film\",\"year\":\"2020\",\"list\":[" + urls + "]}}");

        EpisodeList detail = db.findFirstMovieDetail();
        assertEquals("Film", detail.title);
        assertEquals(45, detail.playUrlNum);
        // Episode pages group 40 URLs each, titled from 1: 45 URLs give "1-40" and "41-45".
        assertEquals("1-40", detail.pageTitles.get(0));
        assertEquals("41-45", detail.pageTitles.get(1));
        // The URL lookup uses playPos as the URL index, so 44 returns the last URL, which shows
        // that reply order was kept.
        movie.playPos = 44;
        GoVODMovieUrl last = db.findMovieUrl(movie);
        assertEquals("http://v/44", last.url);
        assertEquals(44, last.urlIndex);
    }
}
