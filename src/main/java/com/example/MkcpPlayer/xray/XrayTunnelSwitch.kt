/*
 * Keeps the tunnel choice and the Hysteria2 parameters as process-wide volatile state and turns
 * them into the outbound JSON sections that GoManager puts into the Xray client config. mode
 * selects the outbound protocol name, the outbound settings and the stream settings, so these
 * builders agree only when mode stays the same across their calls. MKCP mode uses vless over kcp,
 * with the server address and user id taken from ProxyConfig and a finalmask added unless plain is
 * requested. HYSTERIA2 mode uses TLS with ALPN h3, auth, masquerade and fixed QUIC parameters.
 * applyHysteria2Route changes the fields in place, and new values take effect only when the next
 * config is built.
 */
package com.example.MkcpPlayer.xray

import com.example.MkcpPlayer.network.ProxyConfig
import java.util.Collections
import org.json.JSONArray
import org.json.JSONObject

object XrayTunnelSwitch {
    val defaultSampleHlsHost: String get() = "http://hls.example:15555"
    val defaultXrayServerHost: String get() = "203.0.113.20"
    val asnRouteEndpoint: String get() = "https://asn-route.example/Oget_asnurl"
    val asnRouteUrlSecret: String get() = "YOUR_ASN_ROUTE_URL_SECRET"
    val asnRouteTypeN1: String get() = "n1"
    val asnRouteTypeN2: String get() = "n2"

    enum class Mode {
        MKCP,
        HYSTERIA2
    }

    @Volatile
    var mode: Mode = Mode.HYSTERIA2

    @Volatile
    var hysteria2ServerHost: String = "203.0.113.10"

    @Volatile
    var hysteria2ServerPort: Int = 8443

    /**
     * Sent as the TLS serverName; applyHysteria2Route always sets it equal to the host.
     */
    @Volatile
    var hysteria2ServerName: String = "203.0.113.10"

    @Volatile
    var hysteria2Auth: String = "YOUR_HYSTERIA2_AUTH"

    /**
     * When non-blank it is written as pinnedPeerCertSha256, so the server certificate must match
     * this SHA-256; when blank, no pin is written.
     */
    @Volatile
    var hysteria2PinnedPeerCertSha256: String = "0dae2930333ad94db3cfbd76132d02f71c39702e4811a0bda930d4635b1bbd86"

    @Volatile
    var hysteria2AllowInsecure: Boolean = false

    /**
     * Used as brutalUp and brutalDown together with congestion "force-brutal"; the two values are
     * passed through as strings.
     */
    @Volatile
    var hysteria2BrutalUp: String = "100 mbps"

    @Volatile
    var hysteria2BrutalDown: String = "100 mbps"

    /**
     * Written as udpIdleTimeout in hysteriaSettings.
     */
    @Volatile
    var hysteria2UdpIdleTimeoutSeconds: Long = 60L

    // 伪装配置
    @Volatile
    var hysteria2MasqType: String = "string"

    /**
     * Its meaning depends on hysteria2MasqType: the response body for "string", a directory for
     * "file", a URL for "proxy".
     */
    @Volatile
    var hysteria2MasqContent: String = "ok"

    /**
     * The status code and headers are written only for type "string"; any type other than the
     * three handled ones gets only the "type" key.
     */
    @Volatile
    var hysteria2MasqStatusCode: Int = 200

    /**
     * singletonMap cannot be modified, so replace the whole map to change headers.
     */
    @Volatile
    var hysteria2MasqHeaders: Map<String, String> = Collections.singletonMap("Content-Type", "text/plain; charset=utf-8")


    /**
     * The host becomes both the address and the TLS server name; a null or blank pin and a null,
     * zero or negative port keep their previous values, e.g. ("h", null, 0) changes only the host
     * and server name.
     */
    fun applyHysteria2Route(serverHost: String, hysteria2PinnedPeerCertSha256: String?, port: Int?) {
        hysteria2ServerHost = serverHost
        hysteria2ServerName = serverHost
        if (!hysteria2PinnedPeerCertSha256.isNullOrBlank()) {
            this.hysteria2PinnedPeerCertSha256 = hysteria2PinnedPeerCertSha256
        }
        if (port != null && port > 0) {
            hysteria2ServerPort = port
        }
    }

    private fun createFinalMaskSettings(): JSONObject = JSONObject().apply {
        // The two UDP masks are written in array order: "header-dtls" with empty settings, then
        // "mkcp-aes128gcm" keyed with ProxyConfig.currentFinalMaskPassword.
        put("udp", JSONArray().apply {
            put(JSONObject().apply {
                put("type", "header-dtls")
                put("settings", JSONObject())
            })
            put(JSONObject().apply {
                put("type", "mkcp-aes128gcm")
                put("settings", JSONObject().apply {
                    put("password", ProxyConfig.currentFinalMaskPassword)
                })
            })
        })
    }

