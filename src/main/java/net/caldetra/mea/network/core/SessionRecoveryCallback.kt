package net.caldetra.mea.network.core

/**
 * Told when a session recovery ends; callToRedo is the call that started it, or null.
 */
interface SessionRecoveryCallback {
    fun onRecoveryFinished(success: Boolean, callToRedo: PCall<*>?)
}
