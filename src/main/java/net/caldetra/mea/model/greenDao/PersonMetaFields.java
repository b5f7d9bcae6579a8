package net.caldetra.mea.model.greenDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity keyed by the primitive long dataId, which is never null and is 0 after the no-argument
 * constructor. Relations resolve only once attached.
 */
public class PersonMetaFields {

    private long dataId;

    private long fieldId;

    private String dataValue;

    private String options;

  private net.caldetra.mea.model.greenDao.Person Person;

  /**
   * The Person relation is keyed by a String, unlike the Long keys of the other relations.
   */
  private String Person_id;

  private MetaFields metaFields;

  private Long MetaFields_id;

    private Convention convention;

    private Long convention_id;

  /** Used for to-many relationship: A PersonMetaFields has many MetaFieldOptions. */
  private List<MetaFieldOptions> metaFieldOptionsList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PersonMetaFieldsDao myDao;

    /** Used to resolve relations */
    private transient String person__resolvedKey;

    /** Used to resolve relations */
    private transient Long metaFields__resolvedKey;

    /** Used to resolve relations */
    private transient Long convention__resolvedKey;

    public PersonMetaFields() {
    }

    public PersonMetaFields(long dataId) {
        this.dataId = dataId;
    }

    /**
     * Argument order follows the column order the DAO's readEntity uses.
     */
    public PersonMetaFields(long dataId, long fieldId, String dataValue, String options, String Person_id,
            Long MetaFields_id, Long convention_id) {
        this.dataId = dataId;
        this.fieldId = fieldId;
        this.dataValue = dataValue;
        this.options = options;
        this.Person_id = Person_id;
        this.MetaFields_id = MetaFields_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity; relation getters and the active operations then
        // throw.
        myDao = daoSession != null ? daoSession.getPersonMetaFieldsDao() : null;
    }

    public long getDataId() {
        return this.dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public long getFieldId() {
        return this.fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public String getDataValue() {
        return this.dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public String getOptions() {
        return this.options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getPerson_id() {
        return this.Person_id;
    }

    public void setPerson_id(String Person_id) {
        this.Person_id = Person_id;
    }

    public Long getMetaFields_id() {
        return this.MetaFields_id;
    }

    public void setMetaFields_id(Long MetaFields_id) {
        this.MetaFields_id = MetaFields_id;
    }

    public Long getConvention_id() {
        return this.convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public net.caldetra.mea.model.greenDao.Person getPerson() {
        String __key = this.Person_id;
        if (person__resolvedKey == null || person__resolvedKey != __key) {
            __throwIfDetached();
            PersonDao targetDao = daoSession.getPersonDao();
            net.caldetra.mea.model.greenDao.Person PersonNew = targetDao.load(__key);
            synchronized (this) {
                Person = PersonNew;
                person__resolvedKey = __key;
            }
        }
        return Person;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setPerson(net.caldetra.mea.model.greenDao.Person Person) {
        synchronized (this) {
            this.Person = Person;
            // Takes the key from Person.getID() and stores it as the resolved key too, so
            // getPerson reuses this object.
            Person_id = Person == null ? null : Person.getID();
            person__resolvedKey = Person_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MetaFields getMetaFields() {
        Long __key = this.MetaFields_id;
        // A null MetaFields_id is never cached, so each call goes to the DAO again.
        if (metaFields__resolvedKey == null
                || !metaFields__resolvedKey.equals(__key)) {
            __throwIfDetached();
            MetaFieldsDao targetDao = daoSession.getMetaFieldsDao();
            MetaFields metaFieldsNew = targetDao.load(__key);
            synchronized (this) {
                metaFields = metaFieldsNew;
                metaFields__resolvedKey = __key;
            }
        }
        return metaFields;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setMetaFields(MetaFields metaFields) {
        synchronized (this) {
            this.metaFields = metaFields;
            // Key, cached entity and resolved key change together under the lock.
            MetaFields_id = metaFields == null ? null : metaFields.getId();
            metaFields__resolvedKey = MetaFields_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Reloads when nothing is resolved or convention_id changed since the last load.
        if (convention__resolvedKey == null
                || !convention__resolvedKey.equals(__key)) {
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

    /** called by internal mechanisms, do not call yourself. */
    public void setConvention(Convention convention) {
        synchronized (this) {
            this.convention = convention;
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

  /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MetaFieldOptions> getMetaFieldOptionsList() {
        if (metaFieldOptionsList == null) {
            __throwIfDetached();
            MetaFieldOptionsDao targetDao = daoSession.getMetaFieldOptionsDao();
            // dataId is the value MetaFieldOptions rows are matched on.
            List<MetaFieldOptions> metaFieldOptionsListNew = targetDao._queryPersonMetaFields_MetaFieldOptionsList(dataId);
            synchronized (this) {
                // The query runs outside the lock, and its result is kept only if no other thread
                // stored a list first, so all callers share one list instance.
                if (metaFieldOptionsList == null) {
                    metaFieldOptionsList = metaFieldOptionsListNew;
                }
            }
        }
        return metaFieldOptionsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMetaFieldOptionsList() {
        // The next get queries again; lists handed out earlier are left as they were.
        metaFieldOptionsList = null;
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

    /** Throws an exception if this entity is not (GreenDao) attached to an database. */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