    private fun createOutboundUser(): JSONObject = when ("vless".lowercase()) {
        "vless" -> JSONObject().apply {
            put("id", ProxyConfig.currentUserId)
            put("encryption", "none")
            if ("".isNotBlank()) {
                put("flow", "")
            }
        }

        "vmess" -> JSONObject().apply {
            put("id", ProxyConfig.currentUserId)
            put("security", "auto")
        }

        else -> throw IllegalArgumentException("Unsupported outbound protocol: vless")
    }

    fun createOutboundSettings(): JSONObject = when (mode) {
        Mode.MKCP -> JSONObject().apply {
            put("vnext", JSONArray().apply {
                put(JSONObject().apply {
                    put("address", ProxyConfig.XRAY_SERVER_HOST)
                    // Fixed server port for mKCP; only Hysteria2 takes its port from a field.
                    put("port", 10086)
                    put("users", JSONArray().apply { put(createOutboundUser()) })
                })
            })
        }

        Mode.HYSTERIA2 -> JSONObject().apply {
            put("version", 2)
            put("address", hysteria2ServerHost)
            put("port", hysteria2ServerPort)
        }
    }


    private fun createHysteriaFinalMaskSettings(): JSONObject {
        return JSONObject().apply {
            put("quicParams", JSONObject().apply {
                put("congestion", "force-brutal")
                put("brutalUp", hysteria2BrutalUp)
                put("brutalDown", hysteria2BrutalDown)

                // Initial and maximum windows are equal, so they start at full size: 8_388_608 = 8
                // × 1024 × 1024 per stream and 20_971_520 = 20 × 1024 × 1024 per connection.
                put("initStreamReceiveWindow", 8_388_608)
                put("maxStreamReceiveWindow", 8_388_608)
                put("initConnectionReceiveWindow", 20_971_520)
                put("maxConnectionReceiveWindow", 20_971_520)
                put("maxIdleTimeout", 30)
                put("keepAlivePeriod", 30)
                put("disablePathMTUDiscovery", false)
                put("maxIncomingStreams", 1024)
            })
        }

    }

    /**
     * plain affects only MKCP mode; HYSTERIA2 always adds its QUIC finalmask.
     */
    fun createStreamSettings(plain: Boolean = false): JSONObject = when (mode) {
        Mode.MKCP -> JSONObject().apply {
            put("network", "kcp")
            put("security", "none")
            put("kcpSettings", JSONObject().apply {
                put("mtu", 1350)
                put("tti", 20)
                put("uplinkCapacity", 10)
                put("downlinkCapacity", 100)
                put("congestion", false)
                put("readBufferSize", 8)
                put("writeBufferSize", 8)
                put("cwndMultiplier", 4)
                put("maxSendingWindow", 1024)
            })
            // GoManager passes its XRAY_USE_FINALMASK_USE_PLAIN_FOR_DEBUG flag here; true sends
            // kcp without any finalmask.
            if (!plain) {
                put("finalmask", createFinalMaskSettings())
            }
        }

        Mode.HYSTERIA2 -> JSONObject().apply {
            put("network", "hysteria")
            put("security", "tls")
            put("tlsSettings", JSONObject().apply {
                put("serverName", hysteria2ServerName)
                put("allowInsecure", hysteria2AllowInsecure)  // 使用 allowInsecure 跳过验证
                if (hysteria2PinnedPeerCertSha256.isNotBlank()) {
                    put("pinnedPeerCertSha256", hysteria2PinnedPeerCertSha256)
                }
                // HTTP/3 is the only ALPN offered.
                put("alpn", JSONArray().put("h3"))
            })
            put("hysteriaSettings", JSONObject().apply {
                put("version", 2)
                put("auth", hysteria2Auth)
                put("udpIdleTimeout", hysteria2UdpIdleTimeoutSeconds)
                put("masquerade", JSONObject().apply {
                    put("type", hysteria2MasqType)
                    when (hysteria2MasqType) {
                        "string" -> {
                            put("content", hysteria2MasqContent)
                            put("statusCode", hysteria2MasqStatusCode)
                            put("headers", JSONObject(hysteria2MasqHeaders))
                        }
                        "file" -> put("dir", hysteria2MasqContent)
                        "proxy" -> put("url", hysteria2MasqContent)
                    }
                })
            })
            // This finalmask carries QUIC tuning, not the UDP masks used in mKCP mode.
            put("finalmask", createHysteriaFinalMaskSettings())
        }
    }

    fun modeName(): String = when (mode) {
        Mode.MKCP -> "mkcp"
        Mode.HYSTERIA2 -> "hysteria2"
    }

    /**
     * Must match the shape of createOutboundSettings for the same mode: a vnext list for vless and
     * a flat address and port for hysteria.
     */
    fun outboundProtocol(): String = when (mode) {
        Mode.MKCP -> "vless"
        Mode.HYSTERIA2 -> "hysteria"
    }
}
