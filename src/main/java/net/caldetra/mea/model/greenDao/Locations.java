/*
 * Holds one row of the LOCATIONS table and a to-one link to a Convention through convention_id.
 * LocationsDao attaches each loaded or inserted instance by calling __setDaoSession. That call
 * stores the session and its LocationsDao, which delete, update, refresh and getConvention need.
 * Without a session, those calls throw DaoException. getConvention keeps the Convention it loaded
 * together with the key it used, and queries again only when convention_id no longer matches that
 * key.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "LOCATIONS".
 */
public class Locations implements Id {

    /**
     * Primitive long, so the key is never null; an instance made with the no-argument constructor
     * has id 0, and LocationsDao always binds this value.
     */
    private long id;
    private String name;
    private String popup;
    private String link_target;
    private String regionId;
    /**
     * Wrapper types let each column hold SQL NULL; LocationsDao skips binding a null field, so the
     * column stays NULL.
     */
    private Double beaconThreshold;
    private Integer gamification_points;
    private Long visited_ts;
    /**
     * Stored as an INTEGER column: true is written as 1 and false as 0, and any nonzero value
     * reads back as true.
     */
    private Boolean needSync;
    private String icon;
    private String color;
    private String identifier;
    /**
     * Foreign key to the convention row; getConvention compares it with convention__resolvedKey to
     * decide whether its cached Convention is stale.
     */
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LocationsDao myDao;

    /**
     * Cached result of getConvention, valid only while convention__resolvedKey equals
     * convention_id.
     */
    private Convention convention;
    /**
     * Null means nothing has been resolved yet; transient so it is not serialized with the entity.
     */
    private transient Long convention__resolvedKey;

    public Locations() {
    }

    public Locations(long id) {
        this.id = id;
    }

    /**
     * Parameter order follows the column order that LocationsDao.readEntity reads from the cursor.
     */
    public Locations(long id, String name, String popup, String link_target, String regionId, Double beaconThreshold, Integer gamification_points, Long visited_ts, Boolean needSync, String icon, String color, String identifier, Long convention_id) {
        this.id = id;
        this.name = name;
        this.popup = popup;
        this.link_target = link_target;
        this.regionId = regionId;
        this.beaconThreshold = beaconThreshold;
        this.gamification_points = gamification_points;
        this.visited_ts = visited_ts;
        this.needSync = needSync;
        this.icon = icon;
        this.color = color;
        this.identifier = identifier;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity so that its active methods
        // throw.
        myDao = daoSession != null ? daoSession.getLocationsDao() : null;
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

    public String getPopup() {
        return popup;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public String getLink_target() {
        return link_target;
    }

    public void setLink_target(String link_target) {
        this.link_target = link_target;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public Double getBeaconThreshold() {
        return beaconThreshold;
    }

    public void setBeaconThreshold(Double beaconThreshold) {
        this.beaconThreshold = beaconThreshold;
    }

    public Integer getGamification_points() {
        return gamification_points;
    }

    public void setGamification_points(Integer gamification_points) {
        this.gamification_points = gamification_points;
    }

    public Long getVisited_ts() {
        return visited_ts;
    }

    public void setVisited_ts(Long visited_ts) {
        this.visited_ts = visited_ts;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        // Example: after convention_id changes from 3 to 5, resolvedKey 3 differs from 5, so the
        // Convention with key 5 is loaded. While convention_id is null and nothing has been
        // resolved, the load is attempted on every call.
        Long __key = this.convention_id;
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            // The load needs the session, so a detached entity fails here with DaoException before
            // any query runs.
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The query runs outside the lock; only the pair of assignments is locked, so another
            // thread never sees the new Convention with the old key.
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
            // Keeps the foreign key in step with the object. Setting a Convention whose id is 7
            // makes convention_id 7, and setting null clears it.
            convention_id = convention == null ? null : convention.getId();
            // Marks the relation as resolved, so the next getConvention returns this object
            // without a database load.
            convention__resolvedKey = convention_id;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Fails with DaoException if the entity was never attached, or was attached with a null
        // session.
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
     * Shared guard for every operation that needs myDao or daoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
