package com.example.MkcpPlayer.network

/**
 * Request tag that DohFallbackInterceptor puts on the one retry it makes after a socket timeout.
 */
class DohRetryTag
