/*
 * Holds one CustomPage row plus a to-one link to its Convention, keyed by convention_id. An
 * instance becomes active once __setDaoSession gives it a DaoSession and its CustomPageDao. Only
 * then can getConvention load the link and delete, update and refresh pass the call to the DAO;
 * before that, each of them throws a DaoException. The loaded Convention is cached together with
 * the key it was loaded for, so changing convention_id makes the next getConvention reload it.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "CustomPage".
 */
public class CustomPage {

    /**
     * A primitive long, so it is never null. It stays 0 until set, for example after the
     * page_key-only constructor.
     */
    private long page_id;
    private String page_key;
    private String page_name;
    private String data;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CustomPageDao myDao;

    private Convention convention;
    /**
     * Holds the key the cached convention was loaded for. getConvention compares it with
     * convention_id to tell whether the cache is stale.
     */
    private transient Long convention__resolvedKey;

    public CustomPage() {
    }

    public CustomPage(String page_key) {
        this.page_key = page_key;
    }

    public CustomPage(long page_id, String page_key, String page_name, String data, Long convention_id) {
        this.page_id = page_id;
        this.page_key = page_key;
        this.page_name = page_name;
        this.data = data;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, because myDao then becomes null too.
        myDao = daoSession != null ? daoSession.getCustomPageDao() : null;
    }

    public long getPage_id() {
        return page_id;
    }

    public void setPage_id(long page_id) {
        this.page_id = page_id;
    }

    public String getPage_key() {
        return page_key;
    }

    public void setPage_key(String page_key) {
        this.page_key = page_key;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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
        // Reloads when nothing has been resolved yet or when convention_id has changed. For
        // example, after setConvention_id(7) with a cached key of 5, the next call loads
        // convention 7. When convention_id is null the resolved key is also null, so this branch
        // runs on every call.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The entity and its key are written together under the lock, so no thread sees a
            // convention paired with the wrong key.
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
            // Marking the new key as resolved lets the next getConvention return this object
            // without a database load.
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
