/*
 * Holds one row of Exhibitor_have_GoodsGroups, pairing an exhibitor id with a goods group id
 * inside a convention id; each field is a nullable Long and may be unset.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "Exhibitor_have_GoodsGroups".
 */
public class ExhibitorHaveGoodsGroups {

    /**
     * Null until the DAO stores the inserted row id in it; a null id is how the DAO recognizes an
     * unsaved object.
     */
    private Long id;
    private Long Exhibitor_id;
    private Long GoodsGroups_id;
    private Long convention_id;

    public ExhibitorHaveGoodsGroups() {
    }

    public ExhibitorHaveGoodsGroups(Long id) {
        this.id = id;
    }

    /**
     * Parameter order equals the table's column order, which the DAO uses when it builds an object
     * from a cursor row.
     */
    public ExhibitorHaveGoodsGroups(Long id, Long Exhibitor_id, Long GoodsGroups_id, Long convention_id) {
        this.id = id;
        this.Exhibitor_id = Exhibitor_id;
        this.GoodsGroups_id = GoodsGroups_id;
        this.convention_id = convention_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExhibitor_id() {
        return Exhibitor_id;
    }

    public void setExhibitor_id(Long Exhibitor_id) {
        this.Exhibitor_id = Exhibitor_id;
    }

    public Long getGoodsGroups_id() {
        return GoodsGroups_id;
    }

    public void setGoodsGroups_id(Long GoodsGroups_id) {
        this.GoodsGroups_id = GoodsGroups_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
