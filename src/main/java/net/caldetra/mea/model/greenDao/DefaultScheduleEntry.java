/*
 * Holds only a nullable row id for the DEFAULT_SCHEDULE_ENTRY table; the id stays null until an
 * insert assigns one.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "DEFAULT_SCHEDULE_ENTRY".
 */
public class DefaultScheduleEntry {

    private Long id;

    public DefaultScheduleEntry() {
    }

    public DefaultScheduleEntry(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
