package net.caldetra.mea.model.refac.general.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body with the mail address a forgotten username is sent to.
 */
data class MailRequest(
        @Expose
        @SerializedName("email")
        val email: String
)
