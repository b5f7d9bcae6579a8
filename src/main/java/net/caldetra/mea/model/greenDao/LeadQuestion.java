package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "LEAD_QUESTION".
 */
public class LeadQuestion implements Id {

    private long id;
    private String name;
    private String type;
    private Integer sort;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LeadQuestionDao myDao;

    private List<LeadQuestionOption> leadQuestionOptionList;

    public LeadQuestion() {
    }

    public LeadQuestion(long id) {
        this.id = id;
    }

    public LeadQuestion(long id, String name, String type, Integer sort, Long convention_id) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.sort = sort;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLeadQuestionDao() : null;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LeadQuestionOption> getLeadQuestionOptionList() {
        if (leadQuestionOptionList == null) {
            __throwIfDetached();
            LeadQuestionOptionDao targetDao = daoSession.getLeadQuestionOptionDao();
            List<LeadQuestionOption> leadQuestionOptionListNew = targetDao._queryLeadQuestion_LeadQuestionOptionList(id);
            synchronized (this) {
                if (leadQuestionOptionList == null) {
                    leadQuestionOptionList = leadQuestionOptionListNew;
                }
            }
        }
        return leadQuestionOptionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLeadQuestionOptionList() {
        leadQuestionOptionList = null;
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
