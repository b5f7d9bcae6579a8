package net.caldetra.mea.model.greenDao;

import java.util.List;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Photo entity; relation getters and delete, update and refresh need the entity attached to a
 * session, otherwise they throw DaoException.
 */
public class Photo implements Id {

    private long id;
    private String name;
    private String url;
    private String thumbnail;
    private Integer position;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PhotoDao myDao;

    private Convention convention;
    /**
     * Records which convention_id the cached convention was loaded for, so a changed convention_id
     * triggers a reload.
     */
    private transient Long convention__resolvedKey;

    private List<PhotoHavePhotoAlbum> havePhotoAlbum;

    public Photo() {
    }

    public Photo(long id) {
        this.id = id;
    }

    public Photo(long id, String name, String url, String thumbnail, Integer position, Long convention_id) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.thumbnail = thumbnail;
        this.position = position;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPhotoDao() : null;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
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
        // A null resolved key always reloads, so a null convention_id is queried again on every
        // call.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            // The load runs outside the lock; only the assignment of the result and its key is
            // synchronized.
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
            // Keeps the foreign key and the resolved key in step, so the next get returns this
            // object without loading it again.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PhotoHavePhotoAlbum> getHavePhotoAlbum() {
        if (havePhotoAlbum == null) {
            __throwIfDetached();
            PhotoHavePhotoAlbumDao targetDao = daoSession.getPhotoHavePhotoAlbumDao();
            // Queried with the primitive id as it is now; a later id change is not seen until
            // resetHavePhotoAlbum.
            List<PhotoHavePhotoAlbum> havePhotoAlbumNew = targetDao._queryPhoto_HavePhotoAlbum(id);
            synchronized (this) {
                // Checked again under the lock so a list set by a concurrent caller is kept and
                // not replaced.
                if(havePhotoAlbum == null) {
                    havePhotoAlbum = havePhotoAlbumNew;
                }
            }
        }
        return havePhotoAlbum;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHavePhotoAlbum() {
        havePhotoAlbum = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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
