/*
 * Holds one reminder record and lazily resolves its four to-one references: a Block, a
 * CustomEvent, a Person and a Convention. Three of the references use Long keys, while the Person
 * reference is keyed by a String taken from Person.getID(). Each reference keeps a cached object
 * and the key it was resolved for, refreshed through the DaoSession that the DAO hands in via
 * __setDaoSession. Until that happens, lazy loads and delete, update and refresh throw
 * DaoException. Alongside the keys, the record stores a remind span and the deleted and needSync
 * flags.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

public class Reminder {

    private Long id;
    /**
     * A primitive int, so unlike the other fields it cannot be null, and a Reminder made with
     * either short constructor starts at 0.
     */
    private int remindSpan;
    private Long block_id;
    private Long CustomEvent_id;
    /**
     * Boolean wrappers, so deleted and needSync can be null as well as true or false, for example
     * after the no-argument constructor.
     */
    private Boolean deleted;
    private Boolean needSync;
    private String Person_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ReminderDao myDao;

    private Block block;
    private transient Long block__resolvedKey;

    private CustomEvent customEvent;
    private transient Long customEvent__resolvedKey;

    private Person person;
    /**
     * A String, matching Person_id, unlike the Long resolved keys of the other three references.
     */
    private transient String person__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public Reminder() {
    }

    public Reminder(Long id) {
        this.id = id;
    }

    /**
     * Sets the raw keys only; none of the four cached objects is filled, so each getter loads its
     * object on first use.
     */
    public Reminder(Long id, int remindSpan, Long block_id, Long CustomEvent_id, Boolean deleted, Boolean needSync, String Person_id, Long convention_id) {
        this.id = id;
        this.remindSpan = remindSpan;
        this.block_id = block_id;
        this.CustomEvent_id = CustomEvent_id;
        this.deleted = deleted;
        this.needSync = needSync;
        this.Person_id = Person_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao drives __throwIfDetached: with a null session, every lazy getter and delete,
        // update and refresh fails.
        myDao = daoSession != null ? daoSession.getReminderDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getRemindSpan() {
        return remindSpan;
    }

    public void setRemindSpan(int remindSpan) {
        this.remindSpan = remindSpan;
    }

    public Long getBlock_id() {
        return block_id;
    }

    public void setBlock_id(Long block_id) {
        this.block_id = block_id;
    }

    public Long getCustomEvent_id() {
        return CustomEvent_id;
    }

    public void setCustomEvent_id(Long CustomEvent_id) {
        this.CustomEvent_id = CustomEvent_id;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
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
    public Block getBlock() {
        Long __key = this.block_id;
        // Loads when no key has been resolved yet or block_id has changed. For example, a cached
        // key of 3 with block_id 8 loads Block 8, while a null block_id never leaves a resolved
        // key and so loads on each call.
        if (block__resolvedKey == null || !block__resolvedKey.equals(__key)) {
            __throwIfDetached();
            BlockDao targetDao = daoSession.getBlockDao();
            Block blockNew = targetDao.load(__key);
            // The object and its key are written together inside the lock; the load itself stays
            // outside it.
            synchronized (this) {
                block = blockNew;
            	block__resolvedKey = __key;
            }
        }
        return block;
    }

    public void setBlock(Block block) {
        synchronized (this) {
            this.block = block;
            // Passing null also clears block_id. For a non-null Block, its id becomes both the
            // foreign key and the resolved key, so getBlock returns it without a load.
            block_id = block == null ? null : block.getId();
            block__resolvedKey = block_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public CustomEvent getCustomEvent() {
        Long __key = this.CustomEvent_id;
        if (customEvent__resolvedKey == null || !customEvent__resolvedKey.equals(__key)) {
            __throwIfDetached();
            CustomEventDao targetDao = daoSession.getCustomEventDao();
            CustomEvent customEventNew = targetDao.load(__key);
            synchronized (this) {
                customEvent = customEventNew;
            	customEvent__resolvedKey = __key;
            }
        }
        return customEvent;
    }

    public void setCustomEvent(CustomEvent customEvent) {
        synchronized (this) {
            this.customEvent = customEvent;
            CustomEvent_id = customEvent == null ? null : customEvent.getId();
            customEvent__resolvedKey = CustomEvent_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Person getPerson() {
        String __key = this.Person_id;
        if (person__resolvedKey == null || person__resolvedKey != __key) {
            __throwIfDetached();
            PersonDao targetDao = daoSession.getPersonDao();
            // PersonDao is keyed by the String Person_id rather than by a Long.
            Person personNew = targetDao.load(__key);
            synchronized (this) {
                person = personNew;
            	person__resolvedKey = __key;
            }
        }
        return person;
    }

    public void setPerson(Person Person) {
        synchronized (this) {
            this.person = Person;
            // The key comes from Person.getID() and is stored as the String foreign key and
            // resolved key together.
            Person_id = Person == null ? null : Person.getID();
            person__resolvedKey = Person_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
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
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // Deletes the stored row for this entity through the ReminderDao set by __setDaoSession.
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        // Writes the current field values, including any changed foreign keys, to the row stored
        // under this id.
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        // Reloads the fields from the database, replacing any changes not yet written.
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            // Reached by entities created with new that no DAO has attached, or that were attached
            // with a null session.
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
