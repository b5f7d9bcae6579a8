/*
 * Builds one OkHttp client that offers only cipher suites passing a name filter, with 30-second
 * connect, write and read timeouts and a header interceptor, plus a host-selection interceptor
 * unless enableHostChanges is false. The constructor runs initSpecs, which fills connectionSpec,
 * before initClient, which reads it. Reversing that order would throw
 * UninitializedPropertyAccessException on the lateinit field. Callers use httpClient directly, and
 * cancelAll cancels every queued and running call on its dispatcher.
 */
package net.caldetra.mea.network.core

import java.util.concurrent.TimeUnit

import net.caldetra.mea.network.core.interceptors.HeaderInterceptor
import net.caldetra.mea.network.core.interceptors.HostSelectionInterceptor
import net.caldetra.mea.util.Log

import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

class MeaOkHttpClient(val enableHostChanges: Boolean = true) {

    companion object {
        const val TIMEOUT = 30
    }

    val CERTIFICATE = "CERTHASH"
    private lateinit var connectionSpec: ConnectionSpec
    lateinit var httpClient: OkHttpClient

    init {
        initSpecs()
        initClient()
    }

    fun cancelAll() {
        httpClient.dispatcher().cancelAll()
    }

    /**
     * Reads every public field of CipherSuite by reflection. Static fields ignore the object
     * passed to get, and fields that are null or not a CipherSuite are skipped.
     */
    private fun initSpecs() {
        val cipherSuiteStrings: MutableList<CipherSuite?> = ArrayList()
        val cipherSuiteFields = CipherSuite::class.java.fields
        for (i in cipherSuiteFields.indices) {
            try {
                if (cipherSuiteFields[i] == null) continue
                if (cipherSuiteFields[i][CipherSuite::class.java] == null) continue
                if (cipherSuiteFields[i][CipherSuite::class.java] is CipherSuite) {
                    val cSString = cipherSuiteFields[i][CipherSuite::class.java] as CipherSuite
                    val suiteString = cSString.toString()
                    // Keeps a suite only if its string form starts with TLS_ and contains none of
                    // NULL, EXPORT, anon, MD5 or RC4; for example, a name containing RC4_128 is
                    // dropped.
                    if (!suiteString.startsWith("TLS_")) continue
                    if (cSString.toString().contains("NULL")) continue
                    if (cSString.toString().contains("EXPORT")) continue
                    if (cSString.toString().contains("anon")) continue
                    if (cSString.toString().contains("MD5")) continue
                    if (cSString.toString().contains("RC4")) continue
                    cipherSuiteStrings.add(cSString)
                }
            } catch (e: IllegalAccessException) {
                Log.ex(e)
            }
        }
        val cipherSuiteStringArray = cipherSuiteStrings.toTypedArray<CipherSuite?>()

        // The later tlsVersions and cipherSuites calls replace the all-enabled settings, so only
        // TLS 1.1 and 1.2 and the filtered suites are offered.
        connectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .allEnabledTlsVersions()
                .allEnabledCipherSuites()
                .tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2)
                .cipherSuites(*cipherSuiteStringArray)
                .supportsTlsExtensions(true)
                .build()
    }

    private fun initClient() {
        val defaultHttpClient = OkHttpClient.Builder()
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

        // CLEARTEXT is used only for a server whose set URL is http://, such as one on this machine.
        defaultHttpClient
                .connectionSpecs(listOf(connectionSpec, ConnectionSpec.CLEARTEXT))
                .connectTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)

        /* interceptors */
        defaultHttpClient.addInterceptor(HeaderInterceptor())
        // HeaderInterceptor is added first, so it runs before HostSelectionInterceptor on each
        // request.
        if (enableHostChanges)
            defaultHttpClient.addInterceptor(HostSelectionInterceptor())

        httpClient = defaultHttpClient.build()
    }


}
