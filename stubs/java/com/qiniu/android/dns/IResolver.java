// Stand-in for com.qiniu.android.dns.IResolver of happy-dns (not served by any registry): one
// source of answers that DnsManager asks in turn.
package com.qiniu.android.dns;

import java.io.IOException;

public interface IResolver {
    /** The IPv4 addresses that this source gives for host, as dotted strings; empty if none. */
    String[] resolve(String host) throws IOException;
}
