package net.caldetra.mea.model.refac.general.register

/**
 * Data of a registration; the mail is sent as a form field.
 */
data class UserRegistration(
        val email: String
)
