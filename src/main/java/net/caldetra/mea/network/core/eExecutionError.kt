package net.caldetra.mea.network.core

/**
 * Why a call got no HTTP response.
 */
enum class eExecutionError {
    TIMEOUT,
    CANCELED,
    SERVER_ERROR,
    NO_INTERNET
}
