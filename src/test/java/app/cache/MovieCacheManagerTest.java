/*
 * Tests MovieCacheManager against its real databases, data.db and oth.db, under Robolectric. Each
 * test starts from a new singleton by nulling instance. close() shuts both writable databases
 * before deleting the files, so the next test sees empty tables. Rows go in through saveMovieLists
 * or straight through the DAOs, and the query methods are then checked for counts, paging, order
 * and what clearing keeps.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.skytv.R;
import com.models.vod.datas.LocalMovie;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.VODMovie;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MovieCacheManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MovieCacheManager cache;

    @Before
    public void open() {
        // Nulling the static field makes getInstance build a new manager, which opens the
        // databases again.
        MovieCacheManager.instance = null;
        cache = MovieCacheManager.getInstance();
    }

    @After
    public void close() {
        // Each database is closed before deleteDatabase removes its file.
        cache.dataDb.writableMaster.getDatabase().close();
        cache.otherDb.writableMaster.getDatabase().close();
        context.deleteDatabase("data.db");
        context.deleteDatabase("oth.db");
        MovieCacheManager.instance = null;
    }

    private static Movie_list listed(long vodId, int typeId, String vodClass) {
        Movie_list movie = new Movie_list();
        movie.setVod_id(vodId);
        movie.setType_id_1(typeId);
        movie.setVod_class(vodClass);
        return movie;
    }

    @Test
    public void aNamedKindNarrowsItsTypeByClassAndATagUsesItsOwnClass() {
        List<Movie_list> movies = new ArrayList<>();
        for (long i = 1; i <= 14; i++) {
            // Even ids get 动作 and odd ids get 喜剧, so type 6 holds seven of each.
            movies.add(listed(i, 6, i % 2 == 0 ? "动作" : "喜剧"));
        }
        movies.add(listed(20, 7, context.getString(R.string.home_kind_tag_bdx_vod_class)));
        cache.saveMovieLists(movies);

        // Type 6 with 动作 matches the seven even ids.
        assertEquals(7, cache.queryMovieListByKind(6, "动作", 1, context).size());
        // The all kind matches all 14 rows of type 6: page 1 holds 12 and page 2 the remaining 2,
        // which shows a page size of 12 here.
        assertEquals(12, cache.queryMovieListByKind(6, context.getString(R.string.all), 1, context).size());
        assertEquals(2, cache.queryMovieListByKind(6, context.getString(R.string.all), 2, context).size());
        int bdx = Integer.parseInt(context.getString(R.string.home_kind_tag_bdx));
        // Although the query passes 动作, the only row returned is movie 20, the one saved with the
        // tag's class string.
        List<Movie_list> tagged = cache.queryMovieListByKind(bdx, "动作", 1, context);
        assertEquals(1, tagged.size());
        assertEquals(Long.valueOf(20), tagged.get(0).getVod_id());
    }

    @Test
    public void clearingHistoryKeepsFavoritesAndPagesCountFromZero() {
        for (long i = 1; i <= 11; i++) {
            // These are eleven history rows, and only id 3 is also a favourite.
            cache.dataDb.daoSession.getLocalMovieDao().insert(new LocalMovie(i, 0, 0, i == 3, true, null, null, null, i));
        }
        // Page 0 is the first page and holds 10 rows. Page 1 holds the eleventh, id 1, so rows
        // come in descending order of id and of the last value, which are equal here.
        assertEquals(10, cache.queryHistoryPage(0).size());
        assertEquals(Long.valueOf(1), cache.queryHistoryPage(1).get(0).getVod_id());

        cache.removeAllHistory();

        assertEquals(0, cache.countHistory());
        // A history row that is not a favourite is deleted outright, while the favourite keeps its
        // row with the history flag cleared.
        assertNull(cache.findLocalMovie(4));
        LocalMovie favorite = cache.findLocalMovie(3);
        assertFalse(favorite.getIsHis());
        assertEquals(1, cache.countFavorites());
    }

    @Test
    public void theHotKindPagesByFourteenEvenOnTheHomePage() {
        for (int i = 0; i < 20; i++) {
            // Twenty rows are stored for 2147483646 and twenty for 5.
            cache.dataDb.daoSession.getVODMovieDao().insert(new VODMovie(null, i, -1, 2147483646, 0, "t", null, null, false, false, 0));
            cache.dataDb.daoSession.getVODMovieDao().insert(new VODMovie(null, i, -1, 5, 0, "t", null, null, false, false, 0));
        }

        // Pages count from zero. The hot kind's page 1 holds the 6 rows left after 14, while page
        // 2 for 5 holds 4 of 20, which fits pages of 8 for that kind.
        assertEquals(6, cache.queryVodMovies(2147483646, -1, 1).size());
        assertEquals(4, cache.queryVodMovies(5, -1, 2).size());
    }

    @Test
    public void savingAnEmptyListKeepsTheStoredRows() {
        List<Movie_list> movies = new ArrayList<>();
        movies.add(listed(1, 6, "动作"));
        movies.add(listed(2, 6, "喜剧"));
        cache.saveMovieLists(movies);

        // An empty list does not replace the stored rows; both earlier rows remain.
        cache.saveMovieLists(new ArrayList<>());

        assertEquals(2, cache.queryMovieListByKind(6, context.getString(R.string.all), 1, context).size());
    }
}
