/*
 * Wraps another SSLSocketFactory and forwards every socket-creation overload to it, then passes
 * each result through patch. Cipher suite queries are forwarded unchanged, so only the protocol
 * list differs from the delegate's sockets. Any code that accepts an SSLSocketFactory can use it
 * in place of the delegate.
 */
package net.caldetra.mea.network.core

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

// Restricts the enabled protocols of created SSL sockets to TLSv1.1 and TLSv1.2
class SecureSocketFactory(internal val delegate: SSLSocketFactory)
    : SSLSocketFactory() {

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    @Throws(IOException::class)
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        return patch(delegate.createSocket(s, host, port, autoClose))
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int): Socket {
        return patch(delegate.createSocket(host, port))
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        return patch(delegate.createSocket(host, port, localHost, localPort))
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        return patch(delegate.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return patch(delegate.createSocket(address, port, localAddress, localPort))
    }

    /**
     * Plain sockets pass through untouched. Setting enabledProtocols replaces the whole list, so a
     * protocol not in TLS_ONLY is disabled. The setter throws IllegalArgumentException if the
     * socket does not support a listed protocol.
     */
    private fun patch(s: Socket): Socket {
        return if (s is SSLSocket) {
            s.enabledProtocols = TLS_ONLY
            s
        } else {
            s
        }
    }

    companion object {

        /**
         * One shared array is handed to every patched socket.
         */
        private val TLS_ONLY = arrayOf("TLSv1.1", "TLSv1.2")
    }
}
