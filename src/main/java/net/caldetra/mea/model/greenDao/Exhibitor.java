/*
 * Holds one exhibitor row as mutable fields and, once attached to a session, loads its convention
 * and writes itself back through its DAO. ExhibitorDao builds instances from cursor rows with the
 * full constructor and then calls __setDaoSession, which stores the session and the exhibitor DAO.
 * The lazy convention getter and the delete, update and refresh calls all need that attachment and
 * throw DaoException without it. The convention object and convention_id are kept in step: setting
 * the object rewrites the id, and changing the id makes the next getConvention reload.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "exhibitors".
 */
public class Exhibitor implements Id {

    private long id;
    private String name;
    private String description;
    private String picturelink;
    private String weblink;
    private String goods;
    private String deeplink;
    private String deeplink_label;
    private String address;
    /**
     * Coordinates are kept as text, exactly as stored in their TEXT columns, and are not parsed
     * here.
     */
    private String latitude;
    private String longitude;
    /**
     * Nullable, so a row can hold NULL as well as true or false; the DAO stores true as 1 and
     * false as 0.
     */
    private Boolean favorite;
    private Boolean needSync;
    /**
     * Raw key of the owning convention; getConvention compares it with convention__resolvedKey to
     * decide whether a reload is due.
     */
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ExhibitorDao myDao;

    /**
     * Cached result of the last convention lookup or setConvention call; it may be null when no
     * convention matches.
     */
    private Convention convention;
    /**
     * Key the cached convention was resolved for; null means nothing has been resolved yet, so the
     * first getConvention call always queries.
     */
    private transient Long convention__resolvedKey;

    public Exhibitor() {
    }

    public Exhibitor(long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order ExhibitorDao reads, from index 0 for id through 13
     * for convention_id.
     */
    public Exhibitor(long id, String name, String description, String picturelink, String weblink, String goods, String deeplink, String deeplink_label, String address, String latitude, String longitude, Boolean favorite, Boolean needSync, Long convention_id) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.picturelink = picturelink;
        this.weblink = weblink;
        this.goods = goods;
        this.deeplink = deeplink;
        this.deeplink_label = deeplink_label;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.favorite = favorite;
        this.needSync = needSync;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, so __throwIfDetached rejects later active calls.
        myDao = daoSession != null ? daoSession.getExhibitorDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicturelink() {
        return picturelink;
    }

    public void setPicturelink(String picturelink) {
        this.picturelink = picturelink;
    }

    public String getWeblink() {
        return weblink;
    }

    public void setWeblink(String weblink) {
        this.weblink = weblink;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDeeplink_label() {
        return deeplink_label;
    }

    public void setDeeplink_label(String deeplink_label) {
        this.deeplink_label = deeplink_label;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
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
        // Reloads when nothing is cached yet or convention_id changed since the last lookup; e.g.
        // resolved for 4, then the id set to 7, the next call loads convention 7. The query runs
        // outside the lock, which only keeps the object and its key in step.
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
            // Deriving the id from the object and marking it resolved means a later getConvention
            // returns this object without a query; passing null clears both.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Requires a session from ExhibitorDao.attachEntity; otherwise a DaoException is thrown
        // before any database work.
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
        // Checking myDao is enough because __setDaoSession sets it together with daoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
