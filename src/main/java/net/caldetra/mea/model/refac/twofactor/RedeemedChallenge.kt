package net.caldetra.mea.model.refac.twofactor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Answer to a redeemed challenge: the session of a login that needed the second factor.
 */
data class RedeemedChallenge(
        @Expose
        @SerializedName("refresh_token")
        val refreshToken: String? = null,

        @Expose
        @SerializedName("identifier")
        val sessionId: String? = null
)
