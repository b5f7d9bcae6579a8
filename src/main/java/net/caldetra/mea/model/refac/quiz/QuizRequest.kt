/*
 * Holds a status string, a correct flag, and both the submitted and the correct option ids, each
 * kept as a string.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizRequest (
    @Expose
    @SerializedName("status")
    val status: String = "",

    @Expose
    @SerializedName("correct")
    val correct: Boolean = false,

    @Expose
    @SerializedName("your_option_id")
    val yourOptionId: String = "",

    @Expose
    @SerializedName("correct_option_id")
    val correctOptionId: String = ""
)
