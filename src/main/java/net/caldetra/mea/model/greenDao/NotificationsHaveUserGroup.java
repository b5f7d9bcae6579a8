/*
 * Holds one link row tying a notification, a user group and a convention together by their ids,
 * and turns each id into the matching entity on demand through the DaoSession. __setDaoSession
 * must run first, since it stores the session and the row's own DAO; the relation getters, delete,
 * update and refresh throw DaoException while that DAO is null. For each relation, a resolved-key
 * field records which id the cached object was loaded for. Changing an id through its setter makes
 * the next getter reload; the object setters update the id and the cache together.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "Notifications_have_UserGroup".
 */
public class NotificationsHaveUserGroup {

    /**
     * Primary key of the link row; the other three ids are foreign keys that the relation getters
     * resolve.
     */
    private Long id;
    private Long Notifications_id;
    private Long UserGroup_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NotificationsHaveUserGroupDao myDao;

    /**
     * Cached Notifications object, valid only while notifications__resolvedKey equals
     * Notifications_id.
     */
    private Notifications notifications;
    /**
     * Id that the cached notifications object was loaded for; null means no load has been recorded
     * yet.
     */
    private transient Long notifications__resolvedKey;

    /**
     * The field shares its name with its type, so inside this class UserGroup refers to the field
     * wherever the context is an expression.
     */
    private UserGroup UserGroup;
    private transient Long UserGroup__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public NotificationsHaveUserGroup() {
    }

    public NotificationsHaveUserGroup(Long id) {
        this.id = id;
    }

    public NotificationsHaveUserGroup(Long id, Long Notifications_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.Notifications_id = Notifications_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also nulls myDao, which is the only thing __throwIfDetached checks, so
        // passing null marks the entity as detached.
        myDao = daoSession != null ? daoSession.getNotificationsHaveUserGroupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNotifications_id() {
        return Notifications_id;
    }

    public void setNotifications_id(Long Notifications_id) {
        this.Notifications_id = Notifications_id;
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
    public Notifications getNotifications() {
        Long __key = this.Notifications_id;
        // Reloads when nothing is cached or the id changed since the last load, e.g. resolved key
        // 5 with Notifications_id later set to 7 loads key 7.
        if (notifications__resolvedKey == null || !notifications__resolvedKey.equals(__key)) {
            // Fails before daoSession is used, so a detached entity gets a DaoException rather
            // than a NullPointerException.
            __throwIfDetached();
            NotificationsDao targetDao = daoSession.getNotificationsDao();
            // The load runs outside the lock; only the pair of assignments below is synchronized,
            // so the cached object and its key always change together.
            Notifications notificationsNew = targetDao.load(__key);
            synchronized (this) {
                notifications = notificationsNew;
                notifications__resolvedKey = __key;
            }
        }
        return notifications;
    }

    public void setNotifications(Notifications notifications) {
        synchronized (this) {
            this.notifications = notifications;
            // The key comes from getNotification_id, not getId as for the other two relations.
            Notifications_id = notifications == null ? null : notifications.getNotification_id();
            // Marking the new id as resolved stops the next getNotifications call from reloading
            // and replacing the object just passed in.
            notifications__resolvedKey = Notifications_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        Long __key = this.UserGroup_id;
        // Same cache check as getNotifications, keyed on UserGroup_id.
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
            // A null group clears UserGroup_id, so the relation and the stored foreign key stay
            // consistent.
            UserGroup_id = UserGroup == null ? null : UserGroup.getId();
            UserGroup__resolvedKey = UserGroup_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same cache check as getNotifications, keyed on convention_id.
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

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // delete, update and refresh all go through myDao, so each needs an attached entity.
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

    /**
     * myDao and daoSession are assigned together in __setDaoSession, so checking myDao alone also
     * guards the getters' use of daoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
