/*
 * Pairs a question id with a chosen option id under snake_case JSON keys.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizAnswer (

    @Expose
    @SerializedName("question_id")
    val questionId: Long = -1L,

    @Expose
    @SerializedName("option_id")
    val optionId: String? = null
)
