package net.caldetra.mea.model.refac.lead

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import net.caldetra.mea.model.refac.survey.Answer
import net.caldetra.mea.model.refac.survey.Question

/**
 * Request body of a lead: the answers and notes a scanning exhibitor took for one person.
 * forceInsert overwrites a lead that already exists for that person.
 */
class LeadRequest(
        @Expose
        @SerializedName("person_id")
        val personId: String,

        @Expose
        @SerializedName("lead_questions")
        val questions: List<LeadAnswer>
) {
    @Expose
    @SerializedName("force_insert")
    var forceInsert: Boolean = false

    /**
     * One entry per question that has answers or a note, in question order.
     */
    constructor(personId: String, answers: Map<Question, List<Answer>>, notes: Map<Question, String>) : this(
            personId,
            (answers.keys + notes.keys).sortedBy { it.position }.map { question ->
                val given = answers[question].orEmpty()
                LeadAnswer(
                        question.id,
                        given.mapNotNull { it.id }.filter { it != -1L },
                        given.firstOrNull { it.id == null || it.id == -1L }?.name,
                        notes[question]
                )
            }
    )

    /**
     * optionIds are the chosen options; text is the typed answer of a text question.
     */
    data class LeadAnswer(
            @Expose
            @SerializedName("lead_question_id")
            val questionId: Long,

            @Expose
            @SerializedName("lead_question_option_id")
            val optionIds: List<Long>,

            @Expose
            @SerializedName("text")
            val text: String?,

            @Expose
            @SerializedName("notes")
            val note: String?
    )
}
