/*
 * Holds one profile row as a greenDAO entity with lazy links to a Person and a Convention. Plain
 * fields are read and written through getters and setters. Each relation getter loads its target
 * through the DaoSession given by __setDaoSession, then caches the target together with the
 * foreign key it was loaded for. Each relation setter updates both the foreign key and that cache
 * at once. delete, update and refresh forward to the ConventionProfileDao and need the entity to
 * be attached first.
 */
package net.caldetra.mea.model.greenDao;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class ConventionProfile implements Serializable {

    private String id;
    private String chat_allowed;
    private String email_allowed;
    private String person_tracking;
    private String picture_allowed;
    private String visible;
    private String checkin;
    private Long checkinUnixTS;
    private Integer matchmaking;
    private Long SetupCompleteUnixTS;
    private Long PersonUnixTS;
    private String exhibitor_id;
    private Integer rank;
    private Integer score;
    private String person_ticket;
    private Boolean belongsToConvention;
    private String matchingTags;
    /**
     * Foreign key that getPerson loads by; setPerson overwrites it.
     */
    private String Person_id;
    /**
     * Foreign key that getConvention loads by; setConvention overwrites it.
     */
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ConventionProfileDao myDao;

    /**
     * Caches the Person together with the Person_id it was loaded for. The key field is transient,
     * so after deserialization it is null and the next getPerson reloads.
     */
    private Person person;
    private transient String person__resolvedKey;

    /**
     * Caches the Convention together with its resolved convention_id. Only the key field is
     * transient, so the cached object itself is serialized along with the profile.
     */
    private Convention convention;
    private transient Long convention__resolvedKey;

    public ConventionProfile() {
    }

    public ConventionProfile(String id) {
        this.id = id;
    }

    public ConventionProfile(String id, String chat_allowed, String email_allowed, String person_tracking, String picture_allowed, String visible, String checkin, Long checkinUnixTS, Integer matchmaking, Long SetupCompleteUnixTS, Long PersonUnixTS, String exhibitor_id, Integer rank, Integer score, String person_ticket, Boolean belongsToConvention, String matchingTags, String Person_id, Long convention_id) {
        this.id = id;
        this.chat_allowed = chat_allowed;
        this.email_allowed = email_allowed;
        this.person_tracking = person_tracking;
        this.picture_allowed = picture_allowed;
        this.visible = visible;
        this.checkin = checkin;
        this.checkinUnixTS = checkinUnixTS;
        this.matchmaking = matchmaking;
        this.SetupCompleteUnixTS = SetupCompleteUnixTS;
        this.PersonUnixTS = PersonUnixTS;
        this.exhibitor_id = exhibitor_id;
        this.rank = rank;
        this.score = score;
        this.person_ticket = person_ticket;
        this.belongsToConvention = belongsToConvention;
        this.matchingTags = matchingTags;
        this.Person_id = Person_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // myDao is set alongside the session, so the myDao check in __throwIfDetached also guards
        // the later use of daoSession in the relation getters. Passing null detaches the entity.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getConventionProfileDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChat_allowed() {
        return chat_allowed;
    }

    public void setChat_allowed(String chat_allowed) {
        this.chat_allowed = chat_allowed;
    }

    public String getEmail_allowed() {
        return email_allowed;
    }

    public void setEmail_allowed(String email_allowed) {
        this.email_allowed = email_allowed;
    }

    public String getPerson_tracking() {
        return person_tracking;
    }

    public void setPerson_tracking(String person_tracking) {
        this.person_tracking = person_tracking;
    }

    public String getPicture_allowed() {
        return picture_allowed;
    }

    public void setPicture_allowed(String picture_allowed) {
        this.picture_allowed = picture_allowed;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getCheckin() {
        return checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public Long getCheckinUnixTS() {
        return checkinUnixTS;
    }

    public void setCheckinUnixTS(Long checkinUnixTS) {
        this.checkinUnixTS = checkinUnixTS;
    }

    public Integer getMatchmaking() {
        return matchmaking;
    }

    public void setMatchmaking(Integer matchmaking) {
        this.matchmaking = matchmaking;
    }

    public Long getSetupCompleteUnixTS() {
        return SetupCompleteUnixTS;
    }

    public void setSetupCompleteUnixTS(Long SetupCompleteUnixTS) {
        this.SetupCompleteUnixTS = SetupCompleteUnixTS;
    }

    public Long getPersonUnixTS() {
        return PersonUnixTS;
    }

    public void setPersonUnixTS(Long PersonUnixTS) {
        this.PersonUnixTS = PersonUnixTS;
    }

    public String getExhibitor_id() {
        return exhibitor_id;
    }

    public void setExhibitor_id(String exhibitor_id) {
        this.exhibitor_id = exhibitor_id;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getPerson_ticket() {
        return person_ticket;
    }

    public void setPerson_ticket(String person_ticket) {
        this.person_ticket = person_ticket;
    }

    public Boolean getBelongsToConvention() {
        return belongsToConvention;
    }

    public void setBelongsToConvention(Boolean belongsToConvention) {
        this.belongsToConvention = belongsToConvention;
    }

    public String getMatchingTags() {
        return matchingTags;
    }

    public void setMatchingTags(String matchingTags) {
        this.matchingTags = matchingTags;
    }

    public String getPerson_id() {
        return Person_id;
    }

    public void setPerson_id(String Person_id) {
        this.Person_id = Person_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Person getPerson() {
        String __key = this.Person_id;
        // Reloads when no key has been resolved yet, or when Person_id is not the same String
        // object as the resolved key, because != compares references.
        if (person__resolvedKey == null || person__resolvedKey != __key) {
            // Throws DaoException for a detached entity before daoSession is dereferenced.
            __throwIfDetached();
            PersonDao targetDao = daoSession.getPersonDao();
            Person personNew = targetDao.load(__key);
            // Only the assignment of the cached object and its key is locked, so the two change
            // together; the load above runs without the lock.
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
            // Person_id follows the new Person's ID, and a null person clears it.
            Person_id = person == null ? null : person.getID();
            // Marking the key as resolved stops the next getPerson from reloading what was just
            // set.
            person__resolvedKey = Person_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Uses equals, so any Long with the same value counts as resolved. A null convention_id
        // leaves the resolved key null, so every call goes through the load again.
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
            // A null convention clears convention_id, and the resolved key is set to match it.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // A detached entity fails here with DaoException before myDao is used; the same check
        // guards update and refresh.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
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
