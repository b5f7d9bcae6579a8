package net.caldetra.mea.model.refac.twofactor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The challenge whose code was sent to the mobile number.
 */
data class ChallengeResponse(
        @Expose
        @SerializedName("challenge_id")
        val challengeId: String? = null
)
