/*
 * Drives LogDispatcher over a real LogDatabase and LogUploader whose sends all fail. The tests
 * check the ten-second retry schedule, deletion of a log on its fourth failure, and the probe step
 * that appends a network probe and requeues the row. The row helper reads one row by id as state,
 * attempts, next_at, bytes and body text, and the caller must close the cursor.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The build's test settings point the uploads at a port of this machine where nothing listens,
 * and the probe at this machine, so every send here fails.
 */
@RunWith(RobolectricTestRunner.class)
public class LogDispatcherTest {
    private LogDatabase logs;
    private LogDispatcher dispatcher;

    @Before
    public void open() {
        logs = new LogDatabase(RuntimeEnvironment.getApplication());
        dispatcher = new LogDispatcher(logs, new LogUploader());
    }

    @After
    public void close() {
        logs.close();
    }

    private Cursor row(long id) {
        Cursor c = logs.getReadableDatabase().rawQuery(
                "SELECT state,attempts,next_at,bytes,CAST(body AS TEXT) FROM logs WHERE id=?", LogDatabase.args(id));
        return c;
    }

    @Test
    public void failedSendIsRetriedAfterTenSeconds() {
        logs.insert(new LogRecord("payload", "a", "u", false), 0L);
        // The time is taken before the send, so the retry time can be bounded between before + 10
        // s and now + 10 s, however long the failed send took.
        long before = System.currentTimeMillis();

        // Returns true because a due row was claimed; after the failure, the row is waiting again
        // with one attempt counted.
        assertTrue(dispatcher.retryFailedLog());

        try (Cursor c = row(1)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
            assertEquals(1, c.getInt(1));
            assertTrue(c.getLong(2) >= before + 10_000L);
            assertTrue(c.getLong(2) <= System.currentTimeMillis() + 10_000L);
        }
        // not due yet, so nothing is claimed
        assertFalse(dispatcher.retryFailedLog());
    }

    @Test
    public void fourthFailedSendDropsTheLog() {
        logs.insert(new LogRecord("payload", "a", "u", false), 0L);
        // Three attempts are already counted, so this failure is the fourth; the row is deleted,
        // yet the call still reports that it claimed one.
        logs.getWritableDatabase().execSQL("UPDATE logs SET attempts=3");

        assertTrue(dispatcher.retryFailedLog());

        try (Cursor c = row(1)) {
            assertFalse(c.moveToFirst());
        }
    }

    @Test
    public void probedLogIsRequeuedWithTheProbeAppended() {
        // A probe row starts in state 1; uploadPendingProbe appends the probe report, sets the row
        // back to state 0 and stores the new UTF-8 byte length of the body, and a second call
        // finds no probe row and returns false.
        logs.insert(new LogRecord("first", "a", "u", true), 0L);

        assertTrue(dispatcher.uploadPendingProbe());

        try (Cursor c = row(1)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
            String body = c.getString(4);
            assertTrue(body.startsWith("first\n\nnetwork_probe:\ncommand: HEAD https://127.0.0.1\n"));
            assertTrue(body.contains("elapsed_ms: "));
            assertEquals(body.getBytes(java.nio.charset.StandardCharsets.UTF_8).length, c.getLong(3));
        }
        assertFalse(dispatcher.uploadPendingProbe());
    }
}
