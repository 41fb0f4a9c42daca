/*
 * Resolves hostnames for OkHttp by combining DNS-over-HTTPS providers with the platform resolver
 * behind a shared in-memory cache. lookup sends IP literals and blank names straight to the system
 * resolver. Otherwise it answers from the cache while an entry is unexpired, or walks a fixed
 * chain of DoH and system lookups. Successes cache addresses for 10 minutes, and failures set
 * backoff timestamps in concurrent maps, so one instance can serve many threads. System lookups
 * run on a daemon pool so they can be abandoned after the DNS timeout.
 */
package com.example.MkcpPlayer.network

import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

import java.io.IOException
import java.net.InetAddress
import java.net.Proxy
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern

class AdaptiveDns(
    private val systemDns: Dns = Dns.SYSTEM,
) : Dns {

    /**
     * Each provider carries numeric bootstrap addresses, so its own DoH endpoint host is reached
     * without a separate DNS lookup.
     */
    enum class DohProvider(val endpoint: String, val bootstrapHosts: List<String>) {
        GOOGLE("https://dns.google/dns-query", listOf("8.8.8.8", "8.8.4.4")),
        OPENDNS("https://doh.opendns.com/dns-query", listOf("208.67.222.222", "208.67.220.220")),
        CLOUDFLARE("https://cloudflare-dns.com/dns-query", listOf("1.1.1.1", "1.0.0.1")),
    }

    data class CacheEntry(
        val addresses: List<InetAddress>,
        val expiresAtMs: Long,
    )

    /**
     * Maps a hostname to its addresses and an absolute wall-clock expiry; readValidCache removes
     * expired entries when it meets them.
     */
    private val cache = ConcurrentHashMap<String, CacheEntry>()
    private val dohPreferredHosts = ConcurrentHashMap<String, Long>()
    private val hostDohBackoffUntil = ConcurrentHashMap<String, Long>()
    /**
     * Per-provider epoch-millisecond time before which resolveWithProvider skips that provider
     * without sending a request.
     */
    private val providerBackoffUntil = ConcurrentHashMap<DohProvider, Long>()
    private val providerSuccessCache = ConcurrentHashMap<String, DohProvider>()
    private val lastSuccessfulProvider = AtomicReference<DohProvider?>(null)
    @Volatile
    private var globalDohPreferredUntilMs: Long = 0L

    /**
     * Unbounded cached pool, so each timed system lookup gets a worker; daemon threads left
     * blocked by an abandoned lookup do not keep the JVM running.
     */
    private val systemDnsExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "adaptive-system-dns").apply { isDaemon = true }
    }

    private val bootstrapClient by lazy {
        // Direct connection, with every phase and the whole call capped at DNS_TIMEOUT_SECONDS, so
        // one DoH query gives up after about 5 seconds.
        OkHttpClient.Builder()
            .proxy(Proxy.NO_PROXY)
            .connectTimeout(DNS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(DNS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(DNS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .callTimeout(DNS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Built on first DoH use: one resolver per provider, all sharing bootstrapClient and returning
     * IPv6 as well as IPv4 addresses; empty when OPEN_DOH is false.
     */
    private val dohResolvers: Map<DohProvider, DnsOverHttps> by lazy {
        if (!OPEN_DOH) return@lazy emptyMap()
        DohProvider.entries.associateWith { provider ->
            DnsOverHttps.Builder()
                .client(bootstrapClient)
                .url(provider.endpoint.toHttpUrl())
                .bootstrapDnsHosts(provider.bootstrapHosts.map { InetAddress.getByName(it) })
                .includeIPv6(true)
                .build()
        }
    }

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        // Literal addresses and blank names never touch the cache or DoH; the system resolver
        // alone answers them.
        if (hostname.isBlank() || isIpLiteral(hostname)) {
            return systemDns.lookup(hostname)
        }

        val nowMs = System.currentTimeMillis()
        readValidCache(hostname, nowMs)?.let { return it }

        return lookupDohFirst(hostname, nowMs)
    }

    /**
     * Called by outside code after a connection timeout and by runCatchingSystemLookup after a
     * failed system lookup; it drops the cached addresses so the next lookup resolves again, and
     * marks the host and the global flag DoH-preferred for 10 minutes.
     */
    fun recordTimeout(hostname: String) {
        if (hostname.isBlank() || isIpLiteral(hostname)) return
        val nowMs = System.currentTimeMillis()
        cache.remove(hostname)
        val until = nowMs + 10 * 60 * 1000L
        dohPreferredHosts[hostname] = until
        globalDohPreferredUntilMs = until
    }

    // Google DoH first, then the system resolver, then the remaining DoH providers,
    // and finally one more system lookup whose failure is reported to the caller.
    private fun lookupDohFirst(hostname: String, nowMs: Long): List<InetAddress> {
        // Each step returns null on failure so the chain continues, and each is bounded by a
        // 5-second timeout; only the last system lookup can throw.
        resolveWithProvider(DohProvider.GOOGLE, hostname, nowMs)?.let { return it }

        // A failed system lookup here also runs recordTimeout, which clears this host's cache
        // entry before the other providers are tried.
        runCatchingSystemLookup(hostname, nowMs)?.let { return it }

        resolveWithProvider(DohProvider.OPENDNS, hostname, nowMs)?.let { return it }
        resolveWithProvider(DohProvider.CLOUDFLARE, hostname, nowMs)?.let { return it }

        return try {
            lookupSystemWithTimeout(hostname).also {
                cache(hostname, it, nowMs + 10 * 60 * 1000L)
            }
        } catch (error: TimeoutException) {
            // Timeouts become UnknownHostException, the type the Dns contract declares, with the
            // timeout kept as its cause; resolver failures unwrapped by lookupSystemWithTimeout
            // propagate unchanged.
            throw UnknownHostException(hostname).apply { initCause(error) }
        }
    }

    private fun isDohPreferred(hostname: String, nowMs: Long): Boolean {
        val until = dohPreferredHosts[hostname] ?: return false
        if (until <= nowMs) {
            dohPreferredHosts.remove(hostname)
            return false
        }
        return true
    }

    private fun runCatchingSystemLookup(hostname: String, nowMs: Long): List<InetAddress>? {
        return try {
            lookupSystemWithTimeout(hostname).also {
                cache(hostname, it, nowMs + 10 * 60 * 1000L)
            }
        } catch (_: UnknownHostException) {
            // Only not-found and timeout are absorbed; any other exception from the resolver
            // propagates to lookup's caller.
            recordTimeout(hostname)
            null
        } catch (_: TimeoutException) {
            recordTimeout(hostname)
            null
        }
    }

    private fun lookupSystemWithTimeout(hostname: String): List<InetAddress> {
        // Running on the executor lets this thread stop waiting after DNS_TIMEOUT_SECONDS even if
        // the system resolver keeps blocking.
        val future = systemDnsExecutor.submit<List<InetAddress>> { systemDns.lookup(hostname) }
        return try {
            future.get(DNS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        } catch (error: TimeoutException) {
            // Asks the abandoned worker to stop by interruption, then rethrows the timeout to the
            // caller.
            future.cancel(true)
            throw error
        } catch (error: ExecutionException) {
            // Surface the resolver's own failure (e.g. UnknownHostException) instead of the wrapper.
            throw error.cause ?: error
        }
    }

    private fun resolveWithDoh(hostname: String, nowMs: Long): List<InetAddress>? {
        val currentHostBackoff = hostDohBackoffUntil[hostname]
        if (currentHostBackoff != null && currentHostBackoff > nowMs) return readValidCache(hostname, nowMs)

        var lastError: IOException? = null
        for (provider in providerOrder(hostname)) {
            resolveWithProvider(provider, hostname, nowMs)?.let { return it }
            lastError = IOException("DoH provider failed: $provider")
        }

        if (lastError != null) {
            hostDohBackoffUntil[hostname] = nowMs + 90 * 1000L
        }

        return null
    }

    private fun providerOrder(hostname: String): List<DohProvider> {
        val preferred = providerSuccessCache[hostname] ?: lastSuccessfulProvider.get()
        val entries = DohProvider.entries
        return if (preferred == null) entries else {
            listOf(preferred) + entries.filterNot { it == preferred }
        }
    }

    private fun resolveWithProvider(
        provider: DohProvider,
        hostname: String,
        nowMs: Long,
    ): List<InetAddress>? {
        val backoffUntil = providerBackoffUntil[provider]
        // Example: a transport failure at nowMs 1,000,000 sets the backoff to 1,120,000, so every
        // call before then skips this provider.
        if (backoffUntil != null && backoffUntil > nowMs) return null

        return try {
            val addresses = dohResolvers.getValue(provider).lookup(hostname)
            // Success clears this provider's backoff and the host's DoH backoff, records the
            // provider as the most recent one, and caches the answer for 10 minutes.
            providerBackoffUntil.remove(provider)
            providerSuccessCache[hostname] = provider
            lastSuccessfulProvider.set(provider)
            hostDohBackoffUntil.remove(hostname)
            val preferredUntil = nowMs + 10 * 60 * 1000L
            dohPreferredHosts[hostname] = preferredUntil
            globalDohPreferredUntilMs = preferredUntil
            cache(hostname, addresses, preferredUntil)
            addresses
        } catch (error: UnknownHostException) {
            // A not-found answer carries no cause and leaves the provider usable; a wrapped
            // transport failure sidelines it for 2 minutes.
            if (error.cause != null) providerBackoffUntil[provider] = nowMs + 2 * 60 * 1000L
            null
        } catch (_: IOException) {
            // Any other I/O failure sidelines this provider for 2 minutes.
            providerBackoffUntil[provider] = nowMs + 2 * 60 * 1000L
            null
        }
    }

    private fun readValidCache(hostname: String, nowMs: Long): List<InetAddress>? {
        val entry = cache[hostname] ?: return null
        // Expiry is inclusive: an entry with expiresAtMs 5000 is already stale at nowMs 5000 and
        // is removed here.
        if (entry.expiresAtMs <= nowMs) {
            cache.remove(hostname)
            return null
        }
        return entry.addresses
    }

    private fun cache(hostname: String, addresses: List<InetAddress>, expiresAtMs: Long) {
        cache[hostname] = CacheEntry(addresses, expiresAtMs)
    }

    private fun isIpLiteral(hostname: String): Boolean {
        // Matches four dot-separated groups of one to three digits; any name containing a colon is
        // treated as an IPv6 literal.
        val ipPattern = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$")
        return ipPattern.matcher(hostname).matches() || hostname.contains(':')
    }

    private fun isGlobalDohPreferred(nowMs: Long): Boolean {
        return if (globalDohPreferredUntilMs > nowMs) {
            true
        } else {
            globalDohPreferredUntilMs = 0L
            false
        }
    }

    companion object {
        const val OPEN_DOH = true
        /**
         * Shared by the DoH client's timeouts and the wait on each system lookup.
         */
        const val DNS_TIMEOUT_SECONDS = 5L
        const val REQUEST_TIMEOUT_SECONDS = 15L
    }
}
