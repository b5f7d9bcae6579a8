package net.caldetra.mea.model.refac.voting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body with the answers to one voting; votingId -1 and a null eventId mean not set.
 */
data class VotingSendRequest(
        @Expose
        @SerializedName("user_token")
        var userToken: String = "",

        @Expose
        @SerializedName("voting_id")
        var votingId: Long = -1,

        @Expose
        @SerializedName("event_id")
        var eventId: Long? = null,

        @Expose
        @SerializedName("voting")
        var voting: List<VotingSendAnswer> = emptyList()
)
