/*
 * Holds one row of the Exhibitor_have_Event link table: its own row id plus the ids of an
 * exhibitor, an event and a convention, all kept as nullable Long values.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "Exhibitor_have_Event".
 */
public class ExhibitorHaveEvent {

    /**
     * Stays null until the row is inserted, when the DAO writes the database row id back here, so
     * a null id marks an object not yet stored.
     */
    private Long id;
    private Long Exhibitor_id;
    private Long Event_id;
    private Long convention_id;

    public ExhibitorHaveEvent() {
    }

    public ExhibitorHaveEvent(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows the table's column order, which readEntity in the DAO relies on when
     * it builds an object from a cursor.
     */
    public ExhibitorHaveEvent(Long id, Long Exhibitor_id, Long Event_id, Long convention_id) {
        this.id = id;
        this.Exhibitor_id = Exhibitor_id;
        this.Event_id = Event_id;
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

    public Long getEvent_id() {
        return Event_id;
    }

    public void setEvent_id(Long Event_id) {
        this.Event_id = Event_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
