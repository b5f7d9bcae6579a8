/*
 * Holds one question's numeric id and its name text, mapped to snake_case JSON keys.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizQuestion (

    @Expose
    @SerializedName("question_id")
    val questionId: Long = -1L,

    @Expose
    @SerializedName("question_name")
    val questionName: String = ""
 )
