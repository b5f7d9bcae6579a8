/*
 * Adds headers to each request before passing it down the OkHttp chain. Every request gets the
 * current language and the major app version. Only URLs containing "header-auth" also get a
 * session header, which holds the stored user session identifier when it is non-blank and
 * otherwise the uuid from the global preferences.
 */
package net.caldetra.mea.network.core.interceptors

import java.io.IOException
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserPreferences
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor() : Interceptor{

    private val X_LANGUAGE = "X-LANGUAGE"
    private val X_VERSION = "X-VERSION"
    private val X_SESSION = "X-SESSION"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val newRequestBuilder = originalRequest.newBuilder()


        newRequestBuilder.addHeader(X_LANGUAGE, GlobalPreferences.getInstance().currentLanguage)
        newRequestBuilder.addHeader(X_VERSION, Controller.getInstance().getMajorAppVersion())

        // A whitespace-only identifier counts as blank, so a header-auth request falls back to the
        // uuid branch.
        if (!UserPreferences.getSessionIdentifier().isBlank()) {
            if (originalRequest.url().toString().contains("header-auth")) {
                newRequestBuilder.addHeader(X_SESSION, UserPreferences.getSessionIdentifier())
            }
        } else {
            if (originalRequest.url().toString().contains("header-auth")) {
                newRequestBuilder.addHeader(X_SESSION, GlobalPreferences.getInstance().uuid)
            }
        }

        val sendRequest = newRequestBuilder.build()

        val response = chain.proceed(sendRequest)

        return response
    }


}
