/*
 * Checks that AdaptiveDns passes IPv4 and IPv6 address literals straight to the resolver it wraps
 * and returns that resolver's answer unchanged.
 */
package com.example.MkcpPlayer.network;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

import org.junit.Test;

public class AdaptiveDnsTest {

    @Test
    public void addressLiteralsGoStraightToTheSystemResolver() throws Exception {
        List<String> asked = new ArrayList<>();
        InetAddress answer = InetAddress.getLoopbackAddress();
        // Records every hostname it is asked for and always answers with the loopback address.
        Dns system = hostname -> {
            asked.add(hostname);
            return Collections.singletonList(answer);
        };
        AdaptiveDns dns = new AdaptiveDns(system);

        assertEquals(Collections.singletonList(answer), dns.lookup("10.20.30.40"));
        assertEquals(Collections.singletonList(answer), dns.lookup("fe80::1"));
        // no cache for literals: a second lookup asks the system again
        dns.lookup("10.20.30.40");
        // The three calls are the two literals above and the repeated IPv4 lookup.
        assertEquals(3, asked.size());
    }
}
