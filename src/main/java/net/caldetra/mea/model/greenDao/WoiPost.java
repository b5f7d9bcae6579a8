/*
 * Holds one woiPosts row and lazily resolves its five to-one links: the root and parent posts, the
 * person, the wall and the convention. Each link keeps a foreign key field, a cached object and a
 * resolved key. A getter loads through the DaoSession only when the resolved key is null or
 * differs from the current foreign key, while a setter updates the object, key and resolved key
 * together. __setDaoSession must run before any lazy load, delete, update or refresh; otherwise
 * those calls throw DaoException. Assigning a foreign key field directly makes the cache stale, so
 * the next getter reloads.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "woiPosts".
 */
public class WoiPost {

    /**
     * A primitive long, so the key can never be null; an unset id reads as 0.
     */
    private long id;
    private String text;
    private String image;
    private Double imageHeight;
    private Double imageWidth;
    private String imagePreview;
    private Integer likes;
    private Integer commentsCount;
    private Long unixTs;
    private Boolean likeable;
    private Boolean isPublished;
    private String cmsAuthor;
    private String cmsAuthorPicture;
    private String link;
    private Long rootId;
    private Long parentId;
    private String Person_id;
    private Long WallOfIdea_id;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WoiPostDao myDao;

    private WoiPost root;
    /**
     * Key for which root was last loaded or set; the getter compares it with rootId to decide
     * whether the cached root is stale.
     */
    private transient Long root__resolvedKey;

    private WoiPost parent;
    private transient Long parent__resolvedKey;

    private Person person;
    /**
     * A String, unlike the other resolved keys, because the person key is a String.
     */
    private transient String person__resolvedKey;

    private WallOfIdea wallOfIdea;
    private transient Long wallOfIdea__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public WoiPost() {
    }

    public WoiPost(long id) {
        this.id = id;
    }

