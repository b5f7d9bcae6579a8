/*
 * Plain data holder for one row of the "sponsors" table, with no database logic of its own.
 * SponsorDao builds it from a cursor through the seven-argument constructor or the setters. When
 * writing a row, SponsorDao reads the values back through the getters. It also writes the
 * generated row id back through setId after an insert.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

/**
 * Entity mapped to table "sponsors".
 */
public class Sponsor implements Id {

    /**
     * Primitive, so it is never null; SponsorDao always binds it as the key, and an unset value is
     * 0.
     */
    private long id;
    private String title;
    private String link;
    /**
     * Primitive, so an unset sort is stored as 0 in the NOT NULL SORT column rather than as NULL.
     */
    private long sort;
    private String pic;
    /**
     * Only the raw id is kept; no SponsorCategory object is loaded here, and null is written as
     * SQL NULL because SponsorDao skips binding it.
     */
    private Long SponsorCategory_id;
    private Long convention_id;

    public Sponsor() {
    }

    public Sponsor(long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order SponsorDao.readEntity reads from the cursor, so
     * adding a column means changing both places.
     */
    public Sponsor(long id, String title, String link, long sort, String pic, Long SponsorCategory_id, Long convention_id) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.sort = sort;
        this.pic = pic;
        this.SponsorCategory_id = SponsorCategory_id;
        this.convention_id = convention_id;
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Long getSponsorCategory_id() {
        return SponsorCategory_id;
    }

    public void setSponsorCategory_id(Long SponsorCategory_id) {
        this.SponsorCategory_id = SponsorCategory_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
