/*
 * Records an answer's outcome: a correct flag plus the id and name of both the chosen and the
 * correct option.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only yourOptionName is a var, so it alone can be set after parsing.
 */
data class QuizResultOption (

    @Expose
    @SerializedName("correct")
    val correct: Boolean = false,

    @Expose
    @SerializedName("your_option_id")
    val yourOptionId: String = "",

    @Expose
    @SerializedName("your_option_name")
    var yourOptionName: String = "",

    @Expose
    @SerializedName("correct_option_id")
    val correctOptionId: String = "",

    @Expose
    @SerializedName("correct_option_name")
    val correctOptionName: String = ""
 )
