package com.example.MkcpPlayer.network

import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object NetworkModule {
    /**
     * The port is part of the key, so a new proxy port gets a new client, while clients for
     * earlier ports stay in the map.
     */
    data class ProxyClientKey(
        val readTimeoutSeconds: Long,
        val callTimeoutSeconds: Long,
        val port: Int
    )

    private val adaptiveDns = AdaptiveDns()
    private val proxyClients = ConcurrentHashMap<ProxyClientKey, OkHttpClient>()

    val headersInterceptor = HeadersInterceptor()

    private fun baseBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
            .dns(adaptiveDns)
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .callTimeout(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(headersInterceptor)
            .addInterceptor(DohFallbackInterceptor(adaptiveDns))
    }

    private fun buildProxyClient(readTimeoutSeconds: Long, callTimeoutSeconds: Long): OkHttpClient {
        // Runs on every access to proxyClient or playbackProxyClient, not once.
        val port = ProxyRuntime.requireProxyPort("NetworkModule.buildProxyClient")
        val key = ProxyClientKey(
            readTimeoutSeconds = readTimeoutSeconds,
            callTimeoutSeconds = callTimeoutSeconds,
            port = port
        )
        proxyClients[key]?.let { return it }

        val client = baseBuilder()
            .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            .callTimeout(callTimeoutSeconds, TimeUnit.SECONDS)
            .proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", port)))
            .build()
        // If two threads build the same key at once, the client stored first is returned to both,
        // and the other client is discarded.
        return proxyClients.putIfAbsent(key, client) ?: client
    }

    val directClient: OkHttpClient by lazy {
        baseBuilder()
            .proxy(Proxy.NO_PROXY)
            .build()
    }

    /**
     * A getter rather than a stored value, so the port is looked up again on each access.
     */
    val proxyClient: OkHttpClient
        get() = buildProxyClient(READ_TIMEOUT_SECONDS, CALL_TIMEOUT_SECONDS)

    /**
     * A 60-second read timeout, and a call timeout of 0, which OkHttp treats as no limit.
     */
    val playbackProxyClient: OkHttpClient
        get() = buildProxyClient(PLAYBACK_READ_TIMEOUT_SECONDS, PLAYBACK_CALL_TIMEOUT_SECONDS)

    /**
     * Synchronously fetches the response body as a string; returns null on a
     * non-success response or on any exception.
     */
    @JvmOverloads
    fun fetchString(
        url: String,
        headers: Map<String, String> = emptyMap(),
        client: OkHttpClient = proxyClient
    ): String? {
        val builder = Request.Builder().url(url)
        // addHeader appends, but HeadersInterceptor later replaces same-named headers, so its
        // values override these.
        headers.forEach { builder.addHeader(it.key, it.value) }

        return try {
            // The default client is proxyClient, so a call without an explicit client needs the
            // proxy port. Any exception, including one from looking up that port, yields null.
            client.newCall(builder.build()).execute().use { response ->
                if (!response.isSuccessful) return null
                response.body?.string()
            }
        } catch (_: Exception) {
            null
        }
    }

    private const val CONNECT_TIMEOUT_SECONDS = 15L
    private const val READ_TIMEOUT_SECONDS = 15L
    private const val PLAYBACK_READ_TIMEOUT_SECONDS = 60L
    private const val WRITE_TIMEOUT_SECONDS = 15L
    private const val CALL_TIMEOUT_SECONDS = 15L
    private const val PLAYBACK_CALL_TIMEOUT_SECONDS = 0L

    /**
     * 通过 adaptiveDns 解析主机名，供 [DecryptUrl] 做主机名预解析。
     */
    fun resolveHost(hostname: String): List<InetAddress> = adaptiveDns.lookup(hostname)
}
