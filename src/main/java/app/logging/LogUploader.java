/*
 * Sends a stored log as a plain-text POST with appid and userid headers. The log counts as
 * delivered only on a 200 reply whose JSON lists a log with a non-blank string id. Neither client
 * retries on connection failure or follows redirects, and a system property can move uploads to
 * another host.
 */
package app.logging;

import com.google.gson.JsonElement;
import com.rendara.data.PingHelper;

import java.io.IOException;
import java.net.URI;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class LogUploader implements LogDispatcher.Prober {
    /**
     * Setting (a system property) that points the log uploads at another machine, e.g. this one in
     * runs and tests ("http://127.0.0.1:PORT"), in place of the hosts the code names.
     */
    public static final String LOG_HOST_KEY = "skytv.log.host";

    public final OkHttpClient uploadClient;
    public final OkHttpClient probeClient;
    /**
     * The probe host comes from the PingHelper system property, with a default when it is unset.
     */
    public final String probeUrl = "https://" + System.getProperty(PingHelper.PING_HOST_KEY, "www.google.com");
    public final String uploadUrl = "https://data.collector.example/submit/text-log";

    public LogUploader() {
        OkHttpClient.Builder uploadBuilder = new OkHttpClient.Builder();
        // callTimeout bounds the whole call, from connecting to reading the reply, at 30 seconds.
        uploadBuilder.callTimeout(30L, TimeUnit.SECONDS);
        uploadBuilder.retryOnConnectionFailure(false);
        uploadBuilder.followRedirects(false);
        uploadClient = uploadBuilder.build();
        OkHttpClient.Builder probeBuilder = new OkHttpClient.Builder();
        probeBuilder.callTimeout(10L, TimeUnit.SECONDS);
        probeBuilder.retryOnConnectionFailure(false);
        probeBuilder.followRedirects(false);
        probeBuilder.followSslRedirects(false);
        probeClient = probeBuilder.build();
    }

    public boolean upload(LogRecord record, String body) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(pointed(uploadUrl));
        builder.header("appid", record.appId);
        builder.header("userid", record.userId);
        builder.post(RequestBody.create(
                MediaType.get("text/plain; charset=utf-8"),
                body));
        Request request = builder.build();
        // try-with-resources closes the response on every path; body().string() reads it fully
        // first.
        try (Response response = uploadClient.newCall(request).execute()) {
            return response.code() == 200
                    && response.body() != null
                    && hasLogs(response.body().string());
        }
    }

    /** url on the machine the setting {@link #LOG_HOST_KEY} names, when one is given. */
    public static String pointed(String url) {
        String host = System.getProperty(LOG_HOST_KEY);
        // Only the raw path of url is kept after the host, so any query or fragment is dropped; an
        // empty property counts as unset.
        return host == null || host.isEmpty() ? url : host + URI.create(url).getRawPath();
    }

    public static boolean hasLogs(String body) {
        try {
            // A missing logs array gives null and the loop throws, and a non-object entry throws
            // too; both are caught and give false. {"logs":[{"id":""},{"id":"7"}]} gives true at
            // the second entry.
            com.google.gson.JsonArray logs = LogRecord.parseJson(body).getAsJsonArray("logs");
            for (JsonElement element : logs) {
                JsonElement id = element.getAsJsonObject().get("id");
                if (id != null && id.isJsonPrimitive()
                        && id.getAsJsonPrimitive().isString()
                        && !id.getAsString().trim().isEmpty()) return true;
            }
            return false;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
