/*
 * Holds one failure log ready for storage, along with helpers that build and judge it: message
 * text, retry and timeout tests, strict JSON parsing and id normalization.
 */
package app.logging;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class LogRecord {
    public static final Gson gson = new Gson();

    public final String body;
    public final String appId;
    public final String userId;
    /**
     * LogDatabase.insert stores the row as state 1 when this is true and as state 0 otherwise.
     */
    public final boolean pending;

    public LogRecord(String body, String appId, String userId, boolean pending) {
        this.body = body;
        this.appId = normalizeId(appId);
        this.userId = normalizeId(userId);
        this.pending = pending;
    }

    public static String formatMessage(
            long now,
            String packageName,
            String versionCode,
            String ipAddr,
            String addStr,
            String url,
            String method,
            int status,
            String error,
            String raw,
            String response) {
        // Null package, version, ip, address, error and raw become empty, but a null url, method
        // or response prints as "null" through string concatenation.
        return "time: " + formatTime(now)
                + "\napp: " + (packageName == null ? "" : packageName)
                + "\nversion: " + (versionCode == null ? "" : versionCode)
                + "\nlog: ipaddr=" + (ipAddr == null ? "" : ipAddr)
                + " " + (addStr == null ? "" : addStr)
                + "\nhost=" + url
                + "\nmethod=" + method
                + "\ncode:" + status
                + "\nerr:" + (error == null ? "" : error)
                + "\njsonStr=" + (raw == null ? "" : raw)
                + "\nvalStr=" + response;
    }

    /**
     * No response (-1), a timeout anywhere in the cause chain, or an empty body counts as
     * retryable; a 500 with a body and a plain I/O error does not.
     */
    public static boolean shouldRetry(int statusCode, Throwable error, long responseLength) {
        return statusCode < 100 || isTimeout(error) || responseLength == 0;
    }

    public static boolean isTimeout(Throwable error) {
        for (Throwable current = error; current != null; current = current.getCause()) {
            if (current instanceof SocketTimeoutException) return true;
            if (current instanceof InterruptedIOException && "timeout".equalsIgnoreCase(current.getMessage()))
                return true;
            // Without this check, a throwable that is its own cause would loop forever.
            if (current.getCause() == current) break;
        }
        return false;
    }

    public static JsonObject parseJson(String text) throws IOException {
        try (JsonReader reader = new JsonReader(new StringReader(text))) {
            // Strict mode rejects comments and unquoted text. A non-object root makes
            // getAsJsonObject throw, and anything after the value, as in {} {}, raises the
            // IOException below.
            reader.setLenient(false);
            JsonObject object = gson.getAdapter(JsonElement.class).read(reader).getAsJsonObject();
            if (reader.peek() != JsonToken.END_DOCUMENT)
                throw new IOException("Trailing JSON content");
            return object;
        }
    }

    public static String formatTime(long now) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; times
        // are always shown at UTC+8.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date(now));
    }

    /**
     * Strips all trailing CR and LF characters and appends exactly two LF. Text ending in CR LF LF
     * therefore ends in just two LF, and an empty value becomes two LF.
     */
    public static String trimTrailingNewlines(String value) {
        int end = value.length();
        while (end > 0) {
            char c = value.charAt(end - 1);
            if (c != '\n' && c != '\r') break;
            end--;
        }
        return value.substring(0, end) + "\n\n";
    }

    /**
     * Trims ids and replaces null or blank ones with a fixed placeholder, so the NOT NULL id
     * columns always receive a value.
     */
    public static String normalizeId(String value) {
        return value == null || value.trim().isEmpty() ? "00000" : value.trim();
    }
}
