/*
 * Holds one row of the ANSWER table for AnswerDao to read and write: a long key, a name, a
 * nullable required flag, the question it belongs to and a nullable convention id. It has no
 * session or relation fields, so it cannot load its question itself; the answers of a question
 * come from AnswerDao.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "ANSWER".
 */
public class Answer {

    private long id;
    private String name;
    /**
     * Null is stored as SQL NULL, true and false as 1 and 0.
     */
    private Boolean required;
    private long questionId;
    private Long convention_id;

    public Answer() {
    }

    public Answer(long id) {
        this.id = id;
    }

    public Answer(long id, String name, Boolean required, long questionId, Long convention_id) {
        this.id = id;
        this.name = name;
        this.required = required;
        this.questionId = questionId;
        this.convention_id = convention_id;
    }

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

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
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
