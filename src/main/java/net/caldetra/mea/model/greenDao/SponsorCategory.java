/*
 * Plain data holder for one row of the "sponsorcategory" table. SponsorCategoryDao fills it from a
 * cursor through the five-argument constructor or the setters, and reads it back through the
 * getters when binding insert or update statements.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

/**
 * Entity mapped to table "sponsorcategory".
 */
public class SponsorCategory implements Id {

    /**
     * Primitive, so it always holds a value (0 if unset) and is bound as the key on every write.
     */
    private long id;
    private String categoryName;
    /**
     * Primitive and stored in a NOT NULL column; a category that never had a position set is
     * written with 0.
     */
    private long categoryPosition;
    private String display;
    private Long convention_id;

    public SponsorCategory() {
    }

    public SponsorCategory(long id) {
        this.id = id;
    }

    /**
     * Parameter order follows the column order that SponsorCategoryDao.readEntity reads.
     */
    public SponsorCategory(long id, String categoryName, long categoryPosition, String display, Long convention_id) {
        this.id = id;
        this.categoryName = categoryName;
        this.categoryPosition = categoryPosition;
        this.display = display;
        this.convention_id = convention_id;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getCategoryPosition() {
        return categoryPosition;
    }

    public void setCategoryPosition(long categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
