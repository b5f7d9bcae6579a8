/*
 * Pairs a question with the outcome of its answer, as one entry in a QuizResponse results list.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizResult (

    @Expose
    @SerializedName("question")
    val question: QuizQuestion = QuizQuestion(),

    @Expose
    @SerializedName("answer")
    val answer: QuizResultOption = QuizResultOption()
 )
