/*
 * Queries the photo albums and photos of the current convention through greenDAO, with photos tied
 * to albums by the PhotoHavePhotoAlbum link table. A single lazily created instance holds the sort
 * mode, so a setSort call changes the order of every later album and photo list for all callers.
 * Position sort orders by the Position column ascending, and random sort uses SQLite's RANDOM().
 * Single-item lookups return null when nothing matches.
 */
package net.caldetra.mea.database.customQueries;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Photo;
import net.caldetra.mea.model.greenDao.PhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoAlbumDao;
import net.caldetra.mea.model.greenDao.PhotoDao;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbum;
import net.caldetra.mea.model.greenDao.PhotoHavePhotoAlbumDao;
import net.caldetra.mea.settings.GlobalPreferences;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

public class GalleryQueries extends BaseQueries {

    private static GalleryQueries sInstance;
    public static final String TAG = "GalleryQueries";
    /**
     * Shared sort mode; it stays position until setSort changes it.
     */
    private eGallerySort mSort = eGallerySort.position;

    public static GalleryQueries getInstance() {
        if(sInstance == null) {
            sInstance = new GalleryQueries();
        }
        return sInstance;
    }

    public void setSort(eGallerySort sort) {
        mSort = sort;
    }

    public eGallerySort getSort() {
        return mSort;
    }

    /**
     * A null or empty id list returns all albums of the current convention rather than none.
     */
    public List<PhotoAlbum> getAlbumByIds(List<Long> albumId) {
        QueryBuilder<PhotoAlbum> qb = DatabaseController.getDaoSession().getPhotoAlbumDao().queryBuilder();
        qb.where(PhotoAlbumDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()));
        if (albumId != null && !albumId.isEmpty()) {
            qb.where(PhotoAlbumDao.Properties.Id.in(albumId));
        }
        if (mSort.equals(eGallerySort.position)) qb.orderAsc(PhotoAlbumDao.Properties.Position);
        if (mSort.equals(eGallerySort.random)) qb.orderRaw("RANDOM()");
        List<PhotoAlbum> albumList = qb.list();
        return albumList;
    }

    /**
     * Photos linked to the album through the link table, limited to the current convention and
     * ordered by the shared sort mode.
     */
    public List<Photo> getPhotosByAlbumId(long albumId) {
        QueryBuilder<Photo> qb = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();
        qb.where(PhotoDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));
        Join join1 = qb.join(PhotoDao.Properties.Id, PhotoHavePhotoAlbum.class, PhotoHavePhotoAlbumDao.Properties.Photo_id);
        join1.where(PhotoHavePhotoAlbumDao.Properties.PhotoAlbum_id.eq(albumId));
        if (mSort.equals(eGallerySort.position)) qb.orderAsc(PhotoDao.Properties.Position);
        if (mSort.equals(eGallerySort.random)) qb.orderRaw("RANDOM()");
        List<Photo> photos = qb.list();
        return photos;
    }

    /**
     * With position sort, each album is queried on its own in albumIds order and the results are
     * concatenated, so photos stay grouped by album and a photo in two listed albums appears once
     * per album. With random sort, one IN query over all the albums returns the photos shuffled.
     */
    public List<Photo> getPhotosFromMultipleAlbums(List<Long> albumIds) {
        List<Photo> photos = new ArrayList<>();
        QueryBuilder<Photo> qb = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();
        qb.where(PhotoDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));

        if (mSort.equals(eGallerySort.position)) {
            for (Long albumId : albumIds) {
                // a fresh query per album, so joins of earlier albums do not narrow the result
                QueryBuilder<Photo> albumQb = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();
                albumQb.where(PhotoDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));
                Join join1 = albumQb.join(PhotoDao.Properties.Id, PhotoHavePhotoAlbum.class, PhotoHavePhotoAlbumDao.Properties.Photo_id);
                join1.where(PhotoHavePhotoAlbumDao.Properties.PhotoAlbum_id.eq(albumId));
                albumQb.orderAsc(PhotoDao.Properties.Position);
                if (!albumQb.list().isEmpty()) {
                    photos.addAll(albumQb.list());
                }
            }
        } else {
            Join join1 = qb.join(PhotoDao.Properties.Id, PhotoHavePhotoAlbum.class, PhotoHavePhotoAlbumDao.Properties.Photo_id);
            join1.where(PhotoHavePhotoAlbumDao.Properties.PhotoAlbum_id.in(albumIds));
            qb.orderRaw("RANDOM()");
            photos.addAll(qb.list());
        }


        return photos;
    }

    public boolean doesPictureExist(long id) {
        Photo pic = DatabaseController.getDaoSession().getPhotoDao().queryBuilder().where(PhotoDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()), PhotoDao.Properties.Id.eq(id)).unique();
        return pic != null;
    }

    /**
     * id is the album id and photoId the photo id; returns true when the photo exists in the
     * current convention and is linked to that album.
     */
    public boolean doesPictureExist(long id, long photoId) {
        QueryBuilder<Photo> qb = DatabaseController.getDaoSession().getPhotoDao().queryBuilder();
        qb.where(PhotoDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()), PhotoDao.Properties.Id.eq(photoId));
        Join join1 = qb.join(PhotoDao.Properties.Id, PhotoHavePhotoAlbum.class, PhotoHavePhotoAlbumDao.Properties.Photo_id);
        join1.where(PhotoHavePhotoAlbumDao.Properties.PhotoAlbum_id.eq(id));
        return qb.count() > 0;
    }


    /**
     * Returns null when no photo with this id exists in the current convention.
     */
    public Photo getPhotoById(long id) {
        return DatabaseController.getDaoSession().getPhotoDao().queryBuilder().where(PhotoDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString()), PhotoDao.Properties.Id.eq(id)).unique();
    }

    public PhotoAlbum getPhotoAlbumById(long id) {
        return DatabaseController.getDaoSession().getPhotoAlbumDao().queryBuilder().where(PhotoAlbumDao.Properties.Id.eq(id), PhotoAlbumDao.Properties.Convention_id.eq(mGlobalPrefs.getCurrentConventionString())).unique();
    }

    /**
     * Sort modes read by the album and photo list queries.
     */
    public enum eGallerySort {
        position,
        random;
    }
}
