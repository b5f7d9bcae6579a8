/*
 * Holds one row of field metadata as plain fields, with one lazy to-one link to a Convention
 * through convention_id. A DAO attaches the row by calling __setDaoSession, which stores the
 * session and the MetaFieldsDao. getConvention, delete, update and refresh need that attachment
 * and throw a DaoException without it. The cached Convention is kept together with the key it was
 * loaded for, so changing convention_id through setConvention_id makes the next getConvention load
 * again.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "personMetaFields".
 */
public class MetaFields {

    /**
     * Primary key kept as a primitive long; an unsaved instance holds 0, not null.
     */
    private long id;
    private String visibility;
    private String type;
    private int position;
    private boolean readOnly;
    private boolean required;
    private String fieldRegex;
    private boolean isSystemField;
    private String personKey;
    private String fieldName;
    /**
     * Boxed, unlike readOnly and required, so it can also hold null.
     */
    private Boolean visible;
    private String options;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MetaFieldsDao myDao;

    private Convention convention;
    /**
     * The convention_id value the cached Convention was loaded or set for; null means nothing is
     * cached.
     */
    private transient Long convention__resolvedKey;

    public MetaFields() {
    }

    public MetaFields(long id) {
        this.id = id;
    }

    /**
     * Fills only the column fields; the relation cache stays empty and the entity stays detached
     * until a DAO attaches it.
     */
    public MetaFields(long id, String visibility, String type, int position, boolean readOnly, boolean required, String fieldRegex, boolean isSystemField, String personKey, String fieldName, Boolean visible, String options, Long convention_id) {
        this.id = id;
        this.visibility = visibility;
        this.type = type;
        this.position = position;
        this.readOnly = readOnly;
        this.required = required;
        this.fieldRegex = fieldRegex;
        this.isSystemField = isSystemField;
        this.personKey = personKey;
        this.fieldName = fieldName;
        this.visible = visible;
        this.options = options;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity; myDao is derived from the session, so the two fields
        // always change together here.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMetaFieldsDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getFieldRegex() {
        return fieldRegex;
    }

    public void setFieldRegex(String fieldRegex) {
        this.fieldRegex = fieldRegex;
    }

    public boolean getIsSystemField() {
        return isSystemField;
    }

    public void setIsSystemField(boolean isSystemField) {
        this.isSystemField = isSystemField;
    }

    public String getPersonKey() {
        return personKey;
    }

    public void setPersonKey(String personKey) {
        this.personKey = personKey;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        // The key is read once, so the check, the load and the cache entry stay consistent.
        Long __key = this.convention_id;
        // For example, after loading convention 3, setConvention_id(4) makes 4 differ from 3 and
        // the next call loads convention 4. While the key is null, every call repeats the lookup.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // Only the paired cache assignment is synchronized; the database load runs outside the
            // lock.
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
            // A null convention clears the foreign key; otherwise the Convention's id is copied
            // in.
            convention_id = convention == null ? null : convention.getId();
            // Marking the cache as resolved for the new key lets getConvention return this object
            // without reading the database.
            convention__resolvedKey = convention_id;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Fails with a DaoException before myDao is used when the entity is detached.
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
        // Only myDao is checked; it is set together with daoSession, so a non-null myDao also
        // means getConvention has a session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
