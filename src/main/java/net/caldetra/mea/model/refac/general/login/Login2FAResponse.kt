package net.caldetra.mea.model.refac.general.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Login answer (HTTP 202) when a second factor is needed: the masked mobile number the code went
 * to and the challenge to redeem.
 */
data class Login2FAResponse(
        @Expose
        @SerializedName("mobile")
        val mobile: String? = null,

        @Expose
        @SerializedName("challenge_id")
        val challengeId: String? = null
)
