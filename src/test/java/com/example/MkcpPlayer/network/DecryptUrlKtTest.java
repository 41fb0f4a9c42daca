/*
 * Checks two JSON helpers. optStringOrNull gives null for a missing key, a JSON null or a blank
 * string, and the string otherwise. optPositiveIntOrNull accepts a positive number or numeric
 * string, and gives null for zero, negatives, non-numeric text and booleans.
 */
package com.example.MkcpPlayer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecryptUrlKtTest {

    @Test
    public void absentNullAndBlankStringsAreNull() throws Exception {
        // "b" holds two spaces, so the test checks for blank strings and not only empty ones.
        JSONObject json = new JSONObject("{\"a\":null,\"b\":\"  \",\"c\":\"hy\"}");
        assertNull(DecryptUrlKt.optStringOrNull(json, "a"));
        assertNull(DecryptUrlKt.optStringOrNull(json, "b"));
        assertNull(DecryptUrlKt.optStringOrNull(json, "missing"));
        assertEquals("hy", DecryptUrlKt.optStringOrNull(json, "c"));
    }

    @Test
    public void onlyPositiveNumbersOrNumericStringsGiveAPort() throws Exception {
        // Both a quoted and an unquoted number are accepted, while true is not read as 1.
        JSONObject json = new JSONObject("{\"s\":\"443\",\"n\":8443,\"z\":0,\"neg\":-5,\"t\":\"x\",\"b\":true}");
        assertEquals(Integer.valueOf(443), DecryptUrlKt.optPositiveIntOrNull(json, "s"));
        assertEquals(Integer.valueOf(8443), DecryptUrlKt.optPositiveIntOrNull(json, "n"));
        assertNull(DecryptUrlKt.optPositiveIntOrNull(json, "z"));
        assertNull(DecryptUrlKt.optPositiveIntOrNull(json, "neg"));
        assertNull(DecryptUrlKt.optPositiveIntOrNull(json, "t"));
        assertNull(DecryptUrlKt.optPositiveIntOrNull(json, "b"));
    }
}
