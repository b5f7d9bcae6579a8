/*
 * Holds one point-of-interest row of the POI table: position, name, link, x and y, several text
 * fields and three foreign-key ids. PoiDao fills it from cursors and, when attaching it, calls
 * __setDaoSession. That call enables the lazy convention lookup and the delete, update and refresh
 * shortcuts, which throw DaoException until then. The loaded convention is cached together with
 * the key it was loaded for, so changing convention_id makes the next getConvention reload it.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "POI".
 */
public class Poi {

    /**
     * Nullable so an unsaved Poi can leave its key to SQLite; PoiDao leaves a null id unbound.
     */
    private Long id;
    private Integer position;
    private String name;
    private String link;
    private Integer y;
    private Integer x;
    private String type;
    private String label;
    private String reference;
    private String color;
    private Long locationId;
    private Long PoiLayer_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PoiDao myDao;

    /**
     * Valid only while convention__resolvedKey equals convention_id.
     */
    private Convention convention;
    /**
     * Key the cached convention was loaded for; null means nothing is resolved yet, which is also
     * the state after resolving a null convention_id.
     */
    private transient Long convention__resolvedKey;

    public Poi() {
    }

    public Poi(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches PoiDao's column order 0 to 12, which its readEntity relies on.
     */
    public Poi(Long id, Integer position, String name, String link, Integer y, Integer x, String type, String label, String reference, String color, Long locationId, Long PoiLayer_id, Long convention_id) {
        this.id = id;
        this.position = position;
        this.name = name;
        this.link = link;
        this.y = y;
        this.x = x;
        this.type = type;
        this.label = label;
        this.reference = reference;
        this.color = color;
        this.locationId = locationId;
        this.PoiLayer_id = PoiLayer_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null and the active methods throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPoiDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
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

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public Long getPoiLayer_id() {
        return PoiLayer_id;
    }

    public void setPoiLayer_id(Long PoiLayer_id) {
        this.PoiLayer_id = PoiLayer_id;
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
        // Loads when nothing is resolved or the id has changed: if it was resolved for 3 and then
        // setConvention_id(5) is called, the keys differ and load(5) runs. A null convention_id
        // leaves the resolved key null, so every call repeats the load.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            // Thrown before daoSession is used, because a detached entity has no session.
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
            // Setting the object also sets the foreign key and marks it resolved, so the next
            // getConvention makes no database call; passing null clears convention_id.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // A detached entity has no DAO, so this check reports the problem as a DaoException.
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
     * Attachment is judged by myDao alone, and only __setDaoSession assigns it.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
