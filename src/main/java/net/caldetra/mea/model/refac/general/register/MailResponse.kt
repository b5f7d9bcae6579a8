package net.caldetra.mea.model.refac.general.register

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The mail address a token belongs to; generatedDeepLink is set by the app, not the server.
 */
data class MailResponse(
        @Expose
        @SerializedName("mail")
        val mail: String? = null
) {
    var generatedDeepLink: String = ""
}
