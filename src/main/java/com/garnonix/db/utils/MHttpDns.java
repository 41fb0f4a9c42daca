/*
 * An OkHttp Dns that resolves host names through a DnsManager built over several resolvers,
 * falling back to the system resolver. If the constructor fails, or after release, the manager is
 * null and each lookup goes straight to InetAddress.getAllByName. Failures from the system path
 * reach the caller as thrown exceptions, including checked ones.
 */
package com.garnonix.db.utils;

import android.content.Context;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.ArraysKt;

import okhttp3.Dns;

public class MHttpDns implements Dns {
    private static final String TAG = "MHttpDns";

    /**
     * Null means lookups use only the system resolver.
     */
    private DnsManager dnsManager;

    public void release() {
        dnsManager = null;
    }

    public MHttpDns(Context context) {
        try {
            // Three fixed server addresses come first, then the device's default resolver, in the
            // order handed to DnsManager.
            IResolver[] resolvers = new IResolver[4];
            resolvers[0] = new Resolver(InetAddress.getByName("8.8.8.8"));
            resolvers[1] = new Resolver(InetAddress.getByName("8.8.4.4"));
            resolvers[2] = new Resolver(InetAddress.getByName("1.1.1.1"));
            resolvers[3] = AndroidDnsServer.defaultResolver(context);
            dnsManager = new DnsManager(NetworkInfo.normal, resolvers);
        } catch (Exception e) {
            e.printStackTrace();
            dnsManager = null;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) {
        try {
            // Read once into a local, so a release between the null check and the query cannot
            // cause a NullPointerException.
            DnsManager dnsManager = this.dnsManager;
            if (dnsManager != null) {
                try {
                    String[] addresses = dnsManager.query(hostname);
                    int count = addresses == null ? 0 : addresses.length;
                    if (count > 0) {
                        List<InetAddress> list = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            // The manager returns address strings. getAllByName parses an IP
                            // literal without a further lookup.
                            list.addAll(Arrays.asList(InetAddress.getAllByName(addresses[i])));
                        }
                        // An empty answer, or an IOException from the query, falls through to the
                        // system resolver.
                        if (list.size() > 0) {
                            return list;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // fall back to the system resolver
            try {
                InetAddress[] allByName = InetAddress.getAllByName(hostname);
                return ArraysKt.toList(allByName);
            } catch (NullPointerException e) {
                UnknownHostException unknownHostException =
                        new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        } catch (Throwable t) {
            // Every Throwable, including UnknownHostException, reaches the caller unchanged, even
            // though lookup declares no checked exception.
            throw sneakyThrow(t);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original object is thrown. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t); nothing is
        // ever returned.
        throw (T) thrown;
    }
}
