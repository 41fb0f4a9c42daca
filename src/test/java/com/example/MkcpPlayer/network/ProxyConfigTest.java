/*
 * Checks the ProxyConfig singleton in three areas: how the debug flags pin hosts against routes
 * applied later, how makeUrl joins relative paths to the HLS host, and which ports assignProxyPort
 * accepts. Every test uses the one shared INSTANCE, so reset() afterwards turns both flags off,
 * reapplies the default route and unsets the port.
 */
package com.example.MkcpPlayer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

public class ProxyConfigTest {
    /**
     * The field holds the shared singleton, not a fresh object, so one test's state reaches the
     * next unless reset() clears it.
     */
    private final ProxyConfig config = ProxyConfig.INSTANCE;

    @After
    public void reset() {
        config.setXRAY_SERVER_USE_DEFAULT_HOST_FOR_DEBUG(false);
        config.setSAMPLE_HLS_USE_DEFAULT_HOST_FOR_DEBUG(false);
        // Reapplying the N2 route with both default hosts undoes any host a test routed or set.
        config.applyAsnRoute(ProxyConfig.ASN_ROUTE_TYPE_N2, ProxyConfig.DEFAULT_SAMPLE_HLS_HOST,
                ProxyConfig.DEFAULT_XRAY_SERVER_HOST);
        // A port of 0 counts as unassigned, which is why hasProxyPort() is expected to be false
        // when onlyHighPortsAreAccepted begins.
        config.setProxyPort(0);
    }

    @Test
    public void debugFlagPinsTheServerHostUntilTheNextRoute() {
        config.applyAsnRoute("n1", "http://edge.example", "route-host.example");
        config.setXRAY_SERVER_USE_DEFAULT_HOST_FOR_DEBUG(true);
        assertEquals(ProxyConfig.DEFAULT_XRAY_SERVER_HOST, config.getXRAY_SERVER_HOST());

        // While the flag is on, a new route does not replace the default server host.
        config.applyAsnRoute("n1", "http://edge.example", "other-host.example");
        assertEquals(ProxyConfig.DEFAULT_XRAY_SERVER_HOST, config.getXRAY_SERVER_HOST());

        config.setXRAY_SERVER_USE_DEFAULT_HOST_FOR_DEBUG(false);
        // Turning the flag off leaves the pinned default in place; only the next applyAsnRoute
        // brings in the route's host.
        assertEquals(ProxyConfig.DEFAULT_XRAY_SERVER_HOST, config.getXRAY_SERVER_HOST());
        config.applyAsnRoute("n1", "http://edge.example", "other-host.example");
        assertEquals("other-host.example", config.getXRAY_SERVER_HOST());
    }

    @Test
    public void relativePathsJoinTheHlsHostWithOneSlash() {
        config.setSAMPLE_HLS_HOST("http://edge.example:81/");
        // The host's trailing slash and the path's two leading slashes collapse to one slash. An
        // absolute URL comes back unchanged even with an upper-case scheme, and a blank path gives
        // null.
        assertEquals("http://edge.example:81/vod/a.m3u8", config.makeUrl("//vod/a.m3u8"));
        assertEquals("HTTPS://cdn.example/x", config.makeUrl("HTTPS://cdn.example/x"));
        assertNull(config.makeUrl(" "));

        config.setSAMPLE_HLS_USE_DEFAULT_HOST_FOR_DEBUG(true);
        // With the HLS debug flag on, the default host replaces the host set above.
        assertEquals(ProxyConfig.DEFAULT_SAMPLE_HLS_HOST + "/vod/a.m3u8", config.makeUrl("vod/a.m3u8"));
    }

    @Test
    public void onlyHighPortsAreAccepted() {
        assertFalse(config.hasProxyPort());
        try {
            // 49151 is one below the lowest accepted port, 49152, so the boundary is checked from
            // both sides.
            config.assignProxyPort(49151);
            fail("port below the range accepted");
        } catch (IllegalArgumentException expected) {
        }
        config.assignProxyPort(49152);
        assertTrue(config.hasProxyPort());
        assertEquals("http://127.0.0.1:49152", config.proxyUrl());
    }
}
