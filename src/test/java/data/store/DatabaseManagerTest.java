/*
 * Exercises DatabaseManager's queries and writes on SQLite under Robolectric: favourite paging and
 * removal, movie-list pages filtered by tag or kind, label-based kind checks, search and movie
 * page sizes, kind updates and dropping cached rows. Each test gets a new singleton, because open
 * clears the static instance before getInstance. Close shuts both connections, deletes data.db and
 * oth.db and clears the instance again, so no rows or cached entities carry over. Rows are mostly
 * inserted straight through the DAOs, so only the call under test goes through the manager.
 */
package data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.skytv.R;
import com.models.vod.datas.LocalMovie;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.Primary_label;
import com.models.vod.datas.Search_list;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.prinolix.db.datas.VoiceVodMovie;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseManager db;

    @Before
    public void open() {
        DatabaseManager.instance = null;
        db = DatabaseManager.getInstance();
    }

    @After
    public void close() {
        db.dataDb.writableMaster.getDatabase().close();
        db.otherDb.writableMaster.getDatabase().close();
        context.deleteDatabase("data.db");
        context.deleteDatabase("oth.db");
        DatabaseManager.instance = null;
    }

    /**
     * Some kinds are identified by a number kept as a string resource, and this reads that number
     * as an int.
     */
    private int tag(int id) {
        return Integer.parseInt(context.getString(id));
    }

    /**
     * insertTs is the value the favourite query orders by, newest first.
     */
    private static LocalMovie local(long vodId, boolean fav, boolean his, long insertTs) {
        return new LocalMovie(vodId, 0, 0, fav, his, "http://p/" + vodId, "n" + vodId, "pic", insertTs);
    }

    private static Movie_list listed(long vodId, int typeId, String vodClass, String lang) {
        Movie_list movie = new Movie_list();
        movie.setVod_id(vodId);
        movie.setType_id_1(typeId);
        movie.setVod_class(vodClass);
        movie.setVod_lang(lang);
        return movie;
    }

    @Test
    public void favoritesComeNewestFirstTenAPage() {
        for (long i = 1; i <= 12; i++) {
            db.dataDb.daoSession.getLocalMovieDao().insert(local(i, true, false, i * 1000));
        }
        // This history-only row is newer than every favourite, yet it must not appear among them.
        db.dataDb.daoSession.getLocalMovieDao().insert(local(50, false, true, 99_000));

        List<LocalMovie> first = db.queryFavorites(0);
        assertEquals(10, first.size());
        // With insertTs = id * 1000, vod 12 is the newest favourite, and queryFavorites takes
        // zero-based pages: page 0 holds 10 and page 1 the other 2.
        assertEquals(Long.valueOf(12), first.get(0).getVod_id());
        assertEquals(2, db.queryFavorites(1).size());
        assertEquals(12, db.countFavorites());
    }

    @Test
    public void removingAFavoriteKeepsAMovieStillInHistory() {
        db.saveLocalMovie(local(1, true, true, 0));
        db.saveLocalMovie(local(2, true, false, 0));

        // The flags passed here are false, so the stored row is matched by its vod id, not by the
        // flags.
        db.removeFavorite(local(1, false, false, 0));
        db.removeFavorite(local(2, false, false, 0));

        LocalMovie kept = db.findLocalMovie(1);
        assertFalse(kept.getIsFav());
        assertTrue(kept.getIsHis());
        // Movie 1 is still in history, so it keeps its row with only the favourite flag cleared;
        // movie 2 had nothing else, so its row is gone.
        assertNull(db.findLocalMovie(2));
    }

    @Test
    public void listPagesMatchTagsOnTheirOwnFieldAndPlainKindsOnTypeAndClass() {
        int plain = 1;
        List<Movie_list> movies = new ArrayList<>();
        movies.add(listed(1, plain, "动作,喜剧", "国语"));
        movies.add(listed(2, plain, "爱情", "国语"));
        movies.add(listed(3, 2, "动作", context.getString(R.string.home_kind_tag_yy_vod_lang)));
        movies.add(listed(4, 2, "Netflix,剧情", "英语"));
        db.saveMovieLists(movies);

        // For a plain kind the type id and the class field must both match; movie 1's
        // comma-separated class still matches, while movie 2 has another class and movies 3 and 4
        // another type.
        assertEquals(1, db.queryMovieListPage(plain, "动作", 1, context).size());
        assertEquals(2, db.queryMovieListPage(plain, context.getString(R.string.all), 1, context).size());
        // The yy tag matches on the language field against its resource value, and then on class,
        // so only movie 3 is returned.
        List<Movie_list> cantonese = db.queryMovieListPage(tag(R.string.home_kind_tag_yy), "动作", 1, context);
        assertEquals(1, cantonese.size());
        assertEquals(Long.valueOf(3), cantonese.get(0).getVod_id());
        assertEquals(Long.valueOf(4),
                db.queryMovieListPage(tag(R.string.home_kind_tag_netflix), context.getString(R.string.last), 1, context)
                        .get(0).getVod_id());
        // With only 2 rows, page 2 is empty, so pages here count from 1, unlike queryFavorites.
        assertTrue(db.queryMovieListPage(plain, context.getString(R.string.all), 2, context).isEmpty());
    }

    @Test
    public void aDolbyKindIsTheTagOrALabelNamedSo() {
        db.dataDb.daoSession.getPrimary_labelDao().insert(new Primary_label(30L, 0, 1, "Dolby", null));
        db.dataDb.daoSession.getPrimary_labelDao().insert(new Primary_label(31L, 0, 1, "杜比影院", null));
        db.dataDb.daoSession.getPrimary_labelDao().insert(new Primary_label(32L, 0, 1, "电影", null));

        // Labels 30 and 31 have names the check accepts and 32 does not, while 33 has no label, so
        // only the tag id and the first two labels count.
        assertTrue(db.isDbKind(tag(R.string.home_kind_tag_db), context));
        assertTrue(db.isDbKind(30, context));
        assertTrue(db.isDbKind(31, context));
        assertFalse(db.isDbKind(32, context));
        assertFalse(db.isDbKind(33, context));
    }

    @Test
    public void searchPagesCountFromOneAndHomeShowsEight() {
        List<Search_list> found = new ArrayList<>();
        for (long i = 1; i <= 11; i++) {
            Search_list item = new Search_list();
            item.setVod_id(i);
            found.add(item);
        }
        db.saveSearchLists(found);

        assertEquals(10, db.querySearchListPage(5, 1).size());
        assertEquals(1, db.querySearchListPage(5, 2).size());
        // With -1 the pages hold 8, so page 2 of 11 results holds the other 3; with 5 they hold
        // 10.
        assertEquals(3, db.querySearchListPage(-1, 2).size());
    }

    @Test
    public void vodMoviePagesHoldTwelveEightOrFourteen() {
        for (int i = 0; i < 20; i++) {
            db.dataDb.daoSession.getVODMovieDao().insert(new VODMovie(null, i, 1, 5, 0, "t", null, null, false, false, 0));
            db.dataDb.daoSession.getVODMovieDao().insert(new VODMovie(null, i, -1, 5, 0, "t", null, null, false, false, 0));
            db.dataDb.daoSession.getVODMovieDao().insert(new VODMovie(null, i, -1, 2147483646, 0, "t", null, null, false, false, 0));
        }

        // Each kind has 20 rows, and read with the test's title the counts fit zero-based pages:
        // 12 per page for (5, 1) leaves 8 on page 1, 8 per page for (5, -1) leaves 4 on page 2,
        // and 14 per page for the 2147483646 kind leaves 6 on page 1.
        assertEquals(8, db.queryVodMovies(5, 1, 1).size());
        assertEquals(4, db.queryVodMovies(5, -1, 2).size());
        assertEquals(6, db.queryVodMovies(2147483646, -1, 1).size());
    }

    @Test
    public void updatingAKindCopiesItsPagingAndNameOnly() {
        db.dataDb.daoSession.getVODKindDao().insert(new VODKind(null, 3, 4, "old", 0, 0, 0, 0, 5, 0, 6));
        // The update is matched to the stored kind by its two ids, 3 and 4.
        db.updateVodKind(new VODKind(null, 3, 4, "new", 1, 2, 3, 7, 9, 8, 10));

        VODKind stored = db.findVodKind(3, 4);
        assertEquals("new", stored.getName());
        assertEquals(1, stored.getUiPageIndex());
        assertEquals(2, stored.getUiPageTotalNum());
        assertEquals(3, stored.getCachePageIndex());
        assertEquals(7, stored.getCachePageTotalNum());
        assertEquals(8, stored.getTotalMovieNum());
        // The stored cachePageMod of 5 and hotNum of 6 survive, even though the update carried 9
        // and 10.
        assertEquals(5, stored.getCachePageMod());
        assertEquals(6, stored.getHotNum());
    }

    @Test
    public void notifyChangedDropsCachedVoiceMovies() {
        VoiceVodMovie movie = new VoiceVodMovie();
        movie.queryKey = "q";
        movie.title = "before";
        db.dataDb.daoSession.getVoiceVodMovieDao().insert(movie);
        // This raw SQL bypasses the DAO, so the session's cached entity still holds the old title
        // until notifyChanged drops it.
        db.dataDb.daoSession.getDatabase().execSQL("UPDATE VOICE_VOD_MOVIE SET TITLE = ?", new Object[]{"after"});

        assertEquals("before", db.dataDb.daoSession.getVoiceVodMovieDao().load(movie.id).title);
        db.notifyChanged();
        assertEquals("after", db.dataDb.daoSession.getVoiceVodMovieDao().load(movie.id).title);
    }

    @Test
    public void savingAnEmptyListKeepsTheStoredRows() {
        List<Movie_list> movies = new ArrayList<>();
        movies.add(listed(1, 1, "动作", "国语"));
        movies.add(listed(2, 1, "爱情", "国语"));
        db.saveMovieLists(movies);

        // An empty list adds nothing and deletes nothing, so both earlier rows remain.
        db.saveMovieLists(new ArrayList<>());

        assertEquals(2, db.queryMovieListPage(1, context.getString(R.string.all), 1, context).size());
    }
}
