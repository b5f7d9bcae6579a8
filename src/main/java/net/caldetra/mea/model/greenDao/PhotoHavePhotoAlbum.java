/*
 * Holds four Long values, an id plus Photo_id, PhotoAlbum_id and convention_id, with plain getters
 * and setters and no database session or logic of its own. Every field is a boxed Long, so any may
 * be null; the one-argument constructor sets only id and leaves the other three null.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "Photo_have_PhotoAlbum".
 */
public class PhotoHavePhotoAlbum {

    private Long id;
    private Long Photo_id;
    private Long PhotoAlbum_id;
    private Long convention_id;

    public PhotoHavePhotoAlbum() {
    }

    public PhotoHavePhotoAlbum(Long id) {
        this.id = id;
    }

    public PhotoHavePhotoAlbum(Long id, Long Photo_id, Long PhotoAlbum_id, Long convention_id) {
        this.id = id;
        this.Photo_id = Photo_id;
        this.PhotoAlbum_id = PhotoAlbum_id;
        this.convention_id = convention_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPhoto_id() {
        return Photo_id;
    }

    public void setPhoto_id(Long Photo_id) {
        this.Photo_id = Photo_id;
    }

    public Long getPhotoAlbum_id() {
        return PhotoAlbum_id;
    }

    public void setPhotoAlbum_id(Long PhotoAlbum_id) {
        this.PhotoAlbum_id = PhotoAlbum_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
