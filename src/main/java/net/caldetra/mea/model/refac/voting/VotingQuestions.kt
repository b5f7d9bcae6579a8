/*
 * Holds one question of a voting, tied to VotingGeneral through votingId and owning the
 * VotingOptions whose questionId equals its id.
 */
package net.caldetra.mea.model.refac.voting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Fields are plain values: sort stays -1 and type, answerRequired and resultType stay empty
 * strings when their keys are missing.
 */
data class VotingQuestions(
    @Expose
    @SerializedName("question_id")
    val id: Long = -1,
    @Expose
    @SerializedName("question_name")
    val name: String = "",
    @Expose
    @SerializedName("question_sort")
    val sort: Int = -1,
    @Expose
    @SerializedName("question_type")
    val type: String = "",
    @Expose
    @SerializedName("voting_id")
    val votingId: Long = -1,
    @Expose
    @SerializedName("answer_required")
    val answerRequired: String = "",
    @Expose
    @SerializedName("question_result_type")
    val resultType: String = "",
    @Expose
    @SerializedName("convention_id")
    val conventionId: Long = -1
)
