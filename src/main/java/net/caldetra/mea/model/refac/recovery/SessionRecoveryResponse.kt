package net.caldetra.mea.model.refac.recovery

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The new session identifier, sent as X-SESSION from then on.
 */
data class SessionRecoveryResponse(
        @Expose
        @SerializedName("identifier")
        val sessionIdentifier: String? = null
)
