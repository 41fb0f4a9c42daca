package homeutils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The home screen's shared HTTP client. Callers that need extra interceptors derive their own
 * client with client.newBuilder(), which keeps the connection pool and dispatcher shared.
 */
public final class HttpClients {
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private HttpClients() {
    }
}
