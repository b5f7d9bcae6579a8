/*
 * Links a dashboard item, a user group and a convention by holding their ids, and gives each link
 * a lazily loaded to-one relation. Each getter compares the id it last resolved with the current
 * id, loads the target through the session's DAO when they differ and caches the result. Each
 * relation setter changes the object, its id and the resolved key together, so the getter does not
 * query again. Loading relations and calling delete, update or refresh need a session set through
 * __setDaoSession; without one they throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

public class DashboardItemsHaveUserGroup {

    private Long id;
    private Long DashboardItems_id;
    private Long UserGroup_id;
    private Long convention_id;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DashboardItemsHaveUserGroupDao myDao;

    private DashboardItems DashboardItems;
    /**
     * Records which id the cached DashboardItems was loaded for; null means it has not been
     * resolved yet, and transient keeps it out of serialization.
     */
    private transient Long DashboardItems__resolvedKey;

    private UserGroup UserGroup;
    private transient Long UserGroup__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;


    public DashboardItemsHaveUserGroup() {
    }

    public DashboardItemsHaveUserGroup(Long id) {
        this.id = id;
    }

    public DashboardItemsHaveUserGroup(Long id, Long DashboardItems_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.DashboardItems_id = DashboardItems_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also nulls myDao, which marks the entity as detached for every check that
        // follows.
        myDao = daoSession != null ? daoSession.getDashboardItemsHaveUserGroupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDashboardItems_id() {
        return DashboardItems_id;
    }

    /**
     * Changing only the id leaves the cached object in place, but the next getDashboardItems sees
     * a mismatch with the resolved key and reloads.
     */
    public void setDashboardItems_id(Long DashboardItems_id) {
        this.DashboardItems_id = DashboardItems_id;
    }

    public Long getUserGroup_id() {
        return UserGroup_id;
    }

    public void setUserGroup_id(Long UserGroup_id) {
        this.UserGroup_id = UserGroup_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public DashboardItems getDashboardItems() {
        // The id is read once, so the comparison, the load and the recorded key all use the same
        // value.
        Long __key = this.DashboardItems_id;
        // Loads when nothing has been resolved yet or when the id has changed; for example, after
        // a resolution for id 3, setting the id to 5 makes the next call load item 5.
        if (DashboardItems__resolvedKey == null || !DashboardItems__resolvedKey.equals(__key)) {
            __throwIfDetached();
            DashboardItemsDao targetDao = daoSession.getDashboardItemsDao();
            DashboardItems DashboardItemsNew = targetDao.load(__key);
            // The load runs outside the lock, and only the two assignments are synchronized, so
            // readers see the object and its key change together.
            synchronized (this) {
                DashboardItems = DashboardItemsNew;
            	DashboardItems__resolvedKey = __key;
            }
        }
        return DashboardItems;
    }

    public void setDashboardItems(DashboardItems DashboardItems) {
        synchronized (this) {
            this.DashboardItems = DashboardItems;
            // The id is taken from the object so that the two agree; passing null clears both, and
            // an object that has no id yet also leaves the id null.
            DashboardItems_id = DashboardItems == null ? null : DashboardItems.getDashboardItemId();
            DashboardItems__resolvedKey = DashboardItems_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        Long __key = this.UserGroup_id;
        // Same lazy pattern as getDashboardItems, keyed on UserGroup_id.
        if (UserGroup__resolvedKey == null || !UserGroup__resolvedKey.equals(__key)) {
            __throwIfDetached();
            UserGroupDao targetDao = daoSession.getUserGroupDao();
            UserGroup UserGroupNew = targetDao.load(__key);
            synchronized (this) {
                UserGroup = UserGroupNew;
            	UserGroup__resolvedKey = __key;
            }
        }
        return UserGroup;
    }

    public void setUserGroup(UserGroup UserGroup) {
        synchronized (this) {
            this.UserGroup = UserGroup;
            UserGroup_id = UserGroup == null ? null : UserGroup.getId();
            UserGroup__resolvedKey = UserGroup_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same lazy pattern, keyed on convention_id.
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
        synchronized (this) {
            this.convention = convention;
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails with DaoException before reaching the DAO if the entity was never attached.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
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
