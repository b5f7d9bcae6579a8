package net.caldetra.mea.model.refac.general.register

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body with the token and the type of a deep link, for example a registration link.
 */
data class TokenValidationRequest(
        @Expose
        @SerializedName("token")
        val token: String,

        @Expose
        @SerializedName("type")
        val type: String
)
