/*
 * Checks that hasLogs accepts a reply only when its logs array holds an entry whose id is a
 * non-blank string; numeric or blank ids, an empty or missing array, a non-object item and
 * non-JSON text all count as not accepted.
 */
package app.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LogUploaderTest {

    @Test
    public void acceptedOnlyWithANonBlankStringId() {
        assertTrue(LogUploader.hasLogs("{\"logs\":[{\"id\":\" \"},{\"id\":\"k1\"}]}"));
        assertFalse(LogUploader.hasLogs("{\"logs\":[{\"id\":\" \"},{\"id\":7}]}"));
        assertFalse(LogUploader.hasLogs("{\"logs\":[]}"));
    }

    @Test
    public void malformedRepliesCountAsNotAccepted() {
        assertFalse(LogUploader.hasLogs("not json"));
        assertFalse(LogUploader.hasLogs("{\"logs\":[1,{\"id\":\"k1\"}]}"));
        assertFalse(LogUploader.hasLogs("{\"other\":[]}"));
    }
}
