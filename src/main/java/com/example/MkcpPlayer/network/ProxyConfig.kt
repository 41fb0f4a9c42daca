/*
 * Holds process-wide proxy and streaming settings: fixed constants for the xray outbound, timeouts
 * and port range, plus @Volatile fields that route and secret fetches overwrite at runtime.
 * applyAsnRoute and applyRemoteSecrets write the hosts and credentials, while SAMPLE_HLS_URL,
 * makeUrl and XRAY_TLS_SERVER_NAME read them on every access. The debug switches pin the xray and
 * HLS hosts to their defaults no matter what the route supplies. The local proxy port stays 0
 * until assignProxyPort stores a value in 49152..65535, and proxyAddress and proxyUrl throw until
 * then.
 */
package com.example.MkcpPlayer.network

import okhttp3.HttpUrl.Companion.toHttpUrl

object ProxyConfig {
    const val DEFAULT_XRAY_SERVER_HOST: String = "203.0.113.50"

    @Volatile
    var XRAY_SERVER_USE_DEFAULT_HOST_FOR_DEBUG: Boolean = false
        set(value) {
            field = value
            if (value) XRAY_SERVER_HOST = DEFAULT_XRAY_SERVER_HOST
        }
        get() = field

    @Volatile
    var XRAY_SERVER_HOST: String = DEFAULT_XRAY_SERVER_HOST
        set(value) {
            // While the debug switch is on, every assignment stores the default instead, so
            // applyAsnRoute cannot move the server; e.g. assigning "a.example" keeps
            // DEFAULT_XRAY_SERVER_HOST.
            field = if (XRAY_SERVER_USE_DEFAULT_HOST_FOR_DEBUG) DEFAULT_XRAY_SERVER_HOST else value
        }

    const val XRAY_SERVER_PORT: Int = 10086
    const val XRAY_SERVER_USER_ID: String = "REPLACE_WITH_USER_ID"
    const val XRAY_OUTBOUND_PROTOCOL: String = "vless"
    const val XRAY_VLESS_FLOW: String = ""
    const val XRAY_USE_TLS: Boolean = false
    const val XRAY_TLS_ALLOW_INSECURE: Boolean = false
    const val XRAY_USE_FINALMASK: Boolean = true
    const val XRAY_FINALMASK_HEADER_TYPE: String = "header-dtls"

    // Fallback values used before the remote bootstrap succeeds.
    @Volatile
    var currentUserId: String = XRAY_SERVER_USER_ID

    @Volatile
    var currentFinalMaskPassword: String = "REPLACE_WITH_PASSWORD"

    /**
     * Route type read before applyAsnRoute runs.
     */
    @Volatile
    var currentAsnRouteType: String = ASN_ROUTE_TYPE_N2

    const val ASN_ROUTE_URL_SECRET: String = "REPLACE_WITH_SECRET"
    const val ASN_ROUTE_TYPE_N1: String = "n1"
    const val ASN_ROUTE_TYPE_N2: String = "n2"

    const val ASN_ROUTE_ENDPOINT: String = "https://config.example/Oget_asnurl"
    const val REMOTE_CONFIG_URL: String =  "https://config.example"
    const val REMOTE_CONFIG_PATH: String = "/info/info.json"
    const val REMOTE_CONFIG_AES_KEY: String = "REPLACE_WITH_KEY"

    /**
     * Setting (a system property) that points the config service, the route and the remote
     * config, at another machine, e.g. http://127.0.0.1:PORT in runs and tests, in place of the
     * hosts the code names.
     */
    const val CONFIG_HOST_KEY: String = "skytv.config.host"

    /** The url under the CONFIG_HOST_KEY setting's origin when one is given, else unchanged. */
    fun configServiceUrl(url: String): String {
        val setting = System.getProperty(CONFIG_HOST_KEY)
        return if (setting.isNullOrBlank()) url else setting.trimEnd('/') + url.toHttpUrl().encodedPath
    }

    const val XRAY_FINALMASK_AES_PASSWORD: String = "REPLACE_WITH_PASSWORD"

    /**
     * Milliseconds: 600000 is 10 minutes, 90000 is 90 seconds, 120000 is 2 minutes.
     */
    const val DOH_CACHE_TTL_MS: Long = 600000L
    const val DOH_HOST_FAILURE_TTL_MS: Long = 90000L
    const val DOH_PREFERRED_HOST_TTL_MS: Long = 600000L
    const val DOH_PROVIDER_FAILURE_TTL_MS: Long = 120000L

