/*
 * Holds one row of events_have_speakers, linking an event id to a speaker identified by a String
 * id, with a position and a convention id. Once a DAO passes it a session, getPerson loads the
 * speaker through PersonDao and caches it with the key it was loaded for. With a session, delete,
 * update and refresh act on its row; without one, these calls and getPerson throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "events_have_speakers".
 */
public class EventsHaveSpeakers {

    private Long id;
    private Long Event_id;
    /**
     * Text key matched against the person table; getPerson loads by it and setPerson rewrites it.
     */
    private String Speaker_id;
    private Integer position;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventsHaveSpeakersDao myDao;

    private Person person;
    /**
     * Speaker_id that the cached person was loaded for; any later difference makes getPerson
     * reload.
     */
    private transient String person__resolvedKey;

    public EventsHaveSpeakers() {
    }

    public EventsHaveSpeakers(Long id) {
        this.id = id;
    }

    public EventsHaveSpeakers(Long id, Long Event_id, String Speaker_id, Integer position, Long convention_id) {
        this.id = id;
        this.Event_id = Event_id;
        this.Speaker_id = Speaker_id;
        this.position = position;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null and later calls throw.
        myDao = daoSession != null ? daoSession.getEventsHaveSpeakersDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEvent_id() {
        return Event_id;
    }

    public void setEvent_id(Long Event_id) {
        this.Event_id = Event_id;
    }

    public String getSpeaker_id() {
        return Speaker_id;
    }

    public void setSpeaker_id(String Speaker_id) {
        this.Speaker_id = Speaker_id;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Person getPerson() {
        String __key = this.Speaker_id;
        // Reloads when nothing is cached or Speaker_id changed since the last load. While
        // Speaker_id is null the resolved key also stays null, so every call goes back to
        // PersonDao.
        if (person__resolvedKey == null || !person__resolvedKey.equals(__key)) {
            __throwIfDetached();
            PersonDao targetDao = daoSession.getPersonDao();
            Person personNew = targetDao.load(__key);
            // Only the paired assignment is locked so the person and its key are never seen out of
            // step.
            synchronized (this) {
                person = personNew;
                person__resolvedKey = __key;
            }
        }
        return person;
    }

    public void setPerson(Person person) {
        synchronized (this) {
            this.person = person;
            // The key comes from person.getID(), and the link is marked resolved so getPerson
            // returns this object without a load.
            Speaker_id = person == null ? null : person.getID();
            person__resolvedKey = Speaker_id;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        // Removes this row through the EventsHaveSpeakersDao set by __setDaoSession; a detached
        // entity throws first.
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
        // Attachment is judged by myDao, which is set together with daoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
