/*
 * Sends each request down the OkHttp chain exactly as received and returns its response unchanged,
 * adding no headers and rewriting nothing.
 */
package net.caldetra.mea.network.core.interceptors

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class HostSelectionInterceptor() : Interceptor{
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val response = chain.proceed(originalRequest)

        return response
    }
}
