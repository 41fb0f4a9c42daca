/*
 * Exercises DatabaseManager on fresh databases supplied by the FreshDatabases rule. The tests
 * cover favourite and history flags sharing one movie record, upserting of play-URL progress, kind
 * ordering, page sizes per kind, and which fields a kind update copies. Some rows are inserted
 * directly through the greenDAO sessions to set up exact data.
 */
package app.db;

import static app.db.FreshDatabases.movie;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    /**
     * The rule builds a new DatabaseManager before each test and closes and deletes both database
     * files after it, so no rows survive into the next test.
     */
    @Rule
    public final FreshDatabases databases = new FreshDatabases();
    private DatabaseManager db;

    @Before
    public void open() {
        db = databases.db;
    }

    /**
     * Builds a play URL tied to the movie's mid, kid and pid with the given progress and total;
     * the null id lets the database assign the key, and the URL text differs per index.
     */
    private static GoVODMovieUrl url(GoVODMovie movie, int index, int progress, int total) {
        return new GoVODMovieUrl(null, "http://v/" + movie.mid + "/" + index, index, movie.mid, movie.kid, movie.pid,
                progress, total);
    }

    @Test
    public void favoriteAndHistoryShareOneRecordAndEachFlagIsDroppedAlone() {
        // The favourite and the history entry use separate but equal movie objects, yet they land
        // in one record carrying both flags and the history's playPos of 4.
        db.addFavorite(movie(1, 2, 3));
        GoVODMovie watched = movie(1, 2, 3);
        watched.playPos = 4;
        db.addHistory(watched);

        GoVODMovie record = db.findMovie(movie(1, 2, 3));
        assertTrue(record.isFav && record.isHistory);
        assertEquals(4, record.playPos);
        assertEquals(1, db.countFavorites());
        assertEquals(1, db.countHistory());

        // Dropping the favourite clears only isFav; the record stays because it is still a history
        // entry.
        db.removeFavorite(movie(1, 2, 3));
        assertEquals(0, db.countFavorites());
        assertEquals(1, db.listHistoryPage(0).size());
        assertFalse(db.findMovie(movie(1, 2, 3)).isFav);
    }

    @Test
    public void removingAHistoryThatIsNoFavoriteDeletesItAndItsUrls() {
        GoVODMovie movie = movie(1, 2, 3);
        db.addHistory(movie);
        db.saveMovieUrl(url(movie, 0, 10, 100));
        assertEquals(1, db.listMovieUrls(movie).size());

        // A new object with the same ids is enough to find the row, and because the movie is no
        // favourite, the record and its URLs are both deleted.
        db.removeHistory(movie(1, 2, 3));

        assertNull(db.findMovie(movie(1, 2, 3)));
        assertTrue(db.listMovieUrls(movie).isEmpty());
    }

    @Test
    public void savingAKnownUrlAgainOnlyUpdatesItsProgress() {
        GoVODMovie movie = movie(1, 2, 3);
        // Index 0 is saved twice, and the second save replaces 10/100 with 20/120 instead of
        // adding a row; index 1 is a separate row, giving two in all.
        db.saveMovieUrl(url(movie, 0, 10, 100));
        db.saveMovieUrl(url(movie, 0, 20, 120));
        db.saveMovieUrl(url(movie, 1, 5, 50));

        List<GoVODMovieUrl> urls = db.listMovieUrls(movie);
        assertEquals(2, urls.size());
        // The order of listMovieUrls is not relied on, so the index-0 row is picked from either
        // position.
        GoVODMovieUrl first = urls.get(0).urlIndex == 0 ? urls.get(0) : urls.get(1);
        assertEquals(20, first.playProgress);
        assertEquals(120, first.playTotalProgress);
    }

    @Test
    public void kindsOfAParentComeHighestSortFirst() {
        // Three kinds of parent 7 get sorts 1, 3 and 2, and a kind of parent 8 is added to prove
        // it is excluded; the expected order is 3, 2, 1.
        int[] sorts = {1, 3, 2};
        for (int i = 0; i < sorts.length; i++) {
            db.dataDb.daoSession.getGoVODKindDao().insert(new GoVODKind(null, 7, i, "k" + i, sorts[i], 0, 0, 0, 0, 0));
        }
        db.dataDb.daoSession.getGoVODKindDao().insert(new GoVODKind(null, 8, 9, "other", 9, 0, 0, 0, 0, 0));

        ArrayList<GoVODKind> kinds = db.listKindsByPid(7);
        assertEquals(3, kinds.size());
        assertEquals(3, kinds.get(0).sort);
        assertEquals(2, kinds.get(1).sort);
        assertEquals(1, kinds.get(2).sort);
    }

    @Test
    public void moviePagesHoldTenFourteenForTheHotKindAndEightForSearches() {
        // Inserts 25 movies for parent 5 kind 1, 25 for parent 2147483646, and 25 search rows for
        // parent 5 with kid -1.
        for (int i = 0; i < 25; i++) {
            db.dataDb.daoSession.getGoVODMovieDao().insert(movie(5, 1, i));
            db.dataDb.daoSession.getGoVODMovieDao().insert(movie(2147483646, 1, 100 + i));
            GoSearchMovie found = new GoSearchMovie();
            found.pid = 5;
            found.kid = -1;
            found.mid = 200 + i;
            db.dataDb.daoSession.getGoSearchMovieDao().insert(found);
        }

        // Page indices start at 0: with 10 per page, page 1 holds movies 10–19 and page 2 holds
        // 20–24 (5). With 14 for parent 2147483646, page 1 holds 14–24 (11). With 8 for searches,
        // page 2 holds 16–23 (8) and page 3 only 24 (1).
        assertEquals(10, db.loadMoviePage(5, 1, 1).size());
        assertEquals(5, db.loadMoviePage(5, 1, 2).size());
        assertEquals(11, db.loadMoviePage(2147483646, 1, 1).size());
        assertEquals(1, db.loadMoviePage(5, -1, 3).size());
        assertEquals(8, db.loadMoviePage(5, -1, 2).size());
    }

    @Test
    public void updatingAKindCopiesOnlyItsPagingAndName() {
        db.dataDb.daoSession.getGoVODKindDao().insert(new GoVODKind(null, 4, 1, "old", 6, 0, 0, 0, 0, 0));
        db.dataDb.daoSession.getGoVODKindDao().insert(new GoVODKind(null, 4, 2, "other", 5, 0, 0, 0, 0, 0));
        // The update carries sort 0, yet the stored sort stays 6, while name, both page counts,
        // both page indices and movieCount are copied; the kid 2 row of the same parent is
        // untouched.
        db.updateKind(new GoVODKind(null, 4, 1, "new", 0, 7, 8, 2, 3, 70));

        GoVODKind stored = db.findKind(4, 1);
        assertEquals("new", stored.name);
        assertEquals("other", db.findKind(4, 2).name);
        assertEquals(6, stored.sort);
        assertEquals(7, stored.pageCount);
        assertEquals(8, stored.serverPageCount);
        assertEquals(2, stored.uiPageIndex);
        assertEquals(3, stored.serverPageIndex);
        assertEquals(70, stored.movieCount);
    }
}
