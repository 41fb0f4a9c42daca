/*
 * Runs an HTTP server on loopback for the live screen tests and records what the app asks of it.
 * Each POST body goes into posts and is answered with the fixed live list, whatever the body says.
 * Each GET URI goes into gets and is answered with the current guide text. start() must run before
 * the screen opens, because it builds the server and points the api host property at it before
 * HostUtil.init reads the hosts. close() stops the server and clears the property and the
 * singletons that start() reset.
 */
package com.renbevia.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.update.UpdateManager;

import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;
import com.sun.net.httpserver.HttpServer;

import helper.LiveHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The api host and data host of the live screen tests, on loopback. A POST (a protocol method)
 * gets the live list below; a GET (a channel's guide) gets {@link #guide}. start() also puts the
 * app in the state a successful login leaves: an account with a token, the update manager's login
 * running, the api host pointing here.
 */
public final class LiveTestServer implements AutoCloseable {
    /**
     * These three URLs are written into the live list and also registered with the shadow media
     * player in start(), so any channel the screen plays has media info.
     */
    public static final String URL_ONE = "http://media.test/one.m3u8";
    public static final String URL_TWO = "http://media.test/two.m3u8";
    public static final String URL_THREE = "http://media.test/three.m3u8";

    /**
     * Filled on the server's handler thread and read by the test thread. The queue is unbounded,
     * so the handler never blocks, and entries stay in arrival order.
     */
    public final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    /**
     * Holds each request URI as sent: the path and query, without the scheme or host.
     */
    public final BlockingQueue<String> gets = new LinkedBlockingQueue<>();
    /**
     * Volatile because a test writes it while the handler thread reads it. The default is an empty
     * JSON array.
     */
    public volatile String guide = "[]";
    private final HttpServer server;

    private LiveTestServer() throws IOException {
        // Port 0 lets the system pick a free port, and base() reads it back. A backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String reply;
            // The body is read to its end for both methods, so the request is drained before the
            // reply is sent.
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if ("POST".equals(exchange.getRequestMethod())) {
                    posts.add(body);
                    reply = liveList();
                } else {
                    gets.add(exchange.getRequestURI().toString());
                    reply = guide;
                }
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length sent is the UTF-8 byte count, which matches what is written below.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public String base() {
        // Uses the port bound in the constructor, so it is only valid after construction.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Two kinds: News (channels 1 and 2, 1 with a guide) and Sports (channel 3). */
    private String liveList() {
        // Uses the envelope code 0 with an empty msg. Each channel's url is built from the URL
        // constants, so the player asks for exactly the sources that start() registers.
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"kinds\":["
                + "{\"name\":\"News\",\"chals\":["
                + "{\"id\":1,\"name\":\"One News\",\"url\":\"" + URL_ONE + "\",\"foreshow\":\"g1\"},"
                + "{\"id\":2,\"name\":\"Two News\",\"url\":\"" + URL_TWO + "\",\"foreshow\":\"\"}]},"
                + "{\"name\":\"Sports\",\"chals\":["
                + "{\"id\":3,\"name\":\"Three Sport\",\"url\":\"" + URL_THREE + "\",\"foreshow\":\"\"}]}]}}";
    }

    public static LiveTestServer start(Context ctx, boolean loggedIn) throws IOException {
        LiveTestServer s = new LiveTestServer();
        // Set before HostUtil.init below so that init picks the loopback host. The inner host
        // passed to init is used only when no property is set.
        System.setProperty(HostUtil.API_HOST_KEY, s.base() + "/api/app");
        Dev.Ins().setAppID("app1");
        Dev.Ins().setAppKey("key1");
        Dev.Ins().setDevType(0);
        Dev.Ins().checkHardware(ctx);
        HostUtil.Ins().init(ctx, "https://inner-host.example/api/app");
        OKHttpUtils.getIns().initNetTools(ctx);
        // release() makes Ins() hand out a new object, so no account survives from an earlier
        // test. The stored account is then read and overwritten with a fixed id, password and
        // token.
        UsrInfo.Ins().release();
        UsrInfo usr = UsrInfo.Ins();
        usr.readUserInfo(ctx);
        usr.setUsrID("1001");
        usr.setUsrPS("pw");
        usr.setUsrTOKEN("tok");
        // Clearing both static instances makes getInstance build fresh ones instead of reusing
        // state from an earlier test.
        UpdateManager.instance = null;
        LiveHelper.instance = null;
        // loggedIn decides whether the update manager counts as having a login in progress.
        UpdateManager.setInitRunning(UpdateManager.getInstance(), loggedIn);
        for (String url : new String[]{URL_ONE, URL_TWO, URL_THREE}) {
            // Each URL gets a duration of 60000 ms and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return s;
    }

    /** Runs the main looper until the condition holds (background replies arrive meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, 10 seconds from the call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task already posted to the main looper, including callbacks that
            // background HTTP replies have posted.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after every pass, so one that already holds returns after a
            // single idle.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop and the test.
                fail("timed out");
            }
            try {
                // The short sleep gives background threads time to deliver replies between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown as unchecked because waitFor declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void close() {
        // A delay of 0 closes the listener without waiting for exchanges in flight.
        server.stop(0);
        System.clearProperty(HostUtil.API_HOST_KEY);
        // The executors are shut down only if the test built an UpdateManager, so its tasks do not
        // outlive the test.
        if (UpdateManager.instance != null) {
            UpdateManager.instance.taskExecutor.shutdownNow();
            UpdateManager.instance.downloadExecutor.shutdownNow();
            UpdateManager.instance = null;
        }
        LiveHelper.instance = null;
        // Drops the account set up in start().
        UsrInfo.Ins().release();
    }
}
