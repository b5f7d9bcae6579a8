/*
 * Carries votings, questions and options as three flat lists.
 */
package net.caldetra.mea.model.refac.voting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The lists link only through votingId and questionId, and an absent key leaves its list empty,
 * not null.
 */
data class VotingRequest (
    @Expose
    @SerializedName("votings")
    val votings: List <VotingGeneral> = emptyList(),
    @Expose
    @SerializedName("voting_questions")
    val votingQuestions: List <VotingQuestions> = emptyList(),
    @Expose
    @SerializedName("voting_options")
    val votingOptions: List <VotingOptions> = emptyList(),
)
