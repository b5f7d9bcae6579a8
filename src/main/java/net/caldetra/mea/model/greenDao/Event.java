/*
 * Holds one row of the events table and loads its related note, convention, blocks and speaker
 * links on demand through the DAO session that attaches it. A DAO calls __setDaoSession, which
 * fills daoSession and myDao. Until then, every relation getter and the delete, update and refresh
 * calls fail in __throwIfDetached with DaoException. To-one relations cache the loaded target
 * together with the key it was loaded for, so changing Note_id or convention_id makes the next
 * getter reload. To-many lists stay cached until their reset method clears them.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "events".
 */
public class Event implements Id {

    /**
     * Primitive long, so an Event always carries an id value; it is also the key handed to the
     * block and speaker-link queries in the list getters.
     */
    private long id;
    private String name;
    private String desc;
    /**
     * hasDetail is a String column while detail below is a separate Boolean column; nothing in
     * this class keeps the two in step.
     */
    private String hasDetail;
    private String type;
    /**
     * The rating and all flags are wrapper types, so a NULL column stays null instead of turning
     * into 0 or false.
     */
    private Float userRating;
    private Boolean isInPlanner;
    private Boolean livevoting;
    private Boolean eventrating;
    private Boolean eventsurvey;
    private Boolean notes;
    private Boolean question;
    private Boolean planner;
    private Boolean detail;
    private Boolean documents;
    private Boolean showTime;
    /**
     * Foreign key read by getNote; setting it directly leaves the old Note cached only until the
     * next getNote sees that it differs from Note__resolvedKey.
     */
    private Long Note_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventDao myDao;

    /**
     * The loaded target, paired with Note__resolvedKey, which records the Note_id it was loaded
     * for; the key is transient, so it is left out of Java serialization.
     */
    private Note Note;
    private transient Long Note__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    /**
     * Null means not yet loaded or reset; getBlockList fills it on demand.
     */
    private List<Block> blockList;

    private List<EventsHaveSpeakers> eventsHaveSpeakersList;

    public Event() {
    }

