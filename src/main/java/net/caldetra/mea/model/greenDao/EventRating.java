/*
 * Holds one rating row for greenDAO: the rate, user id, event id, sync flag and owning convention
 * id. Once attached through __setDaoSession, it can delete, update or refresh itself through
 * EventRatingDao and lazily load its Convention. The loaded Convention is cached against the key
 * it was loaded for, so changing convention_id causes a reload on the next getConvention call.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

public class EventRating {

    private Long id;
    private Integer rate;
    private String userId;
    private Long eventId;
    private Boolean needSync;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventRatingDao myDao;

    private Convention convention;
    /**
     * The convention_id value that convention was loaded or set for; null means nothing has been
     * resolved yet.
     */
    private transient Long convention__resolvedKey;

    public EventRating() {
    }

    public EventRating(Long id) {
        this.id = id;
    }

    public EventRating(Long id, Integer rate, String userId, Long eventId, Boolean needSync, Long convention_id) {
        this.id = id;
        this.rate = rate;
        this.userId = userId;
        this.eventId = eventId;
        this.needSync = needSync;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also clears myDao, so the entity then counts as detached.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getEventRatingDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        // Reloads when nothing has been resolved yet or convention_id has changed. For example, if
        // 3 was resolved and the id is now 5, entity 5 is loaded. A null convention_id never
        // matches, so every call loads again. A detached entity throws DaoException. The object
        // and its key are assigned together under the lock.
        Long __key = this.convention_id;
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            synchronized (this) {
                convention = conventionNew;
            	convention__resolvedKey = __key;
            }
        }
        return convention;
    }

    public void setConvention(Convention convention) {
        // Keeps the id and the resolved key equal to the new object, so the next getConvention
        // returns it without a database load. Passing null clears the id.
        synchronized (this) {
            this.convention = convention;
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is null until a non-null session is attached; delete, update, refresh and
        // getConvention all check this first.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
