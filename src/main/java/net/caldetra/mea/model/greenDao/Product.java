/*
 * Holds one row of the PRODUCT table in memory. ProductDao builds instances from query cursors
 * with the nine-argument constructor, refills existing ones through the setters, and reads them
 * through the getters when it binds insert and update statements. The id is a primitive long, so
 * it is never null and starts at 0. Every other field is boxed, so null can stand for a NULL
 * column. getId also serves the Id interface.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

/**
 * Entity mapped to table "PRODUCT".
 */
public class Product implements Id {

    /**
     * ProductDao.updateKeyAfterInsert overwrites this with the SQLite row id after an insert.
     */
    private long id;
    private String name;
    private String teaser;
    private String thumbnail;
    private Integer sort;
    private Long detailPageId;
    private Long productRegionID;
    /**
     * Stored in a REAL column: it is bound as a double and read back with getFloat.
     */
    private Float distance;
    private Long convention_id;

    public Product() {
    }

    public Product(long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the column order 0 to 8 that ProductDao.readEntity passes in.
     */
    public Product(long id, String name, String teaser, String thumbnail, Integer sort, Long detailPageId, Long productRegionID, Float distance, Long convention_id) {
        this.id = id;
        this.name = name;
        this.teaser = teaser;
        this.thumbnail = thumbnail;
        this.sort = sort;
        this.detailPageId = detailPageId;
        this.productRegionID = productRegionID;
        this.distance = distance;
        this.convention_id = convention_id;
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

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getDetailPageId() {
        return detailPageId;
    }

    public void setDetailPageId(Long detailPageId) {
        this.detailPageId = detailPageId;
    }

    public Long getProductRegionID() {
        return productRegionID;
    }

    public void setProductRegionID(Long productRegionID) {
        this.productRegionID = productRegionID;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
