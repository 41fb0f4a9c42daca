/*
 * Checks PlaybackLoader's static helpers without a network: buildDates, parseEpgs, which filters a
 * guide against a time given in milliseconds, and parseChals. The JSON here uses single quotes and
 * unquoted keys, so the parsers must read lenient JSON.
 */
package loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;

import com.vallarex.playback.Chal;
import com.vallarex.playback.ChalDate;
import com.vallarex.playback.EpgObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** The rules of the catch-up data: the playable days and what of a guide can be played back. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackLoaderTest {

    @Test
    public void theSevenDaysRunBackFromTodayAcrossTheMonth() {
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        // Clearing zeroes the unset fields and UTC avoids daylight-saving shifts, so the dates
        // depend only on the fields set here.
        today.clear();
        today.set(2024, Calendar.MARCH, 3, 10, 0); // a Sunday
        SparseArray<ChalDate> dates = PlaybackLoader.buildDates(today);

        // Index 0 is the given day and each next index a day earlier, crossing 1 March into the
        // 2024 leap day.
        assertEquals(7, dates.size());
        assertEquals("2024-03-03", dates.get(0).getDate());
        assertEquals(Calendar.SUNDAY, dates.get(0).getWeekId());
        assertEquals("2024-03-01", dates.get(2).getDate());
        assertEquals("2024-02-29", dates.get(3).getDate());
        assertEquals(Calendar.THURSDAY, dates.get(3).getWeekId());
        assertEquals("2024-02-26", dates.get(6).getDate());
        assertEquals(Calendar.MONDAY, dates.get(6).getWeekId());
    }

    @Test
    public void onlyCompleteProgrammesThatHaveBegunArePlayable() {
        // In seconds this is 1700010000: News has ended, Later has not begun, and Film, ending at
        // 1700010800, is still running. The entries without an end, with a non-numeric start or
        // ending before they start are dropped.
        long now = 1_700_010_000_000L;
        String json = "["
                + "{title:'News', playTimestamp:'1700000000', endTimestamp:'1700003600'},"
                + "{title:'No end', playTimestamp:'1700003600'},"
                + "{title:'Bad time', playTimestamp:'nine', endTimestamp:'1700007200'},"
                + "{title:'Backwards', playTimestamp:'1700007200', endTimestamp:'1700003600'},"
                + "{title:'Later', playTimestamp:'1700020000', endTimestamp:'1700023600'},"
                + "{title:'Film', playTimestamp:1700003600, endTimestamp:1700010800,"
                + " showPlayTime:'21:00', showEndTime:'23:00'}]";
        SparseArray<EpgObj> epgs = PlaybackLoader.parseEpgs(json, now);

        assertEquals(2, epgs.size());
        EpgObj news = epgs.get(0);
        assertEquals("News", news.getTitle());
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.US);
        // Missing show times are formatted as HH:mm in the default time zone from the seconds
        // times 1000; Film keeps the times it was sent.
        assertEquals(hm.format(1_700_000_000_000L), news.getShowPlayTime());
        assertEquals(hm.format(1_700_003_600_000L), news.getShowEndTime());
        // a programme still running can be played back up to its end
        EpgObj film = epgs.get(1);
        assertEquals("1700003600", film.getPlayTimestamp());
        assertEquals("21:00", film.getShowPlayTime());
        // A reply that is not JSON yields an empty array, not an error.
        assertEquals(0, PlaybackLoader.parseEpgs("<html>busy</html>", now).size());
    }

    @Test
    public void channelsWithoutStreamOrGuideAreLeftOut() {
        ArrayList<Chal> chals = PlaybackLoader.parseChals("["
                + "{id:'1', name:'One', url:'/back/one.m3u8', channelId:'c1'},"
                + "{id:2, name:'No url', channelId:'c2'},"
                + "{id:'3', name:'No guide', url:'/back/three.m3u8'}]");
        assertEquals(1, chals.size());
        assertEquals("c1", chals.get(0).getChannelId());
        // A reply that is not an array yields null here, unlike parseEpgs.
        assertNull(PlaybackLoader.parseChals("{\"error\":1}"));
    }
}
