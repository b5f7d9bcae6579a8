/*
 * Plain pair of nullable ids linking a convention to a group, with no session or relation loading.
 * Both ids stay null after the no-argument constructor.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "convention_has_person_groups".
 */
public class ConventionHasPersonGroups {

    private Long convention_id;
    private Long group_id;

    public ConventionHasPersonGroups() {
    }

    public ConventionHasPersonGroups(Long convention_id, Long group_id) {
        this.convention_id = convention_id;
        this.group_id = group_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    public Long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(Long group_id) {
        this.group_id = group_id;
    }

}
