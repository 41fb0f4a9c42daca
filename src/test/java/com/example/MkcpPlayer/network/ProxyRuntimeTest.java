/*
 * Checks that ProxyRuntime.requireProxyPort picks a port in PROXY_PORT_MIN..PROXY_PORT_MAX when
 * none is set, stores it in ProxyConfig and returns the same port on later calls.
 */
package com.example.MkcpPlayer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class ProxyRuntimeTest {

    @After
    public void reset() {
        ProxyConfig.INSTANCE.setProxyPort(0);
    }

    @Test
    public void unassignedPortIsPickedFromTheHighRangeOnceAndKept() {
        ProxyConfig.INSTANCE.setProxyPort(0);
        int port = ProxyRuntime.requireProxyPort("test");

        assertTrue(port >= ProxyConfig.PROXY_PORT_MIN && port <= ProxyConfig.PROXY_PORT_MAX);
        assertEquals(port, ProxyConfig.INSTANCE.getProxyPort());
        assertEquals(port, ProxyRuntime.requireProxyPort("again"));
        // proxyAddress gives the loopback host and the port, with no scheme.
        assertEquals("127.0.0.1:" + port, ProxyRuntime.proxyAddress());
    }
}
