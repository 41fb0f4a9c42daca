/*
 * Plain JUnit checks of LogRecord's static helpers and constructor: the retry decision, timeout
 * detection, fixed UTC+8 time formatting, trailing newline handling, normalising of ids, and a
 * JSON parse that refuses trailing content.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import org.junit.Test;

public class LogRecordTest {

    @Test
    public void retryWhenNoResponseOnTimeoutOrEmptyBody() {
        // Per these cases: code -1 with no exception retries, code 200 with a zero third argument
        // retries, and a 500 retries only when the IOException's cause is a
        // SocketTimeoutException, not for a plain "reset".
        assertTrue(LogRecord.shouldRetry(-1, null, 10));
        assertTrue(LogRecord.shouldRetry(200, null, 0));
        assertTrue(LogRecord.shouldRetry(500, new IOException(new SocketTimeoutException()), 10));
        assertFalse(LogRecord.shouldRetry(500, new IOException("reset"), 10));
    }

    @Test
    public void interruptedIoCountsAsTimeoutOnlyWithTimeoutMessage() {
        assertTrue(LogRecord.isTimeout(new InterruptedIOException("TIMEOUT")));
        assertFalse(LogRecord.isTimeout(new InterruptedIOException("canceled")));
    }

    @Test
    public void timesAreWrittenInUtcPlusEight() {
        // Epoch 0 comes out as 08:00, showing the fixed +8 hour offset.
        assertEquals("1970-01-01 08:00:00", LogRecord.formatTime(0L));
    }

    @Test
    public void trailingLineBreaksBecomeExactlyTwoNewlines() {
        // All trailing "\r\n" pairs are stripped and exactly "\n\n" appended, so empty input
        // yields just "\n\n".
        assertEquals("a\n\n", LogRecord.trimTrailingNewlines("a\r\n\r\n"));
        assertEquals("\n\n", LogRecord.trimTrailingNewlines(""));
    }

    @Test
    public void blankIdsBecomeZerosAndOthersAreTrimmed() {
        // An all-blank app id becomes "00000", while a user id with spaces around it is only
        // trimmed.
        LogRecord record = new LogRecord("body", "  ", " u7 ", false);
        assertEquals("00000", record.appId);
        assertEquals("u7", record.userId);
    }

    @Test
    public void trailingJsonContentIsRejected() throws IOException {
        // A second value "{}" after a complete object makes the parse throw IOException instead of
        // being ignored.
        assertEquals(1, LogRecord.parseJson("{\"a\":1}").get("a").getAsInt());
        try {
            LogRecord.parseJson("{\"a\":1} {}");
            fail("trailing content accepted");
        } catch (IOException expected) {
        }
    }
}
