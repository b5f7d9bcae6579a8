/*
 * Carries one answer to a question, identified by questionId, for serialization.
 */
package net.caldetra.mea.model.refac.voting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * With Gson's default settings a null answer or input is left out of the JSON.
 */
data class VotingSendAnswer (
    @Expose
    @SerializedName("answer")
    var answer: String? = null,
    @Expose
    @SerializedName("input")
    var input: String? = null,
    @Expose
    @SerializedName("question_id")
    var questionId: Long = -1
)
