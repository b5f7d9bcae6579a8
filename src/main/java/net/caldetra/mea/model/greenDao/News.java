/*
 * Holds one news item as a greenDAO entity: column values with plain accessors, plus lazily
 * resolved links to a Convention (through convention_id) and to a list of NewsHaveUserGroup rows
 * (through id). Relation loading and the delete, update and refresh helpers go through DAOs
 * reached from the session set by __setDaoSession. Without a session, those calls throw
 * DaoException. Cached relation values are guarded by synchronized blocks on the entity itself.
 */
package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * getId satisfies the Id interface and returns the same primary key that the haveUserGroup query
 * uses.
 */
public class News implements Id  {

    /**
     * Primitive, so an entity built with the no-argument constructor has id 0.
     */
    private long id;
    private String title;
    private String teaser;
    private String text;
    private Boolean isRead;
    private Boolean isSticky;
    private String author;
    private String photoTitle;
    private String photoPath;
    private String thumbnailPath;
    private String source;
    private Boolean needSync;
    private Long unix_ts;
    /**
     * Assigning a new value here directly makes the next getConvention call reload, because it no
     * longer matches convention__resolvedKey.
     */
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NewsDao myDao;

    private Convention convention;
    /**
     * The convention_id value that the cached convention was loaded for; null means nothing has
     * been resolved yet.
     */
    private transient Long convention__resolvedKey;

    /**
     * Null means the list has not been loaded yet, or was reset.
     */
    private List<NewsHaveUserGroup> haveUserGroup;

    public News() {
    }

    public News(long id) {
        this.id = id;
    }

    /**
     * Sets only the column values; both relations stay unresolved until they are first accessed.
     */
    public News(long id, String title, String teaser, String text, Boolean isRead, Boolean isSticky, String author, String photoTitle, String photoPath, String thumbnailPath, String source, Boolean needSync, Long unix_ts, Long convention_id) {
        this.id = id;
        this.title = title;
        this.teaser = teaser;
        this.text = text;
        this.isRead = isRead;
        this.isSticky = isSticky;
        this.author = author;
        this.photoTitle = photoTitle;
        this.photoPath = photoPath;
        this.thumbnailPath = thumbnailPath;
        this.source = source;
        this.needSync = needSync;
        this.unix_ts = unix_ts;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and every relation and
        // active-entity call throws.
        myDao = daoSession != null ? daoSession.getNewsDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Boolean getIsSticky() {
        return isSticky;
    }

    public void setIsSticky(Boolean isSticky) {
        this.isSticky = isSticky;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPhotoTitle() {
        return photoTitle;
    }

    public void setPhotoTitle(String photoTitle) {
        this.photoTitle = photoTitle;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
    }

    public Long getUnix_ts() {
        return unix_ts;
    }

    public void setUnix_ts(Long unix_ts) {
        this.unix_ts = unix_ts;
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
        // Reloads when nothing has been resolved or the id has changed, for example after loading
        // convention 3 and then setting convention_id to 5; with a null convention_id this branch
        // runs on every call.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ConventionDao targetDao = daoSession.getConventionDao();
            // The load runs outside the lock, and the synchronized block then publishes the
            // convention and its key together.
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
            // Keeps the foreign key in step with the object and marks it as resolved, so
            // getConvention returns it without a database read.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<NewsHaveUserGroup> getHaveUserGroup() {
        if (haveUserGroup == null) {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NewsHaveUserGroupDao targetDao = daoSession.getNewsHaveUserGroupDao();
            // Looks up the linked rows by this entity's own id.
            List<NewsHaveUserGroup> haveUserGroupNew = targetDao._queryNews_HaveUserGroup(id);
            synchronized (this) {
                // Checked again inside the lock: if another thread stored a list in the meantime,
                // that list is kept and this one is discarded.
                if(haveUserGroup == null) {
                    haveUserGroup = haveUserGroupNew;
                }
            }
        }
        return haveUserGroup;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHaveUserGroup() {
        // The next getHaveUserGroup call queries the database again.
        haveUserGroup = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // The DAO is needed because the entity cannot run SQL on its own, which is why detached
        // entities are rejected above.
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

}
