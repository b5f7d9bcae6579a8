/*
 * Holds one ticket row with start and end values, a check-in identifier and a link to a Convention
 * through convention_id. Once a DaoSession is attached through __setDaoSession, getConvention
 * loads and caches the linked Convention, and delete, update and refresh forward to the ticket
 * DAO; without a session those calls throw DaoException. The cache stays valid by comparing
 * convention__resolvedKey with the current convention_id.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "TICKET".
 */
public class Ticket {

    private Long id;
    private boolean lockSceenDisplay;
    private Long start;
    private Long end;
    private String checkInIdentifier;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TicketDao myDao;

    private Convention convention;
    /**
     * Key for which convention was last loaded or set; null means nothing is cached yet.
     */
    private transient Long convention__resolvedKey;

    public Ticket() {
    }

    public Ticket(Long id) {
        this.id = id;
    }

    public Ticket(Long id, boolean lockSceenDisplay, Long start, Long end, String checkInIdentifier, Long convention_id) {
        this.id = id;
        this.lockSceenDisplay = lockSceenDisplay;
        this.start = start;
        this.end = end;
        this.checkInIdentifier = checkInIdentifier;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session also clears myDao, which is the field __throwIfDetached tests, so
        // null detaches the entity.
        myDao = daoSession != null ? daoSession.getTicketDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getLockSceenDisplay() {
        return lockSceenDisplay;
    }

    public void setLockSceenDisplay(boolean lockSceenDisplay) {
        this.lockSceenDisplay = lockSceenDisplay;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Long getEnd() {
        return end;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public String getCheckInIdentifier() {
        return checkInIdentifier;
    }

    public void setCheckInIdentifier(String checkInIdentifier) {
        this.checkInIdentifier = checkInIdentifier;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // The cache is reused only when the last resolved key equals the current convention_id;
        // for example, after a load for key 5, setConvention_id(7) makes the next call load again.
        // A null resolved key always goes through load, and a detached ticket throws only when a
        // load is needed.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load runs before the lock; the object and its key are then assigned together
            // under the same monitor that setConvention uses.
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
            convention_id = convention == null ? null : convention.getId();
            // Marks the given object as resolved for its id, so the next getConvention returns it
            // without a database load; passing null leaves the resolved key null, so the next get
            // loads again.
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

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
