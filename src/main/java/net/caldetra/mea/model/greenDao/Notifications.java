/*
 * Holds one row of the notification table as a mutable object and lazily resolves its link to a
 * Convention through convention_id. NotificationsDao fills instances through the full constructor
 * or setters and attaches them through __setDaoSession; getConvention, delete, update and refresh
 * then use that session, and each throws DaoException while it is missing. The convention field
 * and convention__resolvedKey cache one loaded Convention per key: getConvention reloads when the
 * cached key differs from convention_id, and setConvention updates all three together. Timestamps
 * come in two forms, unix_ts as a Long and read_ts as a String, and are passed through unchanged.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "notification".
 */
public class Notifications {

    /**
     * Primary key; null before insert, then set to the SQLite row id by NotificationsDao.
     */
    private Long notification_id;
    private Long unix_ts;
    private String type;
    private String title;
    private String message;
    private String image;
    private String link;
    /**
     * Stored as INTEGER 1 or 0 and read back as true for any nonzero value.
     */
    private Boolean deleted;
    private String version;
    private String reference_id;
    private String key;
    private String json;
    private String read_ts;
    /**
     * Foreign key behind getConvention; setting it directly makes the next getConvention call
     * reload, since the cached key no longer matches.
     */
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NotificationsDao myDao;

    private Convention convention;
    /**
     * Key the cached convention belongs to; transient, so a deserialized instance starts
     * unresolved.
     */
    private transient Long convention__resolvedKey;

    public Notifications() {
    }

    public Notifications(Long notification_id) {
        this.notification_id = notification_id;
    }

    /**
     * Parameter order matches the 14 columns at offsets 0 to 13 that NotificationsDao.readEntity
     * reads.
     */
    public Notifications(Long notification_id, Long unix_ts, String type, String title, String message, String image, String link, Boolean deleted, String version, String reference_id, String key, String json, String read_ts, Long convention_id) {
        this.notification_id = notification_id;
        this.unix_ts = unix_ts;
        this.type = type;
        this.title = title;
        this.message = message;
        this.image = image;
        this.link = link;
        this.deleted = deleted;
        this.version = version;
        this.reference_id = reference_id;
        this.key = key;
        this.json = json;
        this.read_ts = read_ts;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session gives a null myDao, the state __throwIfDetached checks.
        myDao = daoSession != null ? daoSession.getNotificationsDao() : null;
    }

    public Long getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(Long notification_id) {
        this.notification_id = notification_id;
    }

    public Long getUnix_ts() {
        return unix_ts;
    }

    public void setUnix_ts(Long unix_ts) {
        this.unix_ts = unix_ts;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReference_id() {
        return reference_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getRead_ts() {
        return read_ts;
    }

    public void setRead_ts(String read_ts) {
        this.read_ts = read_ts;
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
        // Reloads whenever the key changed since the last load, e.g. convention_id moved from 3 to
        // 5; a null key never counts as resolved, so it queries on each call.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load runs outside the lock; only the pair of assignments is synchronized,
            // matching setConvention, so the cached convention and its key change together.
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
            // Taking the key from the object keeps convention_id consistent with the cached
            // convention; passing null clears both.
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
        // myDao is null until the entity is attached with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
