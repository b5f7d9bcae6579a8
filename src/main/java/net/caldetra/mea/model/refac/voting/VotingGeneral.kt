/*
 * Holds one voting's header as Gson reads it from snake_case keys, and VotingQuestions.votingId
 * refers back to its id.
 */
package net.caldetra.mea.model.refac.voting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent JSON keys keep -1, an empty string or "once".
 */
data class VotingGeneral(
    @Expose
    @SerializedName("voting_id")
    val id: Int = -1,
    @Expose
    @SerializedName("voting_name")
    val name: String = "",
    @Expose
    @SerializedName("start_time_unix_ts")
    val startTimestamp: Long = -1,
    @Expose
    @SerializedName("end_time_unix_ts")
    val endTimestamp: Long = -1,
    @Expose
    @SerializedName("voting_participation")
    val participation: String = "once",
    @Expose
    @SerializedName("convention_id")
    val conventionId: Long = -1,
)
