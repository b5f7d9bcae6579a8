/*
 * Describes one quiz step: the current question with its options, position counters, a finished
 * flag and per-question results, all read from snake_case keys.
 */
package net.caldetra.mea.model.refac.quiz

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only quizId is a var, so it alone can be reassigned after the object is built.
 */
data class QuizResponse (
    @Expose
    @SerializedName("quiz_id")
    var quizId: Long = -1L,

    @Expose
    @SerializedName("question")
    val question: QuizQuestion = QuizQuestion(),

    @Expose
    @SerializedName("options")
    val options: List<QuizOption> = listOf(),

    @Expose
    @SerializedName("current_position")
    val currentPosition: Int = -1,

    @Expose
    @SerializedName("max_position")
    val maxPosition: Int = -1,

    @Expose
    @SerializedName("finished")
    val finished: Boolean = false,

    @Expose
    @SerializedName("results")
    val results: List<QuizResult> = listOf()
)
