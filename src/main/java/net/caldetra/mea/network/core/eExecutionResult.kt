package net.caldetra.mea.network.core

/**
 * Outcome of PCall.execute.
 */
enum class eExecutionResult {
    OK,
    HTTP_ERROR,
    TIMEOUT,
    CANCELED,
    SERVER_ERROR,
    NO_INTERNET,
    UNKNOWN
}
