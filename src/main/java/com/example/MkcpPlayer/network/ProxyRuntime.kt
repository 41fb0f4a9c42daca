package com.example.MkcpPlayer.network

import android.content.Context
import com.example.MkcpPlayer.xray.GoManager
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Random

object ProxyRuntime {
    private const val TAG = "ProxyRuntime"
    private const val START_RETRY_DELAY_MS = 200L
    private const val CONNECT_TIMEOUT_MS = 200

    @Volatile
    private var goManager: GoManager? = null

    @Volatile
    private var preparedRouteType: String? = null

    @Volatile
    private var runningRouteType: String? = null

    @JvmStatic
    @Synchronized
    fun prepare(context: Context, routeType: String, force: Boolean = false): Boolean {
        val appContext = context.applicationContext
        // Captured on entry, so the switch decision below uses the route that was running when
        // prepare was called.
        val currentRoute = runningRouteType

        if (force || preparedRouteType != routeType) {
            // A failure here is ignored, and the fallback or earlier secrets stay in ProxyConfig.
            runCatching { RemoteConfigService.fetchAndApply() }
            val fetchAndApply = runCatching { DecryptUrl.fetchAndApply(routeType) }
                .onSuccess { result ->
                    preparedRouteType = routeType
                    result.routeType
                    result.hlsHost
                }
            // A failed route fetch aborts only if this route was never prepared; a forced refetch
            // that fails keeps the values applied earlier and carries on.
            if (fetchAndApply.isFailure && preparedRouteType != routeType) return false
        }

        // The port is chosen once per process and then reused; if none can be found, prepare
        // returns false instead of throwing.
        if (!ensureProxyPortAssigned(routeType)) return false

        // Created once, holding the application context rather than the caller's context.
        val managerRef = goManager ?: GoManager(appContext).also { goManager = it }

        // Switching routes: stop, wait until the port refuses connections, then start the new
        // route.
        if (currentRoute != null && currentRoute != routeType) {
            if (!managerRef.stop()) return false
            if (!waitForProxyStopped()) return false
            runningRouteType = null
            return startAndWait(managerRef, routeType, isSwitch = true)
        }

        // Same route with the port still accepting connections, so no restart is needed.
        if (runningRouteType == routeType && isProxyReady()) {
            managerRef.proxyAddress()
            return true
        }

        return startAndWait(managerRef, routeType, isSwitch = false)
    }

    @JvmStatic
    @Synchronized
    fun proxyUrl(): String = "http://${proxyAddress()}"

    @JvmStatic
    @Synchronized
    fun proxyAddress(): String = "${ProxyConfig.PROXY_HOST}:${requireProxyPort("proxyAddress")}"

    @JvmStatic
    @Synchronized
    fun requireProxyPort(reason: String): Int {
        if (ProxyConfig.hasProxyPort()) return ProxyConfig.requireProxyPort()

        // Any failure, including an exhausted port range, is rethrown as IllegalStateException
        // naming the reason.
        val port = runCatching {
            findAvailableHighPort().also { ProxyConfig.assignProxyPort(it) }
        }
            .getOrElse { throwable ->
                throw IllegalStateException("Unable to assign local proxy port for $reason", throwable)
            }
        return port
    }

    private fun ensureProxyPortAssigned(reason: String): Boolean {
        return runCatching { requireProxyPort(reason) }.isSuccess
    }

    private fun findAvailableHighPort(): Int {
        val range = ProxyConfig.PROXY_PORT_MAX - ProxyConfig.PROXY_PORT_MIN + 1
        // Starts at a random offset and wraps around, so each port is probed once; e.g. start
        // 16380 with offset 5 gives 16385 % 16384 = 1, which is port 49153.
        val start = Random().nextInt(range)
        repeat(range) { offset ->
            val candidate = ProxyConfig.PROXY_PORT_MIN + ((start + offset) % range)
            if (isPortAvailable(candidate)) return candidate
        }
        error("No available local proxy port in ${ProxyConfig.PROXY_PORT_MIN}..${ProxyConfig.PROXY_PORT_MAX}")
    }

    private fun isPortAvailable(port: Int): Boolean {
        return runCatching {
            ServerSocket().use { socket ->
                socket.reuseAddress = false
                socket.bind(InetSocketAddress(ProxyConfig.PROXY_HOST, port))
            }
            true
        }.getOrDefault(false)
    }

    private fun startAndWait(managerRef: GoManager, pendingRouteType: String, isSwitch: Boolean): Boolean {
        val started = managerRef.start()
        if (!started) {
            runningRouteType = null
            return false
        }

        // Polls up to 15 times, 200 ms apart (about 3 seconds), then checks once more.
        repeat(15) {
            if (isProxyReady()) {
                runningRouteType = pendingRouteType
                managerRef.proxyAddress()
                return true
            }
            Thread.sleep(START_RETRY_DELAY_MS)
        }

        val ready = isProxyReady()
        // A proxy that never became ready is stopped, and runningRouteType is cleared so the next
        // prepare starts it again.
        if (!ready) managerRef.stop()
        runningRouteType = if (ready) pendingRouteType else null
        managerRef.proxyAddress()
        return ready
    }

    private fun waitForProxyStopped(): Boolean {
        // Uses the same 15 × 200 ms budget as startup; if the port still accepts connections,
        // prepare gives up on the switch.
        repeat(15) {
            if (!isProxyReady()) return true
            Thread.sleep(START_RETRY_DELAY_MS)
        }
        return !isProxyReady()
    }

    private fun isProxyReady(): Boolean {
        if (!ProxyConfig.hasProxyPort()) return false
        return runCatching {
            // Any connect failure, including a timeout after 200 ms, counts as not ready.
            Socket().use { socket ->
                socket.connect(
                    InetSocketAddress(ProxyConfig.PROXY_HOST, ProxyConfig.requireProxyPort()),
                    CONNECT_TIMEOUT_MS
                )
            }
            true
        }.getOrDefault(false)
    }
}
