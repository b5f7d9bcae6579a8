/*
 * Holds one MatchingList_have_UserGroup row, linking a matching list id and a user group id within
 * a convention id. Every field is a nullable Long.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "MatchingList_have_UserGroup".
 */
public class MatchingListHaveUserGroup {

    /**
     * A nullable Long, unlike the other entities' primitive ids. It stays null until set, and
     * after an insert the DAO writes the new row id here.
     */
    private Long id;
    private Long MatchingList_id;
    private Long UserGroup_id;
    private Long convention_id;

    public MatchingListHaveUserGroup() {
    }

    public MatchingListHaveUserGroup(Long id) {
        this.id = id;
    }

    public MatchingListHaveUserGroup(Long id, Long MatchingList_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.MatchingList_id = MatchingList_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMatchingList_id() {
        return MatchingList_id;
    }

    public void setMatchingList_id(Long MatchingList_id) {
        this.MatchingList_id = MatchingList_id;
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
