/*
 * Checks three networking pieces, using OkHttp clients whose last interceptor, Terminal, records
 * each request and then answers or times out by itself. HeadersInterceptor replaces its whole
 * header set on each addHeaders, and that set overrides headers the request already has.
 * DohFallbackInterceptor retries a socket timeout once, marks the retry with a DohRetryTag, and
 * lets a second timeout reach the caller. NetworkModule.fetchString sends the given headers and
 * returns the body on success, or null for a failed status.
 */
package com.example.MkcpPlayer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

/** Each client ends in an interceptor that answers itself, so no request leaves the process. */
public class InterceptorsTest {

    /**
     * Answers without calling chain.proceed, so it is added last and no interceptor after it would
     * run.
     */
    private static final class Terminal implements Interceptor {
        final List<Request> seen = new ArrayList<>();
        /**
         * Calls left to fail with SocketTimeoutException. Because of the post-decrement, a value
         * of 1 fails only the first call; the counter then goes negative with no effect.
         */
        int timeouts;
        /**
         * Status used for answers that are not timeouts; the fetchString test changes it to 404.
         */
        int code = 200;

        @Override
        public Response intercept(Chain chain) throws IOException {
            seen.add(chain.request());
            if (timeouts-- > 0) throw new SocketTimeoutException("timeout");
            return new Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(code)
                    .message("x")
                    .body(ResponseBody.create("body", null))
                    .build();
        }
    }

    private static Response call(OkHttpClient client) throws IOException {
        // Every request carries its own header B set to "own", so the tests can see whether an
        // interceptor overrides it.
        return client.newCall(new Request.Builder().url("http://localhost/p").header("B", "own").build()).execute();
    }

    @Test
    public void headerSetIsReplacedAndOverridesRequestHeaders() throws IOException {
        HeadersInterceptor headers = new HeadersInterceptor();
        Terminal terminal = new Terminal();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(headers).addInterceptor(terminal).build();
        Map<String, String> first = new HashMap<>();
        first.put("A", "1");
        first.put("B", "2");
        headers.addHeaders(first);
        // The second call replaces the first map instead of merging with it, so A disappears and B
        // becomes 3.
        headers.addHeaders(Collections.singletonMap("B", "3"));

        call(client).close();

        Request sent = terminal.seen.get(0);
        assertNull(sent.header("A"));
        // headers("B") holding only "3" shows "own" was replaced rather than joined by a second
        // value.
        assertEquals(Collections.singletonList("3"), sent.headers("B"));
    }

    @Test
    public void socketTimeoutIsRetriedOnceWithTheRetryTag() throws IOException {
        Terminal terminal = new Terminal();
        terminal.timeouts = 1;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new DohFallbackInterceptor(new AdaptiveDns())).addInterceptor(terminal).build();

        try (Response response = call(client)) {
            assertEquals(200, response.code());
        }
        assertEquals(2, terminal.seen.size());
        // The first attempt carries no tag; only the retry carries a DohRetryTag.
        assertNull(terminal.seen.get(0).tag(DohRetryTag.class));
        assertNotNull(terminal.seen.get(1).tag(DohRetryTag.class));
    }

    @Test
    public void timeoutOfTheRetryReachesTheCaller() throws IOException {
        Terminal terminal = new Terminal();
        terminal.timeouts = 5;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new DohFallbackInterceptor(new AdaptiveDns())).addInterceptor(terminal).build();

        try {
            call(client).close();
            fail("no timeout reached the caller");
        } catch (SocketTimeoutException expected) {
        }
        // Five timeouts are queued but only two requests are seen, so the retry's timeout is not
        // retried again.
        assertEquals(2, terminal.seen.size());
    }

    @Test
    public void fetchStringGivesNullForAFailedStatus() {
        Terminal terminal = new Terminal();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(terminal).build();
        // The client is passed in so fetchString goes through Terminal, and the map entry arrives
        // as request header K.
        assertEquals("body", NetworkModule.INSTANCE.fetchString("http://localhost/a",
                Collections.singletonMap("K", "v"), client));
        assertEquals("v", terminal.seen.get(0).header("K"));

        terminal.code = 404;
        // The 404 response still has the body "body", yet the result is null.
        assertNull(NetworkModule.INSTANCE.fetchString("http://localhost/a", Collections.emptyMap(), client));
    }
}
