package net.caldetra.mea.network.core

/**
 * Renews the session after a call failed with INVALID_SESSION; the result goes back through
 * SessionRecoveryCallback.
 */
interface SessionRecoveryListener {
    fun trySessionRecovery(call: PCall<*>)
}
