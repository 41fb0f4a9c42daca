/*
 * Checks that JsonHelper's getters return empty values instead of throwing: a null, missing or
 * wrong-kind value gives "" for strings, null for arrays and objects, and 0 for ints. A numeric
 * string is parsed as an int, and text that is not a JSON object parses to null, from a String or
 * from a Reader.
 */
package com.rendara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.StringReader;

public class JsonHelperTest {

    @Test
    public void missingOrOtherKindsOfValuesGiveEmptyValues() {
        JsonObject obj = JsonHelper.getAsObject("{\"name\":null,\"list\":{},\"n\":\"12\",\"bad\":\"x\"}");

        assertEquals("", JsonHelper.getAsString(obj, "name"));
        assertEquals("", JsonHelper.getAsString(obj, "absent"));
        assertNull(JsonHelper.getAsArray(obj, "list"));
        // Passing a null object to getAsObject returns null rather than throwing.
        assertNull(JsonHelper.getAsObject(JsonHelper.getAsObject(obj, "absent"), "data"));
        // The string "12" is read as the int 12, while "x" above gives 0.
        assertEquals(12, JsonHelper.getAsInt(obj, "n"));
        assertEquals(0, JsonHelper.getAsInt(obj, "bad"));
    }

    @Test
    public void textThatIsNoJsonObjectGivesNull() {
        assertNull(JsonHelper.getAsObject("[1,2]"));
        assertNull(JsonHelper.getAsObject("<html>"));
        assertEquals(1, JsonHelper.getAsObject(new StringReader("{\"a\":1}")).get("a").getAsInt());
    }
}
