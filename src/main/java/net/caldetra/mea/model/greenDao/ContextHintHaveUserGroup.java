/*
 * Holds one ContextHint_have_UserGroup row: its own nullable id plus ContextHint_id, UserGroup_id
 * and convention_id, all boxed Longs. ContextHintHaveUserGroupDao reads and writes these fields
 * and looks rows up by UserGroup_id.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "ContextHint_have_UserGroup".
 */
public class ContextHintHaveUserGroup {

    private Long id;
    /**
     * Field names that begin with a capital letter are used unchanged in the getters, setters and
     * DAO properties, so a rename has to touch all of them.
     */
    private Long ContextHint_id;
    private Long UserGroup_id;
    private Long convention_id;

    public ContextHintHaveUserGroup() {
    }

    public ContextHintHaveUserGroup(Long id) {
        this.id = id;
    }

    public ContextHintHaveUserGroup(Long id, Long ContextHint_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.ContextHint_id = ContextHint_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getContextHint_id() {
        return ContextHint_id;
    }

    public void setContextHint_id(Long ContextHint_id) {
        this.ContextHint_id = ContextHint_id;
    }

    public Long getUserGroup_id() {
        return UserGroup_id;
    }

    public void setUserGroup_id(Long UserGroup_id) {
        this.UserGroup_id = UserGroup_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
