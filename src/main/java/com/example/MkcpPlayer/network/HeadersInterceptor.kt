/*
 * Stamps a replaceable set of headers onto every request that passes through. The setters and
 * intercept share the lock on this instance, so each request sees either the whole old set or the
 * whole new one.
 */
package com.example.MkcpPlayer.network

import okhttp3.Interceptor
import okhttp3.Response

class HeadersInterceptor : Interceptor {
    private val headers = HashMap<String, String>()

    @Synchronized
    fun addHeaders(newHeaders: Map<String, String>) {
        headers.clear()
        headers.putAll(newHeaders)
    }

    @Synchronized
    fun clearHeaders() {
        headers.clear()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Copies under the lock, so the lock is not held while the request runs.
        val snapshot = synchronized(this) {
            HashMap(headers)
        }
        val request = chain.request()
        if (snapshot.isEmpty()) {
            return chain.proceed(request)
        }

        val builder = request.newBuilder()
        for ((key, value) in snapshot) {
            // header() replaces any header of the same name already on the request, so these
            // values win.
            builder.header(key, value)
        }
        return chain.proceed(builder.build())
    }
}
