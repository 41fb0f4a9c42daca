/*
 * Fetches an ASN route description from the config service, reduces its asn_url to an origin,
 * resolves that origin's first IP, and pushes the result into ProxyConfig and XrayTunnelSwitch
 * before returning it. An asn_url carrying the v1 prefix is base64url text that packs a 12-byte
 * nonce, then the ciphertext, then a 32-byte tag. The key is the SHA-256 of a shared secret. The
 * tag is SHA-256 over a fixed label, the key, the nonce and the ciphertext, and it is checked
 * before any byte is decrypted. Decryption XORs the ciphertext with a SHA-256 counter keystream.
 */
package com.example.MkcpPlayer.network

import android.util.Base64
import com.example.MkcpPlayer.xray.XrayTunnelSwitch
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject
import java.security.MessageDigest

object DecryptUrl {
    private const val PREFIX = "v1:"
    private const val NONCE_LEN = 12
    private const val TAG_LEN = 32

    /**
     * Every failure throws before ProxyConfig or XrayTunnelSwitch is touched, because both apply
     * calls come after parsing, decryption and DNS resolution. Those failures include a non-2xx
     * reply, bad JSON, a missing asn_url, a bad tag and an unresolvable host.
     */
    fun fetchAndApply(routeType: String = ProxyConfig.currentAsnRouteType): AsnRouteResult {
        val baseUrl = ProxyConfig.configServiceUrl(XrayTunnelSwitch.asnRouteEndpoint)
        val url = baseUrl.toHttpUrl().newBuilder()
            .setQueryParameter("type", routeType)
            .setQueryParameter("v", "2")
            .setQueryParameter("hy", "true")
            .setQueryParameter("port", "true")
            .build()

        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/json")
            .get()
            .build()

        // Uses directClient, so this call does not need the local proxy port that the proxy
        // clients require.
        NetworkModule.directClient.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                throw IllegalArgumentException("HTTP ${response.code}: $body")
            }

            val json = JSONObject(body)
            val encryptedOrRawAsnUrl = json.optStringOrNull("asn_url")
            val targetUrl = encryptedOrRawAsnUrl?.let { decryptIfNeeded(it) }
            if (targetUrl.isNullOrBlank()) {
                throw IllegalArgumentException("asn_url is missing")
            }
            val origin = targetUrl.toOrigin()
            val firstIp = origin.resolveFirstIp()
            val hyUrl = json.optStringOrNull("hy")
            val hyPort = json.optPositiveIntOrNull("port")

            ProxyConfig.applyAsnRoute(routeType, origin, firstIp)
            // hyUrl and hyPort may each be null; they are passed on as they are.
            XrayTunnelSwitch.applyHysteria2Route(firstIp, hyUrl, hyPort)
            return AsnRouteResult(
                routeType,
                targetUrl,
                origin,
                firstIp,
                hyUrl,
                hyPort,
                json.optStringOrNull("level"),
                json.optStringOrNull("country"),
                if (json.has("asn") && !json.isNull("asn")) json.optInt("asn") else null,
                body
            )
        }
    }

    private fun decryptIfNeeded(value: String): String {
        // Values without the prefix are returned unchanged, so a plain URL passes straight
        // through.
        if (!value.startsWith(PREFIX)) return value

        val secret = XrayTunnelSwitch.asnRouteUrlSecret
        if (secret.isBlank()) {
            throw IllegalArgumentException("asn_url is encrypted but ASN_ROUTE_URL_SECRET is blank")
        }

        val packed = Base64.decode(value.removePrefix(PREFIX), Base64.URL_SAFE or Base64.NO_WRAP)
        // The minimum is 44 bytes, which allows an empty ciphertext. A 50-byte payload splits into
        // a nonce at 0..12, a ciphertext at 12..18 (6 bytes) and a tag at 18..50.
        if (packed.size < NONCE_LEN + 32) {
            throw IllegalArgumentException("encrypted payload is too short")
        }

        val nonce = packed.copyOfRange(0, NONCE_LEN)
        val ciphertext = packed.copyOfRange(NONCE_LEN, packed.size - TAG_LEN)
        val tag = packed.copyOfRange(packed.size - TAG_LEN, packed.size)
        val key = sha256(secret.toByteArray(Charsets.UTF_8))
        val expectedTag = sha256("asn-route-url-v1".toByteArray(Charsets.UTF_8), key, nonce, ciphertext)
        // isEqual compares the tags without stopping at the first differing byte.
        if (!MessageDigest.isEqual(tag, expectedTag)) {
            throw IllegalArgumentException("authentication tag mismatch")
        }
        return xorWithKeystream(ciphertext, key, nonce).toString(Charsets.UTF_8)
    }

    /**
     * Block n is SHA-256(key ‖ nonce ‖ n as 8 bytes), and each block covers 32 bytes. A 70-byte
     * ciphertext uses counters 0, 1 and 2, and only the first 6 bytes of block 2 are used.
     */
    private fun xorWithKeystream(ciphertext: ByteArray, key: ByteArray, nonce: ByteArray): ByteArray {
        val out = ByteArray(ciphertext.size)
        var offset = 0
        var counter = 0L
        while (offset < ciphertext.size) {
            val block = sha256(key, nonce, counterBytes(counter))
            var i = 0
            while (i < block.size && offset < ciphertext.size) {
                out[offset] = (ciphertext[offset].toInt() xor block[i].toInt()).toByte()
                offset++
                i++
            }
            counter++
        }
        return out
    }

    /**
     * Big-endian order: a value of 1 gives seven zero bytes followed by 0x01.
     */
    private fun counterBytes(value: Long): ByteArray {
        val out = ByteArray(8)
        for (i in 0 until 8) {
            out[i] = (value ushr (8 * (7 - i)) and 0xFF).toByte()
        }
        return out
    }

    /**
     * The parts are hashed as one concatenation, with no length markers between them.
     */
    private fun sha256(vararg parts: ByteArray): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        parts.forEach { digest.update(it) }
        return digest.digest()
    }

    private fun String.toOrigin(): String {
        val url = this.toHttpUrl()
        val port = if (url.port == HttpUrl.defaultPort(url.scheme)) "" else ":${url.port}"
        return "${url.scheme}://${url.host}$port"
    }

    private fun String.resolveFirstIp(): String {
        val host = this.toHttpUrl().host
        val addresses = NetworkModule.resolveHost(host)
        // Only the first address is used; first() throws if the list is empty.
        return addresses.first().hostAddress
    }
}