    const val MAX_RECONNECT_ATTEMPTS: Int = 15
    const val PLAYBACK_READ_TIMEOUT_SECONDS: Long = 60

    const val ACTIVE_TIMEOUT_SECONDS: Long = 15
    /**
     * Local proxy ports are chosen only from the dynamic range 49152..65535, which gives 16384
     * candidates.
     */
    const val PROXY_PORT_MIN: Int = 49152
    const val PROXY_PORT_MAX: Int = 65535
    const val PROXY_HOST: String = "127.0.0.1"

    const val DEFAULT_SAMPLE_HLS_HOST: String = "http://hls.example:15555"
    const val SAMPLE_HLS_PATH: String = "/vod/b11f6bca/507944e821d97dea1a382ddf5e721ac7/8/index.m3u8"

    @Volatile
    var SAMPLE_HLS_HOST: String = DEFAULT_SAMPLE_HLS_HOST

    val SAMPLE_HLS_URL: String
        get() {
            // The debug switch is read on each access, so flipping it changes the next URL without
            // reapplying a route.
            val host = if (SAMPLE_HLS_USE_DEFAULT_HOST_FOR_DEBUG) DEFAULT_SAMPLE_HLS_HOST else SAMPLE_HLS_HOST
            return "${host.trimEnd('/')}$SAMPLE_HLS_PATH"
        }
    fun makeUrl(url:String?):String?{
        if (url.isNullOrBlank()) return null
        // Absolute http or https URLs pass through unchanged, matched case-insensitively; any
        // other text, including other schemes, is treated as a path under the HLS host.
        if (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)) return url
        val host = if (SAMPLE_HLS_USE_DEFAULT_HOST_FOR_DEBUG) DEFAULT_SAMPLE_HLS_HOST else SAMPLE_HLS_HOST
        val suffix = url.trimStart('/')
        return "${host.trimEnd('/')}/$suffix"
    }
    /**
     * 调试开关：默认关闭，使用从 ASN 下发接口拿到的域名；
     * 打开后强制走硬编码的调试端点，覆盖远端拿到的 URL。
     */
    @Volatile
    var SAMPLE_HLS_USE_DEFAULT_HOST_FOR_DEBUG: Boolean = false

    /**
     * 应用一次 ASN 路由：写入 routeType、HLS 入口（hlsHost）与 VLESS 出口服务器（xrayServerHost）。
     */
    fun applyAsnRoute(routeType: String, hlsHost: String, xrayServerHost: String) {
        // The three writes are separate volatile stores with no lock, so a concurrent reader may
        // see some updated before others.
        currentAsnRouteType = routeType
        SAMPLE_HLS_HOST = hlsHost
        // Goes through the XRAY_SERVER_HOST setter, so the debug switch still overrides the
        // supplied host.
        XRAY_SERVER_HOST = xrayServerHost
    }

    fun applyRemoteSecrets(userId: String, password: String) {
        currentUserId = userId
        currentFinalMaskPassword = password
    }

    /**
     * Follows the current server host on every read, so it changes whenever a route is applied.
     */
    val XRAY_TLS_SERVER_NAME: String
        get() = XRAY_SERVER_HOST


    /**
     * Local proxy port; 0 until assigned.
     */
    @Volatile
    var proxyPort: Int = 0

    fun assignProxyPort(proxyPort: Int) {
        // Throws IllegalArgumentException for values such as 0 or 8080.
        require(proxyPort in PROXY_PORT_MIN..PROXY_PORT_MAX) {
            "Proxy port must be in $PROXY_PORT_MIN..$PROXY_PORT_MAX"
        }
        this.proxyPort = proxyPort
    }

    fun requireProxyPort(): Int {
        // Reads the volatile once so the range check and the return use the same value; the check
        // throws IllegalStateException while the port is still 0.
        val port = proxyPort
        check(port in PROXY_PORT_MIN..PROXY_PORT_MAX) {
            "Proxy port is not assigned"
        }
        return port
    }

    fun hasProxyPort(): Boolean {
        return proxyPort in PROXY_PORT_MIN..PROXY_PORT_MAX
    }

    fun proxyAddress(): String {
        return "$PROXY_HOST:${requireProxyPort()}"
    }

    fun proxyUrl(): String {
        return "http://${proxyAddress()}"
    }
}
