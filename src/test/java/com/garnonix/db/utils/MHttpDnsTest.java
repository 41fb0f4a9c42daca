/*
 * Checks MHttpDns.lookup after release(): localhost resolves to a loopback address, and an unknown
 * name fails with UnknownHostException.
 */
package com.garnonix.db.utils;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After release() no custom resolver is asked; lookups use the system resolver alone. */
@RunWith(RobolectricTestRunner.class)
public class MHttpDnsTest {

    @Test
    public void releasedLookupFallsBackToTheSystemResolver() {
        MHttpDns dns = new MHttpDns(RuntimeEnvironment.getApplication());
        dns.release();

        List<InetAddress> addresses = dns.lookup("localhost");
        assertTrue(!addresses.isEmpty() && addresses.get(0).isLoopbackAddress());
    }

    @Test
    public void unknownHostSurfacesAsUnknownHostException() {
        MHttpDns dns = new MHttpDns(RuntimeEnvironment.getApplication());
        dns.release();
        try {
            // The .invalid top-level domain is reserved and never resolves, so this lookup has to
            // fail.
            dns.lookup("no-such-host.invalid");
            fail("lookup of an unknown host returned");
        } catch (Exception e) {
            assertTrue(e instanceof UnknownHostException);
        }
    }
}
