/*
 * Converts two greenDao entity kinds, LeadQuestion and survey Question, into one shared question
 * model with its own Answer list. Each constructor copies the scalar fields and fills an ArrayList
 * sized to the source options. The companion functions convert whole lists one entity at a time,
 * keeping input order.
 */
package net.caldetra.mea.model.refac.survey

import net.caldetra.mea.model.greenDao.LeadQuestion

class Question {

    var id = 0L
    var name: String? = null
    var type: String? = null
    var position = 0
    var answers: List<Answer>? = null
    var parentID = 0L
    var answerRequired = false

    /**
     * Lead questions set neither parentID nor answerRequired, so those stay 0 and false, and each
     * Answer is given this question's id.
     */
    constructor(leadQuestion: LeadQuestion) {
        id = leadQuestion.id
        name = leadQuestion.name
        type = leadQuestion.type
        position = leadQuestion.sort
        answers = ArrayList(leadQuestion.leadQuestionOptionList.size)
        leadQuestion.leadQuestionOptionList.forEach {
            (answers as ArrayList<Answer>).add(
                Answer(it, id)
            )
        }
    }

    constructor(question: net.caldetra.mea.model.greenDao.Question) {
        id = question.id
        name = question.name
        type = question.type
        // For survey questions, parentID holds the survey id.
        parentID = question.surveyId
        position = question.position
        answerRequired = question.answer_required
        answers = ArrayList(question.answerList.size)
        question.answerList.forEach { (answers as ArrayList<Answer>).add(Answer(it)) }
    }

    companion object {
        fun loadLeadQuestions(list: List<LeadQuestion>): List<Question> {
            return list.map { Question(it) }
        }

        fun loadSurvey(list: List<net.caldetra.mea.model.greenDao.Question>): List<Question> {
            return list.map { Question(it) }
        }
    }
}
