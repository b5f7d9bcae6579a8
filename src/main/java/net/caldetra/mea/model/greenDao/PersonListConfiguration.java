package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity for one PERSON_LIST_CONFIGURATION row. Only after PersonListConfigurationDao attaches it
 * to a DaoSession can it resolve its convention or use delete, update and refresh.
 */
public class PersonListConfiguration {

    private Long id;
    private Long primaryId;
    private Long secondId;

    private Convention convention;

    /**
     * Foreign key behind the convention relation. Changing it with setConvention_id makes the next
     * getConvention reload, because the cached key no longer matches.
     */
    private Long convention_id;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PersonListConfigurationDao myDao;

    /** Used to resolve relations */
    private transient Long convention__resolvedKey;

    public PersonListConfiguration() {
    }

    public PersonListConfiguration(Long id){
        this.id = id;
    }

    /**
     * Argument order follows column indexes 0 to 3, the order
     * PersonListConfigurationDao.readEntity reads them in.
     */
    public PersonListConfiguration(Long id, Long primaryId, Long secondId, Long convention_id) {
        this.id = id;
        this.primaryId = primaryId;
        this.secondId = secondId;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null and the active operations throw.
        myDao = daoSession != null ? daoSession.getPersonListConfigurationDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPrimaryId() {
        return this.primaryId;
    }

    public void setPrimaryId(Long primaryId) {
        this.primaryId = primaryId;
    }

    public Long getSecondId() {
        return this.secondId;
    }

    public void setSecondId(Long secondId) {
        this.secondId = secondId;
    }

    public Long getConvention_id() {
        return this.convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Reloads when nothing is resolved yet or the key changed since. A null key is never
        // cached, so each call goes to the DAO again.
        if (convention__resolvedKey == null
                || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load runs outside the lock. Only the entity and its key are stored together, so
            // the cached object and resolved key always belong to each other.
            synchronized (this) {
                convention = conventionNew;
                convention__resolvedKey = __key;
            }
        }
        return convention;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setConvention(Convention convention) {
        synchronized (this) {
            this.convention = convention;
            // Sets the key, cached entity and resolved key in one step, so the next getConvention
            // returns this object without a query.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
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

    /** Throws an exception if this entity is not (GreenDao) attached to an database. */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }


}