    public WoiPost(long id, String text, String image, Double imageHeight, Double imageWidth, String imagePreview, Integer likes, Integer commentsCount, Long unixTs, Boolean likeable, Boolean isPublished, String cmsAuthor, String cmsAuthorPicture, String link, Long rootId, Long parentId, String Person_id, Long WallOfIdea_id, Long convention_id) {
        this.id = id;
        this.text = text;
        this.image = image;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
        this.imagePreview = imagePreview;
        this.likes = likes;
        this.commentsCount = commentsCount;
        this.unixTs = unixTs;
        this.likeable = likeable;
        this.isPublished = isPublished;
        this.cmsAuthor = cmsAuthor;
        this.cmsAuthorPicture = cmsAuthorPicture;
        this.link = link;
        this.rootId = rootId;
        this.parentId = parentId;
        this.Person_id = Person_id;
        this.WallOfIdea_id = WallOfIdea_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, so every later call that needs the
        // DAO fails in __throwIfDetached.
        myDao = daoSession != null ? daoSession.getWoiPostDao() : null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Double getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(Double imageHeight) {
        this.imageHeight = imageHeight;
    }

    public Double getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(Double imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getImagePreview() {
        return imagePreview;
    }

    public void setImagePreview(String imagePreview) {
        this.imagePreview = imagePreview;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public Long getUnixTs() {
        return unixTs;
    }

    public void setUnixTs(Long unixTs) {
        this.unixTs = unixTs;
    }

    public Boolean getLikeable() {
        return likeable;
    }

    public void setLikeable(Boolean likeable) {
        this.likeable = likeable;
    }

    public Boolean getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(Boolean isPublished) {
        this.isPublished = isPublished;
    }

    public String getCmsAuthor() {
        return cmsAuthor;
    }

    public void setCmsAuthor(String cmsAuthor) {
        this.cmsAuthor = cmsAuthor;
    }

    public String getCmsAuthorPicture() {
        return cmsAuthorPicture;
    }

    public void setCmsAuthorPicture(String cmsAuthorPicture) {
        this.cmsAuthorPicture = cmsAuthorPicture;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Long getRootId() {
        return rootId;
    }

    public void setRootId(Long rootId) {
        this.rootId = rootId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getPerson_id() {
        return Person_id;
    }

    public void setPerson_id(String Person_id) {
        this.Person_id = Person_id;
    }

    public Long getWallOfIdea_id() {
        return WallOfIdea_id;
    }

    public void setWallOfIdea_id(Long WallOfIdea_id) {
        this.WallOfIdea_id = WallOfIdea_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public WoiPost getRoot() {
        Long __key = this.rootId;
        // Reloads when nothing has been resolved yet or rootId has changed. For example, with
        // rootId 7 and a null resolved key, the getter loads post 7 and records 7. A second call
        // with rootId still 7 returns the cached post. setRootId(9) makes 7 differ from 9 and
        // triggers a new load. A null rootId never counts as resolved, so each call goes back to
        // the DAO.
        if (root__resolvedKey == null || !root__resolvedKey.equals(__key)) {
            // Checked only when a load is needed, so a cached object is still returned after the
            // entity is detached.
            __throwIfDetached();
            WoiPostDao targetDao = daoSession.getWoiPostDao();
            // The load runs outside the lock; only the assignment of object and key below is
            // synchronized, so the two always change as a pair.
            WoiPost rootNew = targetDao.load(__key);
            synchronized (this) {
                root = rootNew;
                root__resolvedKey = __key;
            }
        }
        return root;
    }

    public void setRoot(WoiPost root) {
        synchronized (this) {
            this.root = root;
            // Keeps rootId in step with the object and marks it resolved, so getRoot returns this
            // object without loading; null clears both.
            rootId = root == null ? null : root.getId();
            root__resolvedKey = rootId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public WoiPost getParent() {
        Long __key = this.parentId;
        // Same staleness test as getRoot, applied to parentId.
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            __throwIfDetached();
            WoiPostDao targetDao = daoSession.getWoiPostDao();
            WoiPost parentNew = targetDao.load(__key);
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    public void setParent(WoiPost parent) {
        synchronized (this) {
            this.parent = parent;
            // Mirrors setRoot: parentId follows the given post's id and is marked resolved.
            parentId = parent == null ? null : parent.getId();
            parent__resolvedKey = parentId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Person getPerson() {
        // Same lazy pattern with a String key, compared with equals against the cached person key.
        String __key = this.Person_id;
        if (person__resolvedKey == null || !person__resolvedKey.equals(__key)) {
            __throwIfDetached();
            PersonDao targetDao = daoSession.getPersonDao();
            // Loaded through the session's person DAO, not this post's own DAO.
            Person personNew = targetDao.load(__key);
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
            // The person key is read with getID, so Person_id and the resolved key hold the same
            // String afterwards.
            Person_id = person == null ? null : person.getID();
            person__resolvedKey = Person_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public WallOfIdea getWallOfIdea() {
        Long __key = this.WallOfIdea_id;
        // Reloads the wall when WallOfIdea_id has changed since the last load or set.
        if (wallOfIdea__resolvedKey == null || !wallOfIdea__resolvedKey.equals(__key)) {
            __throwIfDetached();
            WallOfIdeaDao targetDao = daoSession.getWallOfIdeaDao();
            WallOfIdea wallOfIdeaNew = targetDao.load(__key);
            synchronized (this) {
                wallOfIdea = wallOfIdeaNew;
                wallOfIdea__resolvedKey = __key;
            }
        }
        return wallOfIdea;
    }

    public void setWallOfIdea(WallOfIdea wallOfIdea) {
        synchronized (this) {
            this.wallOfIdea = wallOfIdea;
            // Stores the wall's id as both the foreign key and the resolved key in one locked
            // step.
            WallOfIdea_id = wallOfIdea == null ? null : wallOfIdea.getId();
            wallOfIdea__resolvedKey = WallOfIdea_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Reloads the convention when convention_id has changed since the last load or set.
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
            // A null convention clears both convention_id and its resolved key, so the next
            // getConvention call queries again.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Requires an attached entity; myDao is the WoiPostDao taken from the session in
        // __setDaoSession.
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        // Writes the current fields through the session's WoiPostDao; throws DaoException when
        // detached.
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        // Re-reads this post's fields from the database through myDao; throws DaoException when
        // detached.
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is null before __setDaoSession runs or after it is given null. This guard is
        // checked by delete, update and refresh, and by each getter before a load.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
