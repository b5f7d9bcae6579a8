/*
 * Holds one row of Exhibitor_have_ExhibitorCategory, linking an exhibitor id to an exhibitor
 * category id within a convention id; every field is a nullable Long, so any of them may be
 * absent.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "Exhibitor_have_ExhibitorCategory".
 */
public class ExhibitorHaveExhibitorCategory {

    /**
     * Remains null until the DAO writes back the row id chosen on insert; the DAO treats a null id
     * as an object that is not yet stored.
     */
    private Long id;
    private Long Exhibitor_id;
    private Long ExhibitorCategory_id;
    private Long convention_id;

    public ExhibitorHaveExhibitorCategory() {
    }

    public ExhibitorHaveExhibitorCategory(Long id) {
        this.id = id;
    }

    /**
     * Parameters come in the same order as the table's columns, which is the order the DAO's
     * readEntity passes cursor values.
     */
    public ExhibitorHaveExhibitorCategory(Long id, Long Exhibitor_id, Long ExhibitorCategory_id, Long convention_id) {
        this.id = id;
        this.Exhibitor_id = Exhibitor_id;
        this.ExhibitorCategory_id = ExhibitorCategory_id;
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

    public Long getExhibitorCategory_id() {
        return ExhibitorCategory_id;
    }

    public void setExhibitorCategory_id(Long ExhibitorCategory_id) {
        this.ExhibitorCategory_id = ExhibitorCategory_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
