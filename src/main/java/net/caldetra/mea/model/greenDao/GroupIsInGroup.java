/*
 * Holds one row of GROUP_IS_IN_GROUP, linking a group id to a parent group id. All three fields
 * are nullable Long values; a null id marks an object not yet inserted, which
 * GroupIsInGroupDao.hasKey reports as having no key.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "GROUP_IS_IN_GROUP".
 */
public class GroupIsInGroup {

    private Long id;
    private Long groupID;
    private Long parentID;

    public GroupIsInGroup() {
    }

    public GroupIsInGroup(Long id) {
        this.id = id;
    }

    public GroupIsInGroup(Long id, Long groupID, Long parentID) {
        this.id = id;
        this.groupID = groupID;
        this.parentID = parentID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGroupID() {
        return groupID;
    }

    public void setGroupID(Long groupID) {
        this.groupID = groupID;
    }

    public Long getParentID() {
        return parentID;
    }

    public void setParentID(Long parentID) {
        this.parentID = parentID;
    }

}
