/*
 * Downloads the remote config through NetworkModule.directClient, decrypts its base64 "data" field
 * with AES-GCM, and stores the decrypted id and password through ProxyConfig.applyRemoteSecrets.
 * Any HTTP, JSON, base64 or tag-check failure throws before anything is stored, so earlier secrets
 * stay in place. The URL can be redirected to another machine through the config host system
 * property.
 */
package com.example.MkcpPlayer.network

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.Request
import org.json.JSONObject

object RemoteConfigService {
    private const val NONCE_SIZE = 16
    private const val TAG_SIZE = 16

    /**
     * 拉取远端配置（AES-GCM 解密得到 uuid/password）。
     */
    fun fetchAndApply() {
        val request = Request.Builder()
            .url(buildConfigUrl())
            .get()
            .build()

        NetworkModule.directClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IllegalStateException("Unexpected HTTP ${response.code}")
            }

            val rawJson = response.body?.string().orEmpty()
            val wrapperJson = JSONObject(rawJson)
            val encryptedData = wrapperJson.optString("data")
            if (encryptedData.isBlank()) {
                throw IllegalArgumentException("Remote config is missing data")
            }

            val plainJson = decryptPayload(encryptedData)
            val cfg = JSONObject(plainJson)
            // "id" takes precedence and "uuid" is the fallback; optString returns "" for a missing
            // key, so the require checks below catch both keys being absent.
            val uuid = cfg.optString("id").ifBlank { cfg.optString("uuid") }
            val finalPassword = cfg.optString("password")

            require(uuid.isNotBlank()) { "Remote config is missing id/uuid" }
            require(finalPassword.isNotBlank()) { "Remote config is missing password" }

            ProxyConfig.applyRemoteSecrets(uuid, finalPassword)
        }
    }

    private fun buildConfigUrl(): String {
        return ProxyConfig.configServiceUrl("${ProxyConfig.REMOTE_CONFIG_URL.trimEnd('/')}${ProxyConfig.REMOTE_CONFIG_PATH}")
    }

    private fun decryptPayload(base64: String): String {
        // Decoded layout: a 16-byte nonce, then a 16-byte tag, then the ciphertext.
        val encrypted = Base64.decode(base64.trim(), Base64.DEFAULT)
        // A payload of 32 bytes or fewer is rejected, so the ciphertext has at least one byte.
        if (encrypted.size <= NONCE_SIZE + TAG_SIZE) {
            throw IllegalArgumentException("Encrypted payload is too short")
        }

        val nonce = encrypted.copyOfRange(0, NONCE_SIZE)
        val tag = encrypted.copyOfRange(NONCE_SIZE, NONCE_SIZE + TAG_SIZE)
        val ciphertext = encrypted.copyOfRange(NONCE_SIZE + TAG_SIZE, encrypted.size)

        // The payload carries the tag before the ciphertext. Move it to the tail so Java's GCM accepts it.
        val cipherInput = ciphertext + tag

        // The key is the UTF-8 bytes of the constant; AES accepts only 16, 24 or 32 bytes,
        // otherwise init throws.
        val keySpec = SecretKeySpec(ProxyConfig.REMOTE_CONFIG_AES_KEY.toByteArray(Charsets.UTF_8), "AES")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
            // The tag length is given in bits: 16 × 8 = 128.
            init(Cipher.DECRYPT_MODE, keySpec, GCMParameterSpec(TAG_SIZE * 8, nonce))
        }
        // doFinal checks the tag and throws AEADBadTagException on a wrong key, nonce or altered
        // data.
        return String(cipher.doFinal(cipherInput), Charsets.UTF_8)
    }
}
