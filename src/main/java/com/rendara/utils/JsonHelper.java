package com.rendara.utils;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;

/**
 * Null-safe reads of Gson trees: a missing object, a missing key, a JSON null or a value of
 * another kind gives null for objects and arrays, "" for strings and 0 for numbers.
 */
public class JsonHelper {

    /** The JSON object in str, or null when str holds none. */
    public static JsonObject getAsObject(String str) {
        if (TextUtils.isEmpty(str)) return null;
        try {
            JsonElement e = JsonParser.parseString(str);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The JSON object read from reader, or null; the reader is closed. */
    public static JsonObject getAsObject(Reader reader) {
        if (reader == null) return null;
        try {
            JsonElement e = JsonParser.parseReader(reader);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static JsonObject getAsObject(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static JsonArray getAsArray(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    public static String getAsString(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** An int value, also when the server sends it as text ("12"). */
    public static int getAsInt(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        if (e == null || !e.isJsonPrimitive()) return 0;
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            try {
                return (int) Double.parseDouble(e.getAsString().trim());
            } catch (NumberFormatException ex2) {
                return 0;
            }
        }
    }

    private static JsonElement get(JsonObject obj, String key) {
        if (obj == null || key == null) return null;
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }
}
