/*
 * Holds one row of the "menu_items" table as plain fields and adds lazy to-one links to a parent
 * MenuItems and to a Convention. A DAO attaches the row through __setDaoSession, which stores the
 * session and the MenuItemsDao. getParent, getConvention, delete, update and refresh all need that
 * attachment and throw a DaoException without it. Each link caches the loaded object together with
 * the foreign-key value it was loaded for, so changing parentId or convention_id through the plain
 * setters makes the next getter call load again.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "menu_items".
 */
public class MenuItems {

    /**
     * Primary key kept as a primitive, so an entity whose key was never set carries 0 rather than
     * null.
     */
    private long menuItemId;
    private int sort;
    private String key;
    private String type;
    private String label;
    private int visibility;
    private String src;
    private String extern;
    private String session;
    private String url;
    private String icon;
    private Long relatedId;
    private String multipleRelatedIds;
    private String display;
    /**
     * Foreign key that getParent reads; setParent also writes it.
     */
    private Long parentId;
    private String json;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MenuItemsDao myDao;

    /**
     * Cached parent row; it only counts as current while parent__resolvedKey equals parentId.
     */
    private MenuItems parent;
    /**
     * The parentId value the cached parent was last loaded or set for; null means nothing is
     * cached, which is also the state after resolving a null parentId.
     */
    private transient Long parent__resolvedKey;

    /**
     * Cached Convention; it only counts as current while convention__resolvedKey equals
     * convention_id.
     */
    private Convention convention;
    private transient Long convention__resolvedKey;

    public MenuItems() {
    }

    /**
     * Key-only constructor; every other field keeps its Java default until set.
     */
    public MenuItems(long menuItemId) {
        this.menuItemId = menuItemId;
    }

    /**
     * Arguments follow the table's column order; only column fields are filled, so the relation
     * caches start empty and the entity stays detached until a DAO attaches it.
     */
    public MenuItems(long menuItemId, int sort, String key, String type, String label, int visibility, String src, String extern, String session, String url, String icon, Long relatedId, String multipleRelatedIds, String display, Long parentId, String json, Long convention_id) {
        this.menuItemId = menuItemId;
        this.sort = sort;
        this.key = key;
        this.type = type;
        this.label = label;
        this.visibility = visibility;
        this.src = src;
        this.extern = extern;
        this.session = session;
        this.url = url;
        this.icon = icon;
        this.relatedId = relatedId;
        this.multipleRelatedIds = multipleRelatedIds;
        this.display = display;
        this.parentId = parentId;
        this.json = json;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null as well, and the active operations
        // below then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMenuItemsDao() : null;
    }

    public long getMenuItemId() {
        return menuItemId;
    }

    public void setMenuItemId(long menuItemId) {
        this.menuItemId = menuItemId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getExtern() {
        return extern;
    }

    public void setExtern(String extern) {
        this.extern = extern;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Long getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(Long relatedId) {
        this.relatedId = relatedId;
    }

    public String getMultipleRelatedIds() {
        return multipleRelatedIds;
    }

    public void setMultipleRelatedIds(String multipleRelatedIds) {
        this.multipleRelatedIds = multipleRelatedIds;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public MenuItems getParent() {
        // The key is read once, so the check, the load and the cache entry all use the same value
        // even if parentId changes meanwhile.
        Long __key = this.parentId;
        // Loads again when nothing is cached or the key has moved. For example, after resolving
        // parentId 5, setParentId(7) makes 7 differ from 5, so the next call loads row 7. While
        // parentId is null the resolved key also stays null, so every call repeats the lookup.
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            __throwIfDetached();
            MenuItemsDao targetDao = daoSession.getMenuItemsDao();
            // The load runs outside the lock; only the two cache assignments are synchronized, so
            // other threads see them as a pair.
            MenuItems parentNew = targetDao.load(__key);
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    public void setParent(MenuItems parent) {
        synchronized (this) {
            this.parent = parent;
            // The key is taken from the given row, so that row needs its menuItemId set first; a
            // null parent clears the foreign key.
            parentId = parent == null ? null : parent.getMenuItemId();
            // Marks the cache as matching the new key, so the next getParent returns this object
            // without reading the database.
            parent__resolvedKey = parentId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        // Same caching scheme as getParent, keyed on convention_id and loaded through the
        // ConventionDao.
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
        // Fails with a DaoException before myDao is used when the entity was never attached or has
        // been detached.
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
        // Only myDao is checked; __setDaoSession sets it together with daoSession, so a non-null
        // myDao also means the relation getters have a session to use.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
