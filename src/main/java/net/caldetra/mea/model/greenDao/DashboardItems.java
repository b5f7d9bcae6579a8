package net.caldetra.mea.model.greenDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity for one row of "dashboard_items". Relations are loaded lazily through the DaoSession, so
 * they work only once the entity is attached by its DAO.
 */
public class DashboardItems {

    private Long dashboardItemId;
    private int sort;
    private String type;
    private int visibility;
    private String data;
    private Long convention_id;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DashboardItemsDao myDao;

    private Convention convention;
    /**
     * Key the cached convention was loaded for. It is compared with convention_id on each access,
     * so changing convention_id forces a reload.
     */
    private transient Long convention__resolvedKey;

    /**
     * Stays null until first read. Null means "not loaded yet", not "no rows".
     */
    private List<DashboardItemsHaveUserGroup> haveUserGroup;

    public DashboardItems() {
    }

    public DashboardItems(Long dashboardItemId) {
        this.dashboardItemId = dashboardItemId;
    }

    public DashboardItems(Long dashboardItemId, int sort, String type, int visibility, String data, Long convention_id) {
        this.dashboardItemId = dashboardItemId;
        this.sort = sort;
        this.type = type;
        this.visibility = visibility;
        this.data = data;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, and every later relation access, delete, update or
        // refresh then throws DaoException.
        myDao = daoSession != null ? daoSession.getDashboardItemsDao() : null;
    }

    public Long getDashboardItemId() {
        return dashboardItemId;
    }

    public void setDashboardItemId(Long dashboardItemId) {
        this.dashboardItemId = dashboardItemId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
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
        // Reloads only when nothing is cached or convention_id has changed since the last load. A
        // null convention_id also reloads on every call, because the resolved key stays null.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load runs outside the lock. Two threads may both load, and whichever writes last
            // wins.
            synchronized (this) {
                convention = conventionNew;
            	convention__resolvedKey = __key;
            }
        }
        return convention;
    }

    public void setConvention(Convention convention) {
        // Sets the object, its id and the resolved key together, so the next getConvention returns
        // this object without querying.
        synchronized (this) {
            this.convention = convention;
            // The id is copied from the given convention. If that convention is not yet inserted,
            // its id is null and the link is cleared.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DashboardItemsHaveUserGroup> getHaveUserGroup() {
        if (haveUserGroup == null) {
            __throwIfDetached();
            DashboardItemsHaveUserGroupDao targetDao = daoSession.getDashboardItemsHaveUserGroupDao();
            // Queries by this item's key. An item that has never been inserted has a null key, so
            // it matches nothing useful.
            List<DashboardItemsHaveUserGroup> haveUserGroupNew = targetDao._queryDashboardItems_HaveUserGroup(dashboardItemId);
            synchronized (this) {
                // Checked again under the lock so a list set by another thread in the meantime is
                // kept, not replaced.
                if(haveUserGroup == null) {
                    haveUserGroup = haveUserGroupNew;
                }
            }
        }
        return haveUserGroup;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveUserGroup() {
        haveUserGroup = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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
