package net.caldetra.mea.model.refac.general.login

/**
 * Credentials of a login; they are sent as form fields.
 */
data class UserLogin(
        val username: String,
        val password: String
)
