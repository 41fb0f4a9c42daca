// Stand-in for com.qiniu.android.dns.NetworkInfo of happy-dns (not served by any registry): only
// the constant our code passes to DnsManager.
package com.qiniu.android.dns;

public final class NetworkInfo {
    public static final NetworkInfo normal = new NetworkInfo();

    private NetworkInfo() {
    }
}
