package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "PERSON_HAS_TAGS".
 */
public class PersonHasTags {

    private String Person_id;
    private Long Tag_id;
    private String Tag_type;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PersonHasTagsDao myDao;

    private Tag tag;
    private transient Long tag__resolvedKey;

    public PersonHasTags() {
    }

    public PersonHasTags(String Person_id, Long Tag_id, String Tag_type, Long convention_id) {
        this.Person_id = Person_id;
        this.Tag_id = Tag_id;
        this.Tag_type = Tag_type;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPersonHasTagsDao() : null;
    }

    public String getPerson_id() {
        return Person_id;
    }

    public void setPerson_id(String Person_id) {
        this.Person_id = Person_id;
    }

    public Long getTag_id() {
        return Tag_id;
    }

    public void setTag_id(Long Tag_id) {
        this.Tag_id = Tag_id;
    }

    public String getTag_type() {
        return Tag_type;
    }

    public void setTag_type(String Tag_type) {
        this.Tag_type = Tag_type;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Tag getTag() {
        Long __key = this.Tag_id;
        if (tag__resolvedKey == null || !tag__resolvedKey.equals(__key)) {
            __throwIfDetached();
            TagDao targetDao = daoSession.getTagDao();
            Tag tagNew = targetDao.load(__key);
            synchronized (this) {
                tag = tagNew;
                tag__resolvedKey = __key;
            }
        }
        return tag;
    }

    public void setTag(Tag tag) {
        synchronized (this) {
            this.tag = tag;
            Tag_id = tag == null ? null : tag.getId();
            tag__resolvedKey = Tag_id;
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
