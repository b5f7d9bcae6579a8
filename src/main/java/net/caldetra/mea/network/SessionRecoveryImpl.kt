/*
 * Renews a session by sending the stored refresh token to the recover-session endpoint and saving
 * the session identifier it returns. trySessionRecovery, called through the listener interface
 * with a failed call, and trySamlSessionRecovery, called with two handlers, both lead into
 * startRecovery, which builds, wires and enqueues the request. onRecoverySuccess and
 * onRecoveryError then report the outcome. Recoveries with a call report through the shared
 * sessionRecoveryCallback, which is set from outside, and SAML recoveries report through their
 * handlers.
 */
package net.caldetra.mea.network

import net.caldetra.mea.model.refac.PError
import net.caldetra.mea.model.refac.recovery.SessionRecoveryRequest
import net.caldetra.mea.model.refac.recovery.SessionRecoveryResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.SessionRecoveryCallback
import net.caldetra.mea.network.core.SessionRecoveryListener
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log

object SessionRecoveryImpl : SessionRecoveryListener {
    /**
     * When either check fails nothing happens, so the failed call is neither recovered nor
     * reported to sessionRecoveryCallback.
     */
    override fun trySessionRecovery(call: PCall<*>) {
        if (UserPreferences.stayLogged && UserManager.isLoggedIn())
        {
            startRecovery(call, null, null)
        }
    }

    /**
     * Skips the stay-logged and logged-in checks, and reports only through the two handlers.
     */
    fun trySamlSessionRecovery(successHandler: () -> Unit, errorHandler: () -> Unit)
    {
        startRecovery(null, successHandler, errorHandler)
    }

    private fun startRecovery(call: PCall<*>?, successHandler: (() -> Unit)?, errorHandler: (() -> Unit)?)
    {
        // without an original call the recovery was started for SAML authentication
        val samlAuth = call == null
        val refreshToken = UserPreferences.getRefreshToken()
        val recoveryRequest = SessionRecoveryRequest(refreshToken)
        // The request object only wraps the token, and the API method receives the token string
        // itself.
        val requestCall = PCall(NetworkController.api.recoverSession(recoveryRequest.refreshToken))

        requestCall.isSessionRecoveryCall = true
        requestCall.onSuccess { _, response ->
            onRecoverySuccess(response, call, successHandler = successHandler, isSamlAuth = samlAuth)
        }
        requestCall.onError { code, error, optionsUsed ->
            onRecoveryError(code, error, errorHandler = errorHandler, isSamlAuth = samlAuth)
        }

        requestCall.enqueue(true)
    }

    /**
     * Receives the outcome only for recoveries started with a call; while null, those outcomes go
     * unreported.
     */
    var sessionRecoveryCallback: SessionRecoveryCallback? = null

    internal fun onRecoverySuccess(response: SessionRecoveryResponse, call: PCall<*>?, isSamlAuth: Boolean, successHandler: (() -> Unit)? = null)
    {
        val newSessionId = response.sessionIdentifier
        // Stored before anything is notified, so the callback and the success handler already see
        // the new identifier in UserPreferences.
        UserPreferences.setSessionIdentifier(newSessionId)

        Log.d(TAG, "*** Session recovery | re-login success ***")

        if(!isSamlAuth)
        {
            // Hands the original call back with true so the callback can act on it.
            sessionRecoveryCallback?.onRecoveryFinished(true, call)
        }
        successHandler?.invoke()
    }

    internal fun onRecoveryError(httpStatusCode: Int, error: PError?, isSamlAuth: Boolean, errorHandler: (() -> Unit)? = null)
    {
        // A 409 counts as the login limit being reached. A 409 without an error body gives
        // handleReachedMaximumLogins(1), and every other code, such as 401, ends the session.
        if(httpStatusCode == 409)
        {
            val loginLimit = error?.loginLimit ?: 1
            UserManager.handleReachedMaximumLogins(loginLimit)
        }
        else
        {
            UserManager.handleSessionExpired()
        }

        if(!isSamlAuth)
        {
            // A failure passes null rather than the original call.
            sessionRecoveryCallback?.onRecoveryFinished(false, null)
        }
        errorHandler?.invoke()
    }

    const val TAG = "SessionRecoveryImpl"
}
