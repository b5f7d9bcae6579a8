/*
 * Holds one row of the Note table as a mutable object and lazily resolves its link to an Event
 * through Event_id. NoteDao fills instances through the full constructor or the setters and
 * attaches them by calling __setDaoSession. Only after that can getEvent, delete, update and
 * refresh reach the database; each throws DaoException while the instance is detached. The event
 * field and event__resolvedKey cache one loaded Event per key: getEvent reloads whenever the
 * cached key differs from Event_id, and setEvent keeps all three in step.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "Note".
 */
public class Note {

    /**
     * Primary key; null until the row is inserted, when NoteDao writes the SQLite row id back into
     * it.
     */
    private Long id;
    private String text;
    private String time;
    private Boolean needSync;
    private Boolean deleted;
    private Long modifiedUnixTS;
    /**
     * Foreign key read by getEvent; changing it through setEvent_id makes the next getEvent call
     * reload, because the cached key no longer matches.
     */
    private Long Event_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NoteDao myDao;

    private Event event;
    /**
     * Key the cached event was loaded for; transient, so a deserialized instance starts unresolved
     * and loads again.
     */
    private transient Long event__resolvedKey;

    public Note() {
    }

    public Note(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the column offsets 0 to 7 that NoteDao.readEntity reads from a
     * cursor.
     */
    public Note(Long id, String text, String time, Boolean needSync, Boolean deleted, Long modifiedUnixTS, Long Event_id, Long convention_id) {
        this.id = id;
        this.text = text;
        this.time = time;
        this.needSync = needSync;
        this.deleted = deleted;
        this.modifiedUnixTS = modifiedUnixTS;
        this.Event_id = Event_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which is exactly the state __throwIfDetached tests.
        myDao = daoSession != null ? daoSession.getNoteDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Long getModifiedUnixTS() {
        return modifiedUnixTS;
    }

    public void setModifiedUnixTS(Long modifiedUnixTS) {
        this.modifiedUnixTS = modifiedUnixTS;
    }

    public Long getEvent_id() {
        return Event_id;
    }

    public void setEvent_id(Long Event_id) {
        this.Event_id = Event_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Event getEvent() {
        Long __key = this.Event_id;
        // The cached key starts null and a null key never counts as resolved, so with no Event_id
        // each call goes back to the DAO.
        if (event__resolvedKey == null || !event__resolvedKey.equals(__key)) {
            __throwIfDetached();
            EventDao targetDao = daoSession.getEventDao();
            Event eventNew = targetDao.load(__key);
            // The load runs outside the lock; only the two assignments are synchronized, so the
            // cached event and its key are published together.
            synchronized (this) {
                event = eventNew;
                event__resolvedKey = __key;
            }
        }
        return event;
    }

    public void setEvent(Event event) {
        synchronized (this) {
            this.event = event;
            // Keeps Event_id and the cache key in step so getEvent returns this object without a
            // query; e.g. an event with id 7 sets both to 7, and null clears both.
            Event_id = event == null ? null : event.getId();
            event__resolvedKey = Event_id;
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
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
