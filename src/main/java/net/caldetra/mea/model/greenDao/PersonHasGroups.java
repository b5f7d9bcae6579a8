/*
 * Plain row object for the person_has_groups link table, holding its own Long id, a String person
 * id and a Long group id; it has no session or lazy relations, so it needs no attaching before
 * use.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "person_has_groups".
 */
public class PersonHasGroups {

    /**
     * Stays null until PersonHasGroupsDao writes back the generated row id after an insert.
     */
    private Long id;
    private String Person_id;
    private Long Group_id;

    public PersonHasGroups() {
    }

    public PersonHasGroups(Long id) {
        this.id = id;
    }

    public PersonHasGroups(Long id, String Person_id, Long Group_id) {
        this.id = id;
        this.Person_id = Person_id;
        this.Group_id = Group_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPerson_id() {
        return Person_id;
    }

    public void setPerson_id(String Person_id) {
        this.Person_id = Person_id;
    }

    public Long getGroup_id() {
        return Group_id;
    }

    public void setGroup_id(Long Group_id) {
        this.Group_id = Group_id;
    }

}
