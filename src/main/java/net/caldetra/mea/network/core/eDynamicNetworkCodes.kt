package net.caldetra.mea.network.core

/**
 * HTTP codes whose meaning depends on the error body; HttpErrorListener.validateDynamicError
 * decides on them.
 */
enum class eDynamicNetworkCodes(val httpCode: Int) {
    EXPIRED_PASSWORD(423)
}
