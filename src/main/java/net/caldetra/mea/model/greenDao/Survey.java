/*
 * Holds one "surveys" row together with a lazily loaded to-one link to a Convention. SurveyDao
 * attaches each loaded Survey to a DaoSession through __setDaoSession. Only an attached Survey can
 * resolve getConvention or use delete, update and refresh; a detached one throws DaoException. The
 * cached convention and convention__resolvedKey record which convention_id was last resolved, so a
 * change of convention_id triggers a reload on the next access.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "surveys".
 */
public class Survey {

    private long id;
    private String voting_name;
    private Long start_time;
    private Long end_time;
    /**
     * A Boolean with three states; SurveyDao stores true as 1, false as 0 and null as SQL NULL.
     */
    private Boolean send;
    private String participation;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SurveyDao myDao;

    private Convention convention;
    /**
     * The convention_id value that the cached convention belongs to; null means nothing has been
     * resolved yet. It is transient and is not part of the table.
     */
    private transient Long convention__resolvedKey;

    public Survey() {
    }

    public Survey(long id) {
        this.id = id;
    }

    public Survey(long id, String voting_name, Long start_time, Long end_time, Boolean send, String participation, Long convention_id) {
        this.id = id;
        this.voting_name = voting_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.send = send;
        this.participation = participation;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The Survey's own DAO is taken from the session; passing a null session clears it and
        // detaches the entity.
        myDao = daoSession != null ? daoSession.getSurveyDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVoting_name() {
        return voting_name;
    }

    public void setVoting_name(String voting_name) {
        this.voting_name = voting_name;
    }

    public Long getStart_time() {
        return start_time;
    }

    public void setStart_time(Long start_time) {
        this.start_time = start_time;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public Boolean getSend() {
        return send;
    }

    public void setSend(Boolean send) {
        this.send = send;
    }

    public String getParticipation() {
        return participation;
    }

    public void setParticipation(String participation) {
        this.participation = participation;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        // The key is read once into a local so the comparison, the load and the cache update all
        // use the same value.
        Long __key = this.convention_id;
        // Reloads when nothing is cached or convention_id changed since the last load; for
        // example, if convention 5 was resolved and convention_id is then set to 7, the next call
        // loads 7.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // Object and key are assigned together under the lock so another thread never sees a
            // convention paired with the wrong resolved key.
            synchronized (this) {
                convention = conventionNew;
                convention__resolvedKey = __key;
            }
        }
        return convention;
    }

    public void setConvention(Convention convention) {
        synchronized (this) {
            this.convention = convention;
            // Setting the object also rewrites convention_id; passing null clears the id.
            convention_id = convention == null ? null : convention.getId();
            // Marking the new id as resolved stops the next getConvention from querying the
            // database again.
            convention__resolvedKey = convention_id;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Throws before using myDao, so a Survey never handed to a session fails with DaoException
        // rather than a NullPointerException.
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
        // myDao is only set through __setDaoSession, so this is the attachment test shared by
        // every active operation.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
