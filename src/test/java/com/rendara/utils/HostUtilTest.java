/*
 * Checks how HostUtil picks hosts. With no API_HOST_KEY property, init uses the inner host it is
 * given and takes the data host from that host's scheme and authority. With a comma-separated
 * property, it keeps each host in the listed order, and switchNextApiHost steps to the next one,
 * wrapping after the last. The second test sends a real request to a closed port and then to a
 * loopback server.
 */
package com.rendara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rendara.data.HttpResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HostUtilTest {
    private static final String INNER = "https://inner-host.example/api/app";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Clears the property so later tests see no host setting.
        System.clearProperty(HostUtil.API_HOST_KEY);
    }

    @Test
    public void withoutASettingTheInnerHostIsUsedAndItsOriginServesData() {
        HostUtil.Ins().init(ctx, INNER);

        assertEquals(INNER, HostUtil.Ins().getCurApiHost());
        // The data host is the api host with its path removed.
        assertEquals("https://inner-host.example", HostUtil.Ins().getCurDataHost());
        assertTrue(HostUtil.Ins().getApiHostsNoDataApi());
    }

    @Test
    public void aNetworkErrorOnOneHostIsFollowedByTheNextHost() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            // The handler closes the exchange itself because the body stream is not closed by a
            // try block.
            exchange.close();
        });
        server.start();
        int deadPort;
        // Binding port 0 and closing the socket at the end of the try leaves a port on which
        // nothing listens, so a connect there fails.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = s.getLocalPort();
        }
        String dead = "http://127.0.0.1:" + deadPort + "/api/app";
        String live = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/app";
        try {
            // The dead host is listed first, so it is the current host after init.
            System.setProperty(HostUtil.API_HOST_KEY, dead + "," + live);
            HostUtil hosts = HostUtil.Ins();
            hosts.init(ctx, INNER);
            OKHttpUtils.getIns().initNetTools(ctx);
            assertEquals(2, hosts.getApiHostNum());

            HttpResult failed = OKHttpUtils.getIns().getJsonUrlStrNew(hosts.getCurApiHost(), "{}", null, ctx);
            // A network failure gives a null result with an error message instead of throwing.
            assertNull(failed.getResult());
            assertNotNull(failed.getErrMsg());

            hosts.switchNextApiHost();
            assertEquals(live, hosts.getCurApiHost());
            HttpResult answered = OKHttpUtils.getIns().getJsonUrlStrNew(hosts.getCurApiHost(), "{}", null, ctx);
            assertEquals(200, answered.getCode());
            assertEquals("{\"code\":0}", answered.getResult());

            // Switching past the last host wraps back to the first.
            hosts.switchNextApiHost();
            assertEquals(dead, hosts.getCurApiHost());
        } finally {
            server.stop(0);
        }
    }
}
