/*
 * Holds one link row tying a menu item, a user group and a convention together through three
 * nullable ids, plus the greenDAO session it is attached to. Each relation getter loads its target
 * through the session's DAO and caches it together with the id it was loaded for, reloading only
 * when the id no longer matches; each relation setter updates object, id and cached id together.
 * __setDaoSession must be called with a session before delete, update, refresh or an uncached
 * relation read, or they throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity linking menu items to user groups.
 */
public class MenuItemsHaveUserGroup {

    private Long id;
    private Long MenuItems_id;
    private Long UserGroup_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MenuItemsHaveUserGroupDao myDao;

    private MenuItems MenuItems;
    /**
     * Id the cached MenuItems was loaded for; being transient it is null after Java
     * deserialization, so the next getMenuItems goes back to the DAO.
     */
    private transient Long MenuItems__resolvedKey;

    private UserGroup UserGroup;
    private transient Long UserGroup__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;


    public MenuItemsHaveUserGroup() {
    }

    public MenuItemsHaveUserGroup(Long id) {
        this.id = id;
    }

    public MenuItemsHaveUserGroup(Long id, Long MenuItems_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.MenuItems_id = MenuItems_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity.
        myDao = daoSession != null ? daoSession.getMenuItemsHaveUserGroupDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMenuItems_id() {
        return MenuItems_id;
    }

    public void setMenuItems_id(Long MenuItems_id) {
        this.MenuItems_id = MenuItems_id;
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
    public MenuItems getMenuItems() {
        Long __key = this.MenuItems_id;
        // Example: with MenuItems_id 5 and resolved key 5 the cached object is returned; after
        // setMenuItems_id(7) the keys differ and load(7) runs. A null id leaves the resolved key
        // null, so every call goes back to the DAO.
        if (MenuItems__resolvedKey == null || !MenuItems__resolvedKey.equals(__key)) {
            __throwIfDetached();
            MenuItemsDao targetDao = daoSession.getMenuItemsDao();
            MenuItems MenuItemsNew = targetDao.load(__key);
            // The load runs outside the lock; only the cached object and its resolved key are
            // written under it, so the two change together.
            synchronized (this) {
                MenuItems = MenuItemsNew;
            	MenuItems__resolvedKey = __key;
            }
        }
        return MenuItems;
    }

    public void setMenuItems(MenuItems MenuItems) {
        synchronized (this) {
            this.MenuItems = MenuItems;
            // Keeps the id in step with the object and marks it resolved, so the next getMenuItems
            // returns this object with no query; passing null clears both.
            MenuItems_id = MenuItems == null ? null : MenuItems.getMenuItemId();
            MenuItems__resolvedKey = MenuItems_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public UserGroup getUserGroup() {
        Long __key = this.UserGroup_id;
        // Same resolution rule as getMenuItems, using UserGroup_id and the session's UserGroupDao.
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
        // Same resolution rule as getMenuItems, using convention_id and the session's
        // ConventionDao.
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
        // Throws DaoException when no session has been set.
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

    /**
     * Tests myDao rather than daoSession; __setDaoSession sets both from the same argument.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
