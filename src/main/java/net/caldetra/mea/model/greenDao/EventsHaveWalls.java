/*
 * Plain holder for one events_have_walls row, pairing an event id with a WallOfIdea_id plus a
 * position, a name and a convention id; it has no DAO link or relation loading.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "events_have_walls".
 */
public class EventsHaveWalls {

    /**
     * Every field is boxed, so any of them may be null. A null id means the row has no key yet,
     * and the table assigns one on insert.
     */
    private Long id;
    private Long Event_id;
    private Long WallOfIdea_id;
    private Integer position;
    private String name;
    private Long convention_id;

    public EventsHaveWalls() {
    }

    public EventsHaveWalls(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order that EventsHaveWallsDao.readEntity passes in.
     */
    public EventsHaveWalls(Long id, Long Event_id, Long WallOfIdea_id, Integer position, String name, Long convention_id) {
        this.id = id;
        this.Event_id = Event_id;
        this.WallOfIdea_id = WallOfIdea_id;
        this.position = position;
        this.name = name;
        this.convention_id = convention_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEvent_id() {
        return Event_id;
    }

    public void setEvent_id(Long Event_id) {
        this.Event_id = Event_id;
    }

    public Long getWallOfIdea_id() {
        return WallOfIdea_id;
    }

    public void setWallOfIdea_id(Long WallOfIdea_id) {
        this.WallOfIdea_id = WallOfIdea_id;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
