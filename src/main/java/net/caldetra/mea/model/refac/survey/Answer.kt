package net.caldetra.mea.model.refac.survey

import net.caldetra.mea.model.greenDao.LeadQuestionOption

/**
 * One option of a survey or lead question, or the answer given to it. id is the option id (-1 for
 * a free text), name its label or the typed text, answer the text typed into an input option.
 */
class Answer() {

    var id: Long? = null
    var name: String? = null
    var answer: String? = null
    var questionID: Long = -1
    var eventID: Long = -1
    var isRequired: Boolean = false

    constructor(option: LeadQuestionOption, questionId: Long) : this() {
        id = option.id
        name = option.name
        questionID = questionId
    }

    constructor(option: net.caldetra.mea.model.greenDao.Answer) : this() {
        id = option.id
        name = option.name
        questionID = option.questionId
        isRequired = option.required == true
    }
}
