// Stand-in for com.qiniu.android.dns.DnsManager of happy-dns (not served by any registry): asks
// its resolvers in array order and returns the first non-empty answer.
package com.qiniu.android.dns;

import java.io.IOException;

public final class DnsManager {
    private final NetworkInfo info;
    private final IResolver[] resolvers;

    public DnsManager(NetworkInfo info, IResolver[] resolvers) {
        this.info = info;
        this.resolvers = resolvers.clone();
    }

    /** Empty when every resolver answered with nothing; the last failure when none answered. */
    public String[] query(String domain) throws IOException {
        IOException lastError = null;
        for (IResolver resolver : resolvers) {
            try {
                String[] answer = resolver.resolve(domain);
                if (answer != null && answer.length > 0) {
                    return answer;
                }
            } catch (IOException e) {
                lastError = e;
            }
        }
        if (lastError != null) {
            throw lastError;
        }
        return new String[0];
    }
}
