/*
 * Opens a greenDAO DaoMaster on a new database before each test and closes it after. Each column
 * test builds an entity with a distinct value in every field, then roundTrip inserts it, clears
 * the DAO's cache, loads it by key, and compares every non-static field, including inherited ones,
 * by reflection. The other tests cover a JSON-converted column, an unset list column, refresh
 * splitting a description, unique indexes and insert-or-replace.
 */
package com.vellanex.data.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;
import com.models.vod.datas.Area_all;
import com.models.vod.datas.Class_all;
import com.models.vod.datas.LocalMovie;
import com.models.vod.datas.Movie_list;
import com.models.vod.datas.Primary_label;
import com.models.vod.datas.Search_list;
import com.models.vod.datas.Type_extend;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;
import com.prinolix.db.datas.VoiceVodMovie;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.greendao.AbstractDao;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import entity.EpisodeList;

/**
 * Every DAO of the data databases writes each column and reads it back into the same field, on a
 * real database made by DaoMaster.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {
    /**
     * Rebuilt in open() for every test. The session hands out the DAOs.
     */
    private DaoMaster master;
    private DaoSession session;

    @Before
    public void open() {
        // A null name makes SQLiteOpenHelper open an in-memory database, so no rows carry over
        // between tests. The second null is the cursor factory.
        master = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null, null)
                .getWritableDatabase());
        session = master.newSession();
    }

    @After
    public void close() {
        // Closing the in-memory database discards its contents.
        master.getDatabase().close();
    }

    /** Inserts the entity, forgets the cached copy and compares a freshly read one field by field. */
    private static <T> void roundTrip(AbstractDao<T, Long> dao, T entity) throws Exception {
        // insert returns the row key. It is generated when the entity's id is null and is the
        // given value when the id is set, as with LocalMovie's 42.
        long key = dao.insert(entity);
        // Without detachAll, load could return the same cached object, and every field would
        // trivially equal itself.
        dao.detachAll();
        T read = dao.load(key);
        assertNotNull(read);
        // Walks from the entity's class up to Object, so fields declared in superclasses are
        // checked as well.
        for (Class<?> c = entity.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static fields and the fields named descArray and noCache are not compared.
                if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("descArray") || f.getName().equals("noCache")) {
                    continue;
                }
                f.setAccessible(true);
                // The message names the class and field, so a failure points at one column. Lists
                // are compared with equals, that is, by their contents.
                assertEquals(c.getSimpleName() + "." + f.getName(), f.get(entity), f.get(read));
            }
        }
    }

    /**
     * Returns a mutable ArrayList, the type the entity constructors take.
     */
    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void goVodMovieColumns() throws Exception {
        // A null id lets the DAO assign the key. The distinct values mean two swapped columns
        // would show as a mismatch.
        roundTrip(session.getGoVODMovieDao(), new GoVODMovie(null, 1, 2, 3, 4, "title", "img", "uuid", "2001",
                "content", "director", "actor", true, false, "big", "desc", 77L));
    }

    @Test
    public void goSearchMovieColumns() throws Exception {
        roundTrip(session.getGoSearchMovieDao(), new GoSearchMovie(null, 5, 6, 7, 8, "t", "i", "u", "1999", "c",
                "d", "a", false, true, "b", "ds", 9L));
    }

    @Test
    public void goVodKindColumns() throws Exception {
        roundTrip(session.getGoVODKindDao(), new GoVODKind(null, 1, 2, "name", 3, 4, 5, 6, 7, 8));
    }

    @Test
    public void goVodMovieUrlColumns() throws Exception {
        roundTrip(session.getGoVODMovieUrlDao(), new GoVODMovieUrl(null, "http://u", 1, 2, 3, 4, 5, 6));
    }

    @Test
    public void episodeListColumnsWithPageTitles() throws Exception {
        // The list of two page titles must be read back as an equal list.
        roundTrip(session.getGoVODMovieDetailDao(), new EpisodeList(null, "t", "area", "lang", "2020", "90",
                "dir", "act", "content", "img", 2, list("ep 1", "ep 2")));
    }

    @Test
    public void localMovieKeyedByVodId() throws Exception {
        // The key is supplied, with the vod id 42 as the primary key.
        roundTrip(session.getLocalMovieDao(), new LocalMovie(42L, 1, 2, true, false, "http://p", "n", "pic", 3L));
    }

    @Test
    public void vodMovieColumns() throws Exception {
        roundTrip(session.getVODMovieDao(), new VODMovie(null, 1, 2, 3, 4, "t", "img", "[subs]", true, true, 5L));
    }

    @Test
    public void vodMovieUrlColumns() throws Exception {
        roundTrip(session.getVODMovieUrlDao(), new VODMovieUrl(null, "http://u", 1, 2, 3, 4, 5, 6));
    }

    @Test
    public void vodKindColumns() throws Exception {
        roundTrip(session.getVODKindDao(), new VODKind(null, 1, 2, "n", 3, 4, 5, 6, 7, 8, 9));
    }

    @Test
    public void movieListColumnsWithRelatedIds() throws Exception {
        // The key 10 is supplied, and the related ids list has two entries.
        roundTrip(session.getMovie_listDao(), new Movie_list(10L, 1, 2, "n", 3, "c", "l", "a", "p", "pt", "act",
                "dir", 4, 5, "r", "y", "v", "s", "8.5", 6, list("11", "12"), 7));
    }

    @Test
    public void searchListColumnsWithTextSerial() throws Exception {
        // The serial "05" must keep its leading zero, so the column holds text.
        roundTrip(session.getSearch_listDao(), new Search_list(11L, 1, 2, "n", 3, "c", "l", "a", "p", "pt", "act",
                "dir", 4, "05", "r", "y", "v", "s", "7", 6, list("13")));
    }

    @Test
    public void primaryLabelKeepsItsFiltersAsJson() {
        Type_extend extend = new Type_extend();
        // Non-ASCII text in the filters must survive the JSON column.
        extend.setClass_all(Collections.singletonList(new Class_all("动作", "Action", "Aksi")));
        extend.setArea_all(Collections.singletonList(new Area_all("香港", "Hong Kong", "Hong Kong")));
        Primary_labelDao dao = session.getPrimary_labelDao();
        dao.insert(new Primary_label(20L, 3L, 1L, "电影", extend));
        dao.detachAll();

        // Loaded by the key 20 given at insert.
        Primary_label read = dao.load(20L);
        assertEquals(3L, read.getType_sort());
        assertEquals("电影", read.getTypeName());
        // The nested filters are rebuilt from JSON, down to the fields of the list entries.
        assertEquals("Action", read.getType_extend().getClass_all().get(0).getEn());
        assertEquals("香港", read.getType_extend().getArea_all().get(0).getZh());
    }

    @Test
    public void voiceVodMovieColumnsAndRemarks() throws Exception {
        // The remarks list holds two items, "HD" and "12".
        roundTrip(session.getVoiceVodMovieDao(), new VoiceVodMovie(null, 1, 2, 3, 4, 5, "{\"k\":1}", "6", "t", "st",
                "img", "pck", "y", "c", "d", "a", "de", "ex", "code", "bg", "hf", "9", "cls", "lang", "area", "4K",
                list("HD", "12"), 8L));
    }

    @Test
    public void voiceVodMovieWithoutRemarksReadsNoList() {
        VoiceVodMovieDao dao = session.getVoiceVodMovieDao();
        VoiceVodMovie movie = new VoiceVodMovie();
        // Only queryKey is set, and every other field keeps its default.
        movie.queryKey = "q";
        dao.insert(movie);
        dao.detachAll();

        // With no remarks set, the loaded list is null rather than empty.
        assertNull(dao.load(movie.id).reMarks);
    }

    @Test
    public void refreshingAVoiceMovieSplitsItsDescription() {
        VoiceVodMovieDao dao = session.getVoiceVodMovieDao();
        VoiceVodMovie movie = new VoiceVodMovie();
        movie.queryKey = "q";
        // "HD/12/" must split into exactly two parts, {"HD", "12"}, with no empty part after the
        // trailing slash.
        movie.desc = "HD/12/";
        dao.insert(movie);

        // refresh reloads the row into the same object, which fills descArray.
        dao.refresh(movie);
        assertArrayEquals(new String[]{"HD", "12"}, movie.descArray);
    }

    @Test
    public void aVoiceMovieIsStoredOncePerQueryKey() {
        VoiceVodMovieDao dao = session.getVoiceVodMovieDao();
        VoiceVodMovie movie = new VoiceVodMovie();
        movie.queryKey = "q";
        movie.vodId = 7;
        dao.insert(movie);
        VoiceVodMovie same = new VoiceVodMovie();
        same.queryKey = "q";
        same.vodId = 7;
        try {
            // A second row with the same queryKey and vodId is rejected, and the failure surfaces
            // as a RuntimeException.
            dao.insert(same);
            fail("a second row for the same query key and vod id was stored");
        } catch (RuntimeException expected) {
        }
        // Changing only the query key lets the same vodId be stored again, which gives two rows.
        same.queryKey = "other";
        dao.insert(same);
        assertEquals(2, dao.count());
    }

    @Test
    public void catalogMoviesAreUniqueByUuidButMayLackOne() {
        GoVODMovieDao dao = session.getGoVODMovieDao();
        // Two movies without a uuid are both stored, because a SQLite unique index allows several
        // NULLs.
        dao.insert(new GoVODMovie(null, 1, 1, 1, 0, "a", null, null, null, null, null, null, false, false, null, null, 0));
        dao.insert(new GoVODMovie(null, 2, 1, 1, 0, "b", null, null, null, null, null, null, false, false, null, null, 0));
        dao.insert(new GoVODMovie(null, 3, 1, 1, 0, "c", null, "u1", null, null, null, null, false, false, null, null, 0));
        try {
            // A second movie with uuid "u1" is rejected, so the count stays at 3.
            dao.insert(new GoVODMovie(null, 4, 1, 1, 0, "d", null, "u1", null, null, null, null, false, false, null, null, 0));
            fail("a second movie with the same uuid was stored");
        } catch (RuntimeException expected) {
        }
        assertEquals(3, dao.count());
    }

    @Test
    public void savingAListPageAgainReplacesItsRows() {
        Movie_listDao dao = session.getMovie_listDao();
        Movie_list first = new Movie_list();
        first.setVod_id(5L);
        first.setName("old");
        // Both rows share the key vod_id 5, so the second call replaces the first instead of
        // adding a row.
        dao.insertOrReplaceInTx(Collections.singletonList(first));
        Movie_list again = new Movie_list();
        again.setVod_id(5L);
        again.setName("new");
        dao.insertOrReplaceInTx(Collections.singletonList(again));
        dao.detachAll();

        assertEquals(1, dao.count());
        // Read after detachAll, so the name comes from the database, not from the cache.
        assertEquals("new", dao.load(5L).getName());
    }
}
