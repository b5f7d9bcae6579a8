package net.caldetra.mea.model.refac.twofactor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body with a challenge and the code (secret) the user typed.
 */
data class RedeemableChallenge(
        @Expose
        @SerializedName("challenge_id")
        val challengeId: String,

        @Expose
        @SerializedName("secret")
        val secret: String
)
