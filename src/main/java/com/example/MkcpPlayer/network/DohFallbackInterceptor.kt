/*
 * Turns a socket timeout into one retry of the same request, and reports each timeout to
 * AdaptiveDns.
 */
package com.example.MkcpPlayer.network

import okhttp3.Interceptor
import okhttp3.Response
import java.net.SocketTimeoutException

/**
 * socket 超时时记录该主机的超时，并带上 DohRetryTag 重试一次；
 * 已经重试过的请求再次超时则直接抛出。
 */
class DohFallbackInterceptor(private val adaptiveDns: AdaptiveDns) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return try {
            chain.proceed(request)
        } catch (error: SocketTimeoutException) {
            val failedHost = request.url.host
            // Recorded on every timeout, including that of an already-retried request, before
            // deciding whether to rethrow.
            adaptiveDns.recordTimeout(failedHost)

            if (request.tag(DohRetryTag::class.java) != null) {
                throw error
            }

            val nextRequest = request.newBuilder()
                .tag(DohRetryTag::class.java, DohRetryTag())
                .build()
            // The retry goes through chain.proceed again, so the interceptors after this one run a
            // second time; an exception from the retry is not caught here.
            chain.proceed(nextRequest)
        }
    }
}
