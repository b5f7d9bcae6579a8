package net.caldetra.mea.network.core

/**
 * HTTP codes that NetworkController handles itself instead of the call's error callback (see
 * Const.Network).
 */
enum class eStandardNetworkCodes(val httpCode: Int) {
    INVALID_SESSION(401),
    FORBIDDEN(403),
    INVALID_2FA_AUTH(412),
    EM_SETUP_INCOMPLETE(428)
}
