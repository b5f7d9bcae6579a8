/*
 * Holds one row of the POI_LAYER table: an image string, position, width, height, name and a
 * convention id, keyed by a primitive long id that always has a value. PoiLayerDao fills it from
 * cursors and attaches it with __setDaoSession. After that, getConvention can lazily load the
 * linked convention, and delete, update and refresh work; before that they throw DaoException. The
 * cached convention is tied to the key it was loaded for and reloads when convention_id changes.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "POI_LAYER".
 */
public class PoiLayer implements Id {

    /**
     * Primitive, so a new PoiLayer has id 0 until it is set; PoiLayerDao binds the id on every
     * insert, so an unset id is stored as 0.
     */
    private long id;
    private String image;
    private Integer position;
    private Integer width;
    private Integer height;
    private String name;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PoiLayerDao myDao;

    /**
     * Cached relation target, valid only while convention__resolvedKey equals convention_id.
     */
    private Convention convention;
    /**
     * Null until the first resolve or the first setConvention call.
     */
    private transient Long convention__resolvedKey;

    public PoiLayer() {
    }

    public PoiLayer(long id) {
        this.id = id;
    }

    /**
     * Argument order matches column order 0 to 6 as used by PoiLayerDao.readEntity.
     */
    public PoiLayer(long id, String image, Integer position, Integer width, Integer height, String name, Long convention_id) {
        this.id = id;
        this.image = image;
        this.position = position;
        this.width = width;
        this.height = height;
        this.name = name;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null and the active methods throw.
        myDao = daoSession != null ? daoSession.getPoiLayerDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        // Reloads when unresolved or when convention_id differs from the cached key: if it was
        // resolved for 2 and then setConvention_id(4) is called, load(4) runs.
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
            // Keeps the foreign key and the cache in step and marks them resolved, so the next
            // getConvention makes no database call.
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

    private void __throwIfDetached() {
        // myDao is the only attachment flag, and only __setDaoSession assigns it.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
