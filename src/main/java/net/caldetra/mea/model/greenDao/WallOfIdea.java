/*
 * Holds one row of the "wallOfIdea" table: a name and an info text, four nullable Boolean flags,
 * three group strings and a link to a Convention through convention_id. WallOfIdeaDao fills and
 * reads these fields. When the DAO attaches the object it calls __setDaoSession, which lets
 * getConvention load the linked Convention lazily and lets delete, update and refresh forward to
 * the DAO. Without a session those calls throw DaoException. convention__resolvedKey ties the
 * cached Convention to the id it was loaded for.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "wallOfIdea".
 */
public class WallOfIdea implements Id {

    /**
     * A primitive long returned through the Id interface, so an object never has a null id;
     * WallOfIdeaDao writes the row id back here after an insert.
     */
    private long id;
    private String name;
    /**
     * Each Boolean flag has three states: null when its column is NULL, otherwise true or false,
     * which WallOfIdeaDao stores as 1 or 0.
     */
    private Boolean anonymousAllowed;
    private String info;
    private Boolean sharePicturesAllowed;
    private Boolean commentsEnabled;
    private Boolean likeListEnabled;
    /**
     * Kept and returned as a single text value; this class neither splits nor parses it.
     */
    private String postGroups;
    private String commentGroups;
    private String likeGroups;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WallOfIdeaDao myDao;

    private Convention convention;
    /**
     * Key for which convention was last loaded or set; a null value forces a load on the next
     * getConvention.
     */
    private transient Long convention__resolvedKey;

    public WallOfIdea() {
    }

    public WallOfIdea(long id) {
        this.id = id;
    }

    public WallOfIdea(long id, String name, Boolean anonymousAllowed, String info, Boolean sharePicturesAllowed, Boolean commentsEnabled, Boolean likeListEnabled, String postGroups, String commentGroups, String likeGroups, Long convention_id) {
        this.id = id;
        this.name = name;
        this.anonymousAllowed = anonymousAllowed;
        this.info = info;
        this.sharePicturesAllowed = sharePicturesAllowed;
        this.commentsEnabled = commentsEnabled;
        this.likeListEnabled = likeListEnabled;
        this.postGroups = postGroups;
        this.commentGroups = commentGroups;
        this.likeGroups = likeGroups;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, so later delete, update and refresh calls, and any
        // getConvention call that needs a load, throw DaoException.
        myDao = daoSession != null ? daoSession.getWallOfIdeaDao() : null;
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

    public Boolean getAnonymousAllowed() {
        return anonymousAllowed;
    }

    public void setAnonymousAllowed(Boolean anonymousAllowed) {
        this.anonymousAllowed = anonymousAllowed;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Boolean getSharePicturesAllowed() {
        return sharePicturesAllowed;
    }

    public void setSharePicturesAllowed(Boolean sharePicturesAllowed) {
        this.sharePicturesAllowed = sharePicturesAllowed;
    }

    public Boolean getCommentsEnabled() {
        return commentsEnabled;
    }

    public void setCommentsEnabled(Boolean commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public Boolean getLikeListEnabled() {
        return likeListEnabled;
    }

    public void setLikeListEnabled(Boolean likeListEnabled) {
        this.likeListEnabled = likeListEnabled;
    }

    public String getPostGroups() {
        return postGroups;
    }

    public void setPostGroups(String postGroups) {
        this.postGroups = postGroups;
    }

    public String getCommentGroups() {
        return commentGroups;
    }

    public void setCommentGroups(String commentGroups) {
        this.commentGroups = commentGroups;
    }

    public String getLikeGroups() {
        return likeGroups;
    }

    public void setLikeGroups(String likeGroups) {
        this.likeGroups = likeGroups;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Worked case: with resolved key 3 and convention_id 3 the cached object is returned;
        // after setConvention_id(4) the next call loads again. A detached entity still returns a
        // cached value but throws when a load is needed.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            // The load happens before the lock; both fields are then changed together under the
            // same monitor that setConvention uses.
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
            // Copies the convention's id into convention_id and marks it resolved, so a following
            // getConvention returns this object without a load; passing null clears both the link
            // and the id.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Throws DaoException when no session is attached, before myDao is used.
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