    public Event(long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order, so a whole row can be turned into an entity in one call.
     */
    public Event(long id, String name, String desc, String hasDetail, String type, Float userRating, Boolean isInPlanner, Boolean livevoting, Boolean eventrating, Boolean eventsurvey, Boolean notes, Boolean question, Boolean planner, Boolean detail, Boolean documents, Boolean showTime, Long Note_id, Long convention_id) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.hasDetail = hasDetail;
        this.type = type;
        this.userRating = userRating;
        this.isInPlanner = isInPlanner;
        this.livevoting = livevoting;
        this.eventrating = eventrating;
        this.eventsurvey = eventsurvey;
        this.notes = notes;
        this.question = question;
        this.planner = planner;
        this.detail = detail;
        this.documents = documents;
        this.showTime = showTime;
        this.Note_id = Note_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and later relation or persistence
        // calls throw.
        myDao = daoSession != null ? daoSession.getEventDao() : null;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(String hasDetail) {
        this.hasDetail = hasDetail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Float getUserRating() {
        return userRating;
    }

    public void setUserRating(Float userRating) {
        this.userRating = userRating;
    }

    public Boolean getIsInPlanner() {
        return isInPlanner;
    }

    public void setIsInPlanner(Boolean isInPlanner) {
        this.isInPlanner = isInPlanner;
    }

    public Boolean getLivevoting() {
        return livevoting;
    }

    public void setLivevoting(Boolean livevoting) {
        this.livevoting = livevoting;
    }

    public Boolean getEventrating() {
        return eventrating;
    }

    public void setEventrating(Boolean eventrating) {
        this.eventrating = eventrating;
    }

    public Boolean getEventsurvey() {
        return eventsurvey;
    }

    public void setEventsurvey(Boolean eventsurvey) {
        this.eventsurvey = eventsurvey;
    }

    public Boolean getNotes() {
        return notes;
    }

    public void setNotes(Boolean notes) {
        this.notes = notes;
    }

    public Boolean getQuestion() {
        return question;
    }

    public void setQuestion(Boolean question) {
        this.question = question;
    }

    public Boolean getPlanner() {
        return planner;
    }

    public void setPlanner(Boolean planner) {
        this.planner = planner;
    }

    public Boolean getDetail() {
        return detail;
    }

    public void setDetail(Boolean detail) {
        this.detail = detail;
    }

    public Boolean getDocuments() {
        return documents;
    }

    public void setDocuments(Boolean documents) {
        this.documents = documents;
    }

    public Boolean getShowTime() {
        return showTime;
    }

    public void setShowTime(Boolean showTime) {
        this.showTime = showTime;
    }

    public Long getNote_id() {
        return Note_id;
    }

    public void setNote_id(Long Note_id) {
        this.Note_id = Note_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Note getNote() {
        Long __key = this.Note_id;
        // Reloads when nothing is cached or the key changed since the last load. For example,
        // after loading with Note_id 5, a call to setNote_id(7) makes this call load note 7. While
        // Note_id is null the resolved key also stays null, so every call goes back to the DAO.
        if (Note__resolvedKey == null || !Note__resolvedKey.equals(__key)) {
            __throwIfDetached();
            NoteDao targetDao = daoSession.getNoteDao();
            // The load runs outside the lock; only the paired assignment of target and key is
            // synchronized, so a reader never sees one updated without the other.
            Note NoteNew = targetDao.load(__key);
            synchronized (this) {
                Note = NoteNew;
                Note__resolvedKey = __key;
            }
        }
        return Note;
    }

    public void setNote(Note Note) {
        synchronized (this) {
            this.Note = Note;
            // Setting the object also rewrites the foreign key and marks it resolved, so the next
            // getNote returns this object without a database load.
            Note_id = Note == null ? null : Note.getId();
            Note__resolvedKey = Note_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Same reload rule as getNote, keyed on convention_id.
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
            // Keeps convention_id, the cached object and the resolved key consistent, so
            // getConvention does not query again.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Block> getBlockList() {
        // The query runs before the lock is taken. The re-check inside keeps the first list if
        // another thread stored one meanwhile, so all callers end up sharing one list.
        if (blockList == null) {
            __throwIfDetached();
            BlockDao targetDao = daoSession.getBlockDao();
            // Blocks are selected by this event's id; adding to or removing from the returned list
            // changes nothing in the database.
            List<Block> blockListNew = targetDao._queryEvent_BlockList(id);
            synchronized (this) {
                if (blockList == null) {
                    blockList = blockListNew;
                }
            }
        }
        return blockList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBlockList() {
        // Only clears the cache; the next getBlockList call queries again.
        blockList = null;
    }

    /** To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EventsHaveSpeakers> getEventsHaveSpeakersList() {
        if (eventsHaveSpeakersList == null) {
            __throwIfDetached();
            EventsHaveSpeakersDao targetDao = daoSession.getEventsHaveSpeakersDao();
            // Selects speaker links whose Event_id equals this id; the returned list is cached
            // like the block list and is not written back.
            List<EventsHaveSpeakers> eventsHaveSpeakersListNew = targetDao._queryEvent_EventsHaveSpeakersList(id);
            synchronized (this) {
                if (eventsHaveSpeakersList == null) {
                    eventsHaveSpeakersList = eventsHaveSpeakersListNew;
                }
            }
        }
        return eventsHaveSpeakersList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEventsHaveSpeakersList() {
        eventsHaveSpeakersList = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Removes the row through the EventDao set in __setDaoSession; a detached entity throws
        // here before any database work.
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        // Writes the current field values to the row with this id through the attached EventDao.
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        // Overwrites this object's fields with the values stored for its id.
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // Attachment is judged by myDao, which __setDaoSession sets together with daoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
