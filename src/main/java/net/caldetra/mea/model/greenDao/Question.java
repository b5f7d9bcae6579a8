package net.caldetra.mea.model.greenDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "QUESTION".
 */
public class Question {

    private long id;
    private String name;
    private String type;
    private Boolean answer_required;
    private Integer position;
    private long surveyId;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient QuestionDao myDao;

    private List<Answer> answerList;

    public Question() {
    }

    public Question(long id) {
        this.id = id;
    }

    public Question(long id, String name, String type, Boolean answer_required, Integer position, long surveyId, Long convention_id) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.answer_required = answer_required;
        this.position = position;
        this.surveyId = surveyId;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getQuestionDao() : null;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getAnswer_required() {
        return answer_required;
    }

    public void setAnswer_required(Boolean answer_required) {
        this.answer_required = answer_required;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Answer> getAnswerList() {
        if (answerList == null) {
            __throwIfDetached();
            AnswerDao targetDao = daoSession.getAnswerDao();
            List<Answer> answerListNew = targetDao._queryQuestion_AnswerList(id);
            synchronized (this) {
                if (answerList == null) {
                    answerList = answerListNew;
                }
            }
        }
        return answerList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAnswerList() {
        answerList = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
