/*
 * JSON helpers that treat an absent key, JSON null and an unusable value alike as Kotlin null.
 */
@file:JvmName("DecryptUrlKt")

package com.example.MkcpPlayer.network

import org.json.JSONObject

internal fun JSONObject.optStringOrNull(name: String): String? {
    if (!has(name) || isNull(name)) return null
    return optString(name).takeIf { it.isNotBlank() }
}

internal fun JSONObject.optPositiveIntOrNull(name: String): Int? {
    if (!has(name) || isNull(name)) return null
    // toInt truncates, so 443.9 gives 443; "0", "-1" and "abc" all give null.
    return when (val value = opt(name)) {
        is Number -> value.toInt()
        is String -> value.toIntOrNull()
        else -> null
    }?.takeIf { it > 0 }
}
