/*
 * Holds one meta field option: long option and field ids, a name, an optional position, and
 * nullable foreign keys to PersonMetaFields and Convention. After a DaoSession attaches it through
 * __setDaoSession, each related object is loaded on demand and cached along with the key it was
 * loaded for, and the entity can delete, update or refresh itself through its own DAO. Setting a
 * related object rewrites the matching foreign key, and changing a key field makes the next getter
 * reload.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

public class MetaFieldOptions {

    private long optionId;
    private long fieldId;
    private String optionName;
    private Integer position;
    private Long PersonMetaFields_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MetaFieldOptionsDao myDao;

    private PersonMetaFields personMetaFields;
    /**
     * Records the PersonMetaFields_id that personMetaFields was loaded for; null means not
     * resolved.
     */
    private transient Long personMetaFields__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;


    public MetaFieldOptions() {
    }

    public MetaFieldOptions(long optionId) {
        this.optionId = optionId;
    }

    public MetaFieldOptions(long optionId, long fieldId, String optionName, Integer position, Long PersonMetaFields_id, Long convention_id) {
        this.optionId = optionId;
        this.fieldId = fieldId;
        this.optionName = optionName;
        this.position = position;
        this.PersonMetaFields_id = PersonMetaFields_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // With a null session, myDao is also null, so every active method and lazy load then
        // throws.
        myDao = daoSession != null ? daoSession.getMetaFieldOptionsDao() : null;
    }

    public long getOptionId() {
        return optionId;
    }

    public void setOptionId(long optionId) {
        this.optionId = optionId;
    }

    public long getFieldId() {
        return fieldId;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Long getPersonMetaFields_id() {
        return PersonMetaFields_id;
    }

    public void setPersonMetaFields_id(Long PersonMetaFields_id) {
        this.PersonMetaFields_id = PersonMetaFields_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public PersonMetaFields getPersonMetaFields() {
        Long __key = this.PersonMetaFields_id;
        // Loads again when nothing has been resolved yet or the foreign key has changed. For
        // example, if the object was resolved for 5 and the key is now 6, load(6) runs. A null key
        // never counts as resolved, so each call with a null key goes to the DAO again.
        if (personMetaFields__resolvedKey == null || !personMetaFields__resolvedKey.equals(__key)) {
            __throwIfDetached();
            PersonMetaFieldsDao targetDao = daoSession.getPersonMetaFieldsDao();
            // The load runs outside the lock; the synchronized block only makes the cached object
            // and its key change together.
            PersonMetaFields personMetaFieldsNew = targetDao.load(__key);
            synchronized (this) {
                personMetaFields = personMetaFieldsNew;
            	personMetaFields__resolvedKey = __key;
            }
        }
        return personMetaFields;
    }

    public void setPersonMetaFields(PersonMetaFields personMetaFields) {
        synchronized (this) {
            this.personMetaFields = personMetaFields;
            // The foreign key is copied from the target's getDataId, and the resolved key is set
            // to match, so the next getter returns this object without loading.
            PersonMetaFields_id = personMetaFields == null ? null : personMetaFields.getDataId();
            personMetaFields__resolvedKey = PersonMetaFields_id;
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
            // Like setPersonMetaFields, except the key comes from the convention's getId.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Each active method first checks that a DAO is attached and throws DaoException if it is
        // not.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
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
