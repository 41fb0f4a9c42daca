// Stand-in for com.qiniu.android.dns.local.AndroidDnsServer of happy-dns (not served by any
// registry): the resolver of the device, here the platform's own lookup.
package com.qiniu.android.dns.local;

import android.content.Context;

import com.qiniu.android.dns.IResolver;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public final class AndroidDnsServer {
    private AndroidDnsServer() {
    }

    public static IResolver defaultResolver(Context context) {
        return host -> {
            List<String> answers = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    answers.add(address.getHostAddress());
                }
            }
            return answers.toArray(new String[0]);
        };
    }
}
