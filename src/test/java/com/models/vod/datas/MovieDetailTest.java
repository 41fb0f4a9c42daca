/*
 * Checks MovieDetail three ways. Its subtitle, play-url and page-title lists must survive an
 * insert and a fresh load through the DAO. getSubtitles must pick an entry by episode order, then
 * list position, then the English list. toString must count zero urls for a blank detail. Every
 * detail except the blank one comes from the detail helper, which varies only the two subtitle
 * lists.
 */
package com.models.vod.datas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellanex.data.db.DaoMaster;
import com.vellanex.data.db.DaoSession;
import com.vellanex.data.db.MovieDetailDao;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import json.JsonUtils;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {

    /**
     * Builds a detail with id 9 and fixed field values, parsing the Chinese and English subtitle
     * lists from the given JSON; the play-url list holds one episode and the page titles hold two
     * ranges.
     */
    private static MovieDetail detail(String subs, String subsEn) {
        return new MovieDetail(9L, 1, 2, "app", "sub", 1, "动作", "pic", "thumb", "actor", "director", "HD", "2020",
                3, "2", "香港", "粤语", "2020", "4K", "ok", "90", "8.0", 100,
                JsonUtils.fromJson(subs, Subtitles.class), JsonUtils.fromJson(subsEn, Subtitles.class),
                new ArrayList<>(), "name", "content",
                JsonUtils.fromJson("[{\"title\":\"第1集\",\"play_url\":\"http://v/1\"}]", Play_url.class),
                new ArrayList<>(Arrays.asList("1-10", "11-20")));
    }

    @Test
    public void aDetailKeepsItsListsThroughTheDatabase() {
        // A null name and null factory go to the open helper; the session and DAO come from the
        // writable database it opens, which the test closes at its end.
        DaoMaster master = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null, null)
                .getWritableDatabase());
        DaoSession session = master.newSession();
        MovieDetailDao dao = session.getMovieDetailDao();
        // Only the Chinese subtitle list is given here; the English one is passed as null.
        dao.insert(detail("[{\"setOrder\":\"1\",\"play_subtitle\":\"a.srt\"}]", null));
        // Detaching empties the session's identity scope, so the load below reads the row back
        // from the database instead of returning the inserted object; without it the list asserts
        // would not test the stored columns.
        dao.detachAll();

        MovieDetail read = dao.load(9L);
        assertEquals("a.srt", read.getSubtitles().get(0).getPlay_subtitle());
        assertEquals("http://v/1", read.getPlay_url().get(0).getPlay_url());
        assertEquals(Arrays.asList("1-10", "11-20"), read.getPageTitles());
        assertEquals("8.0", read.getVod_score());
        master.getDatabase().close();
    }

    @Test
    public void aSubtitleIsPickedByEpisodeOrderThenPositionThenFromEnglish() {
        MovieDetail movie = detail("[{\"setOrder\":\"2\",\"play_subtitle\":\"second\"},"
                + "{\"setOrder\":\"x\",\"play_subtitle\":\"other\"}]", "[{\"setOrder\":\"1\",\"play_subtitle\":\"en\"}]");

        // episode 2 by its order, although position 1 holds another entry
        assertEquals("second", movie.getSubtitles("zh", 1));
        // no entry for episode 1: position 0
        assertEquals("second", movie.getSubtitles("zh", 0));
        // past the end of the list: the first entry
        assertEquals("en", movie.getSubtitles("en", 5));
        // the Malay list is empty: English instead
        assertEquals("en", movie.getSubtitles("ms", 0));
    }

    @Test
    public void aDetailWithoutPlayUrlsCountsNoneWhenPrinted() {
        // Only the id is set, so the play-url list is never given, and the assertion expects
        // toString to count zero urls for it.
        MovieDetail movie = new MovieDetail();
        movie.setVod_id(9L);

        assertTrue(movie.toString().contains(",urlNum=0}"));
    }
}
