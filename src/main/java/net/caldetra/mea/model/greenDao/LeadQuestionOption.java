/*
 * Holds one row of LEAD_QUESTION_OPTION, tied to a LeadQuestion through questionId.
 * LeadQuestion.getLeadQuestionOptionList loads these rows by matching questionId against the
 * question's id.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

/**
 * Entity mapped to table "LEAD_QUESTION_OPTION".
 */
public class LeadQuestionOption implements Id {

    private long id;
    private String name;
    /**
     * Primitive and stored in a NOT NULL column, so every option row carries some question id,
     * which is 0 if it was never set.
     */
    private long questionId;
    private Long convention_id;

    public LeadQuestionOption() {
    }

    public LeadQuestionOption(long id) {
        this.id = id;
    }

    public LeadQuestionOption(long id, String name, long questionId, Long convention_id) {
        this.id = id;
        this.name = name;
        this.questionId = questionId;
        this.convention_id = convention_id;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
