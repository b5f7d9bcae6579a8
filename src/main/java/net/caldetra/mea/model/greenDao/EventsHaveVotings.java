/*
 * Holds one row of the events_have_votings table, linking an event and a survey by their ids along
 * with a send flag, a name, a position and a convention id. The id, Event_id and surveyId fields
 * are primitives and so always hold a value, while the boxed fields may be null. Once the DAO
 * passes in a session through __setDaoSession, getEvent and getSurvey load the linked rows lazily,
 * and delete, update and refresh hand this object to its own DAO. Before that, any of these calls
 * that needs the DAO throws DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "events_have_votings".
 */
public class EventsHaveVotings {

    private long id;
    private Boolean send;
    private String event_voting_name;
    private Integer voting_position;
    private long Event_id;
    private long surveyId;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventsHaveVotingsDao myDao;

    private Event event;
    /**
     * Holds the Event_id value that event was loaded for. Null means nothing has been resolved
     * yet, and a mismatch with Event_id makes getEvent load again.
     */
    private transient Long event__resolvedKey;

    private Survey survey;
    /**
     * Same role as event__resolvedKey, for survey and surveyId.
     */
    private transient Long survey__resolvedKey;

    public EventsHaveVotings() {
    }

    public EventsHaveVotings(long id) {
        this.id = id;
    }

    public EventsHaveVotings(long id, Boolean send, String event_voting_name, Integer voting_position, long Event_id, long surveyId, Long convention_id) {
        this.id = id;
        this.send = send;
        this.event_voting_name = event_voting_name;
        this.voting_position = voting_position;
        this.Event_id = Event_id;
        this.surveyId = surveyId;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which detaches the entity so that __throwIfDetached
        // rejects later DAO calls.
        myDao = daoSession != null ? daoSession.getEventsHaveVotingsDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Boolean getSend() {
        return send;
    }

    public void setSend(Boolean send) {
        this.send = send;
    }

    public String getEvent_voting_name() {
        return event_voting_name;
    }

    public void setEvent_voting_name(String event_voting_name) {
        this.event_voting_name = event_voting_name;
    }

    public Integer getVoting_position() {
        return voting_position;
    }

    public void setVoting_position(Integer voting_position) {
        this.voting_position = voting_position;
    }

    public long getEvent_id() {
        return Event_id;
    }

    public void setEvent_id(long Event_id) {
        this.Event_id = Event_id;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Event getEvent() {
        long __key = this.Event_id;
        // Loads only when nothing has been resolved yet or Event_id has changed since. With
        // Event_id 5, the first call loads row 5 and caches key 5; after setEvent_id(7) the keys
        // differ and row 7 is loaded. A cached event is returned even from a detached entity.
        if (event__resolvedKey == null || !event__resolvedKey.equals(__key)) {
            __throwIfDetached();
            EventDao targetDao = daoSession.getEventDao();
            // The load runs outside the lock, and only the pair of assignments is synchronized, so
            // event and its key are published together. load gives null when no row has that id.
            Event eventNew = targetDao.load(__key);
            synchronized (this) {
                event = eventNew;
                event__resolvedKey = __key;
            }
        }
        return event;
    }

    public void setEvent(Event event) {
        if (event == null) {
            throw new DaoException("To-one property 'Event_id' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.event = event;
            // Copying the id and marking it as resolved keeps getEvent from querying again for
            // this object.
            Event_id = event.getId();
            event__resolvedKey = Event_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Survey getSurvey() {
        long __key = this.surveyId;
        if (survey__resolvedKey == null || !survey__resolvedKey.equals(__key)) {
            __throwIfDetached();
            SurveyDao targetDao = daoSession.getSurveyDao();
            Survey surveyNew = targetDao.load(__key);
            synchronized (this) {
                survey = surveyNew;
                survey__resolvedKey = __key;
            }
        }
        return survey;
    }

    public void setSurvey(Survey survey) {
        if (survey == null) {
            throw new DaoException("To-one property 'surveyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.survey = survey;
            // As in setEvent, the key is taken from the survey and marked as resolved.
            surveyId = survey.getId();
            survey__resolvedKey = surveyId;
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
