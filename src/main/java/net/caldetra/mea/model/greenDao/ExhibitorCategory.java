/*
 * Carries one category row with a name, colour, position and owning convention id, and nothing
 * else. It has no session, so unlike Exhibitor it cannot resolve its convention or save itself,
 * and every read and write goes through ExhibitorCategoryDao.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

/**
 * Entity mapped to table "EXHIBITOR_CATEGORY".
 */
public class ExhibitorCategory implements Id {

    private long id;
    private String name;
    private String color;
    /**
     * Held as text like its TEXT column, so sorting on it compares strings, e.g. "10" before "9".
     */
    private String position;
    private Long convention_id;

    public ExhibitorCategory() {
    }

    public ExhibitorCategory(long id) {
        this.id = id;
    }

    public ExhibitorCategory(long id, String name, String color, String position, Long convention_id) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.position = position;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
