package net.caldetra.mea.model.refac.recovery

/**
 * The refresh token a session is renewed with; it is sent as the form field "refresh_token".
 */
data class SessionRecoveryRequest(
        val refreshToken: String
)
