/*
 * Exercises LogDatabase's queue table directly: insert states, eviction once the table holds 500
 * rows, reading long bodies, rescheduling of stuck sends, the next due time, and the size limit.
 * The count and set helpers run raw SQL on the logs table to set up and inspect row states. A new
 * helper is opened before each test and closed after it.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogDatabaseTest {
    private LogDatabase logs;

    @Before
    public void open() {
        logs = new LogDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        logs.close();
    }

    private long count(String where) {
        try (Cursor c = logs.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM logs WHERE " + where, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private void set(String sql) {
        logs.getWritableDatabase().execSQL(sql);
    }

    @Test
    public void pendingRecordsWaitForTheProbeOthersAreDueAtOnce() {
        // A probe record (last flag true) is stored with state 1; a plain one gets state 0,
        // next_at equal to the given 2000 and bytes equal to the UTF-8 length of "send me", 7.
        assertTrue(logs.insert(new LogRecord("probe me", "a", "u", true), 1000L));
        assertTrue(logs.insert(new LogRecord("send me", "a", "u", false), 2000L));

        assertEquals(1, count("state=1 AND CAST(body AS TEXT)='probe me'"));
        assertEquals(1, count("state=0 AND next_at=2000 AND bytes=7"));
    }

    @Test
    public void oldestRowsGoFirstButRowsBeingSentStay() {
        // Fills 500 rows with ids 1–500 and marks id 1 as state 2, being sent.
        for (int i = 0; i < 500; i++) {
            logs.insert(new LogRecord("r" + i, "a", "u", false), i);
        }
        set("UPDATE logs SET state=2 WHERE id=1");

        // One more insert keeps the count at 500: id 2, the oldest row not being sent, is removed,
        // while id 1 stays.
        assertTrue(logs.insert(new LogRecord("newest", "a", "u", false), 600L));

        assertEquals(500, count("1=1"));
        assertEquals(1, count("id=1"));
        assertEquals(0, count("id=2"));
        assertEquals(1, count("CAST(body AS TEXT)='newest'"));
    }

    @Test
    public void bodiesLongerThanOneSliceAreReadWhole() {
        // The body is 2 × 65536 + 5 chars ending in 'y', so a whole read must join three slices,
        // and the final char shows whether the tail was cut off.
        char[] chars = new char[2 * 65536 + 5];
        Arrays.fill(chars, 'x');
        chars[chars.length - 1] = 'y';
        String body = new String(chars);
        logs.insert(new LogRecord(body, "a", "u", false), 0L);

        SQLiteDatabase db = logs.getReadableDatabase();
        assertEquals(body, logs.readBody(db, 1L));
    }

    @Test
    public void stuckSendsAreRescheduledAndExhaustedOnesDropped() {
        for (int i = 0; i < 3; i++) {
            logs.insert(new LogRecord("r" + i, "a", "u", false), 0L);
        }
        set("UPDATE logs SET state=2, attempts=2 WHERE id=1");
        set("UPDATE logs SET state=2, attempts=4 WHERE id=2");
        set("UPDATE logs SET state=0, attempts=3 WHERE id=3");

        // Id 1 was sending with 2 attempts and goes back to waiting, due at 100 000 + 30 000; id 2
        // with 4 attempts is deleted; id 3, already waiting with 3 attempts, keeps next_at 0.
        logs.markRetryDue(100_000L);

        assertEquals(1, count("id=1 AND state=0 AND next_at=" + (100_000L + 30_000L)));
        assertEquals(0, count("id=2"));
        assertEquals(1, count("id=3 AND state=0 AND next_at=0"));
    }

    @Test
    public void onlyWaitingRowsWithAttemptsLeftHaveADueTime() {
        // An empty table has no due time; below, the probe at 10 is in state 1 and id 2 at 20 is
        // spent with 4 attempts, so only the row due at 30 counts.
        assertNull(logs.nextDueTime());
        logs.insert(new LogRecord("probe", "a", "u", true), 10L);
        logs.insert(new LogRecord("spent", "a", "u", false), 20L);
        logs.insert(new LogRecord("due", "a", "u", false), 30L);
        set("UPDATE logs SET attempts=4 WHERE id=2");

        assertEquals(Long.valueOf(30L), logs.nextDueTime());
    }

    @Test
    public void oversizedBodyIsRefused() {
        logs.insert(new LogRecord("keep", "a", "u", false), 0L);
        // 'z' is one byte in UTF-8, so the body is one byte over maxBytes; the insert returns
        // false and the existing row remains alone.
        char[] chars = new char[(int) logs.maxBytes + 1];
        Arrays.fill(chars, 'z');

        assertFalse(logs.insert(new LogRecord(new String(chars), "a", "u", false), 0L));
        assertEquals(1, count("1=1"));
    }
}
