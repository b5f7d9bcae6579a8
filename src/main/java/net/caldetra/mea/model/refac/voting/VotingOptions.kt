/*
 * Holds one answer choice of a question, linked to its VotingQuestions entry by questionId.
 */
package net.caldetra.mea.model.refac.voting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Absent keys leave ids at -1 and name and required empty; required arrives as text, not a
 * Boolean.
 */
data class VotingOptions(
    @Expose
    @SerializedName("option_id")
    val id: Long = -1,
    @Expose
    @SerializedName("option_name")
    val name: String = "",
    @Expose
    @SerializedName("question_id")
    val questionId: Long = -1,
    @Expose
    @SerializedName("option_required")
    val required:  String = "",
    @Expose
    @SerializedName("convention_id")
    val conventionId: Long = -1
)
