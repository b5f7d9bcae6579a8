/*
 * Holds one full-screen ad: an image, alternative text, a link and the owning convention id, with
 * a primitive long id exposed through the Id interface.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

/**
 * Entity mapped to table "FULL_SCREEN_ADS".
 */
public class FullScreenAds implements Id {

    /**
     * Being a primitive, the id can never be null and starts at 0 when an object is built without
     * one.
     */
    private long id;
    private String image;
    private String alt_text;
    private String link;
    private Long convention_id;

    public FullScreenAds() {
    }

    public FullScreenAds(long id) {
        this.id = id;
    }

    /**
     * Parameter order is the table's column order, which the DAO's readEntity passes straight
     * through from the cursor.
     */
    public FullScreenAds(long id, String image, String alt_text, String link, Long convention_id) {
        this.id = id;
        this.image = image;
        this.alt_text = alt_text;
        this.link = link;
        this.convention_id = convention_id;
    }

    /**
     * Implements Id, so code that works with Id can read this ad's key without knowing its type.
     */
    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAlt_text() {
        return alt_text;
    }

    public void setAlt_text(String alt_text) {
        this.alt_text = alt_text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
