/*
 * Holds one row of Block_have_UserGroup, a link between a block and a user group within a
 * convention, as four nullable Long ids. BlockHaveUserGroupDao reads and writes it by position.
 * The id stays null until an insert, when the DAO's updateKeyAfterInsert stores the
 * SQLite-assigned rowid through setId.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "Block_have_UserGroup".
 */
public class BlockHaveUserGroup {

    /**
     * Null means the row has not been inserted yet; hasKey in the DAO tests exactly this.
     */
    private Long id;
    private Long Block_id;
    private Long UserGroup_id;
    private Long convention_id;

    public BlockHaveUserGroup() {
    }

    public BlockHaveUserGroup(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches column order 0–3, which is how readEntity builds the object.
     */
    public BlockHaveUserGroup(Long id, Long Block_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.Block_id = Block_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBlock_id() {
        return Block_id;
    }

    public void setBlock_id(Long Block_id) {
        this.Block_id = Block_id;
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
