package net.caldetra.mea.network.core

/**
 * Handles HTTP errors that NetworkController does not pass to a call's own error callback.
 */
interface HttpErrorListener {
    /**
     * Called for a code of eStandardNetworkCodes other than INVALID_SESSION.
     */
    fun onHttpError(call: PCall<*>)

    /**
     * Called for a code of eDynamicNetworkCodes; returns true when the error was handled here.
     */
    fun validateDynamicError(call: PCall<*>): Boolean
}
