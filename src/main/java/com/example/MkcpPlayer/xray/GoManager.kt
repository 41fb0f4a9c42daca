/*
 * Builds an Xray client configuration as JSON, writes it to the app's private files directory and
 * runs it through Mobile.run on a dedicated "xray-runtime" thread. The config has one HTTP inbound
 * on loopback and one outbound, whose protocol, settings and stream settings all come from
 * XrayTunnelSwitch's current mode. start and stop coordinate through isRunning and runtimeThread,
 * which are written only inside synchronized(this). The runtime thread clears that state itself
 * when Mobile.run returns or throws. stop calls Mobile.stop and then waits a bounded time for the
 * thread to exit.
 */
package com.example.MkcpPlayer.xray

import android.content.Context
import com.example.MkcpPlayer.network.ProxyConfig
import go.Seq
import java.io.File
import java.io.FileOutputStream
import mobile.Mobile
import org.json.JSONArray
import org.json.JSONObject

class GoManager(private val context: Context) {
    companion object {
        private const val TAG = "GoManager"
        private const val XRAY_CONFIG_FILE_NAME = "xray-client-config.json"
        /**
         * Default time stop() waits for the runtime thread to exit after Mobile.stop().
         */
        private const val STOP_WAIT_TIMEOUT_MS = 3000L
    }

    /**
     * True from the moment start() claims the runtime until that thread ends or stop() sees it
     * dead; start() returns true without doing anything while it is set.
     */
    @Volatile
    private var isRunning: Boolean = false

    /**
     * Compared by identity, so a thread that is no longer the registered one never clears the
     * reference.
     */
    @Volatile
    private var runtimeThread: Thread? = null

    /**
     * Read only when start() writes the config; true omits the finalmask block in mKCP mode, so a
     * change needs a stop and start to apply.
     */
    @Volatile
    var XRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG: Boolean = false

    private fun createClientConfig(): JSONObject = context.filesDir.absolutePath.let { internalFilesDirPath ->
        JSONObject().apply {
            // --- 日志 ---
            put("log", JSONObject().apply {
                put("loglevel", "warning")
                put("access", "$internalFilesDirPath/xray-access.log")
                put("error", "$internalFilesDirPath/xray-error.log")
            })

            // --- 入站 (供本地 http 客户端连接) ---
            put("inbounds", JSONArray().put(JSONObject().apply {
                put("tag", "local-http-proxy")
                put("listen", "127.0.0.1")
                put("port", ProxyConfig.requireProxyPort())
                put("protocol", "http")
                put("settings", JSONObject())
            }))

            // --- 出站 ---
            put("outbounds", JSONArray().put(JSONObject().apply {
                put("tag", "tunnel-out")
                put("protocol", XrayTunnelSwitch.outboundProtocol())
                put("settings", XrayTunnelSwitch.createOutboundSettings())
                // Each XrayTunnelSwitch call reads mode separately, so mode should not change
                // while the config is being built.
                put("streamSettings", XrayTunnelSwitch.createStreamSettings(XRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG))
            }))

            // --- 路由 ---
            put("routing", JSONObject().apply {
                put("domainStrategy", "AsIs")
                // With no rules, all inbound traffic goes to the single outbound "tunnel-out".
                put("rules", JSONArray())
            })
        }
    }

    private fun logStartupDiagnosis(t: Throwable) {
        val msg = t.message.orEmpty()
        val lowerMsg = msg.lowercase()
        fun contains(text: String) = text in msg
        when {
            contains("proxyman.InboundConfig is not registered") ||
                contains("mkcp header & seed") -> Unit
            "sslhandshakeexception" in lowerMsg ||
                "tls" in lowerMsg -> Unit
            "aeadbadtagexception" in lowerMsg -> Unit
            else -> Unit
        }
    }

    private fun writeClientConfig(): String = File(context.filesDir, XRAY_CONFIG_FILE_NAME)
        .also { file ->
            val jsonBytes = createClientConfig().toString().toByteArray(Charsets.UTF_8)
            // FileOutputStream without append truncates, so every start() overwrites the previous
            // config before Mobile.run reads it.
            FileOutputStream(file).use { it.write(jsonBytes) }
        }
        .absolutePath

    fun start(): Boolean {
        // The config write and thread creation run outside the lock, so the check is repeated
        // below before the runtime is claimed.
        synchronized(this) { if (isRunning) return true }
        val configPath = writeClientConfig()
        XrayTunnelSwitch.modeName()

        val thread = Thread(
            {
                try {
                    // Gives the gomobile runtime the application context before the first Go call
                    // on this thread.
                    Seq.setContext(context.applicationContext)
                    Mobile.run(configPath)
                } catch (t: Throwable) {
                    logStartupDiagnosis(t)
                } finally {
                    synchronized(this) {
                        isRunning = false
                        if (runtimeThread === Thread.currentThread()) {
                            runtimeThread = null
                        }
                    }
                }
            },
            "xray-runtime"
        )

        synchronized(this) {
            // Another caller may have claimed the runtime while this one was writing the config;
            // the thread created here is then dropped unstarted.
            if (isRunning) return true
            runtimeThread = thread
            isRunning = true
        }

        // If thread.start() throws, the claim is undone so a later start() can try again.
        return runCatching {
            thread.start()
            true
        }.getOrElse {
            synchronized(this) {
                isRunning = false
                if (runtimeThread === thread) {
                    runtimeThread = null
                }
            }
            false
        }
    }

    /**
     * Returns true when nothing was registered or the thread exited within timeoutMs; on false the
     * state stays set, so a later stop() can wait again.
     */
    fun stop(timeoutMs: Long = STOP_WAIT_TIMEOUT_MS): Boolean {
        val threadToJoin: Thread?
        synchronized(this) {
            if (!isRunning && runtimeThread == null) {
                return true
            }
            threadToJoin = runtimeThread
        }

        // Failures of Mobile.stop are ignored; the result depends only on whether the thread has
        // exited.
        runCatching { Mobile.stop() }

        // Called from the runtime thread itself, the join is skipped; that thread is still alive,
        // so stop returns false.
        if (threadToJoin != null && threadToJoin !== Thread.currentThread()) {
            runCatching { threadToJoin.join(timeoutMs) }
        }

        val stopped = threadToJoin == null || !threadToJoin.isAlive
        synchronized(this) {
            if (stopped) {
                isRunning = false
                if (runtimeThread === threadToJoin) {
                    runtimeThread = null
                }
            }
        }

        return stopped
    }

    fun proxyAddress(): String = ProxyConfig.proxyAddress()
}
