/*
 * Holds one row of the "documents" table and, once attached to a session, lets it reach its
 * convention and its own DAO. The DAO calls __setDaoSession when it attaches the entity; until
 * then delete, update, refresh and getConvention throw a DaoException. The convention is loaded
 * lazily through the session's ConventionDao and cached together with the convention_id it was
 * loaded for. Changing convention_id therefore makes the next getConvention reload it.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "documents".
 */
public class Document implements Id {

    private long id;
    private String document_name;
    private String document_file;
    private Integer document_size;
    private String document_type;
    private Long document_ts;
    private Integer document_position;
    private Long Event_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DocumentDao myDao;

    /**
     * Cached target of the to-one link; valid only while convention__resolvedKey equals
     * convention_id.
     */
    private Convention convention;
    /**
     * The convention_id value the cached convention was loaded or set for; null means nothing has
     * been resolved yet.
     */
    private transient Long convention__resolvedKey;

    public Document() {
    }

    public Document(long id) {
        this.id = id;
    }

    public Document(long id, String document_name, String document_file, Integer document_size, String document_type, Long document_ts, Integer document_position, Long Event_id, Long convention_id) {
        this.id = id;
        this.document_name = document_name;
        this.document_file = document_file;
        this.document_size = document_size;
        this.document_type = document_type;
        this.document_ts = document_ts;
        this.document_position = document_position;
        this.Event_id = Event_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Both fields are set together, so a non-null myDao also means daoSession is non-null,
        // which getConvention relies on after its detach check.
        myDao = daoSession != null ? daoSession.getDocumentDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDocument_name() {
        return document_name;
    }

    public void setDocument_name(String document_name) {
        this.document_name = document_name;
    }

    public String getDocument_file() {
        return document_file;
    }

    public void setDocument_file(String document_file) {
        this.document_file = document_file;
    }

    public Integer getDocument_size() {
        return document_size;
    }

    public void setDocument_size(Integer document_size) {
        this.document_size = document_size;
    }

    public String getDocument_type() {
        return document_type;
    }

    public void setDocument_type(String document_type) {
        this.document_type = document_type;
    }

    public Long getDocument_ts() {
        return document_ts;
    }

    public void setDocument_ts(Long document_ts) {
        this.document_ts = document_ts;
    }

    public Integer getDocument_position() {
        return document_position;
    }

    public void setDocument_position(Integer document_position) {
        this.document_position = document_position;
    }

    public Long getEvent_id() {
        return Event_id;
    }

    public void setEvent_id(Long Event_id) {
        this.Event_id = Event_id;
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
        // With convention_id 5, the first call loads convention 5 and records key 5, and later
        // calls return the cache until convention_id changes to, say, 7. While convention_id is
        // null the resolved key stays null too, so every call goes back to the DAO.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The database load runs outside the lock; only the convention and its key are written
            // as a pair under it.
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
            // Setting the id and the resolved key together means a following getConvention returns
            // this object without a database load; passing null clears the link.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Each active operation checks attachment first, so a detached Document fails with a
        // DaoException rather than a NullPointerException.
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
