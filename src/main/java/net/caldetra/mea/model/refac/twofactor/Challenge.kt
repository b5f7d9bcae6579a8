package net.caldetra.mea.model.refac.twofactor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body naming a challenge whose code is sent again.
 */
data class Challenge(
        @Expose
        @SerializedName("challenge_id")
        val challengeId: String
)
