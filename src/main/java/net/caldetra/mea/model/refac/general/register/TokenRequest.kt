package net.caldetra.mea.model.refac.general.register

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body with the token of a mail change link.
 */
data class TokenRequest(
        @Expose
        @SerializedName("token")
        val token: String
)
