/*
 * Holds one row linking a news item to a user group, with an optional convention id. All four
 * values are nullable Long, so any of them may be absent, and a null id marks an object not yet
 * inserted.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "News_have_UserGroup".
 */
public class NewsHaveUserGroup {

    /**
     * Primary key; stays null until the DAO inserts the row and writes the new row id back through
     * setId.
     */
    private Long id;
    private Long News_id;
    private Long UserGroup_id;
    private Long convention_id;

    public NewsHaveUserGroup() {
    }

    public NewsHaveUserGroup(Long id) {
        this.id = id;
    }

    public NewsHaveUserGroup(Long id, Long News_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.News_id = News_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNews_id() {
        return News_id;
    }

    public void setNews_id(Long News_id) {
        this.News_id = News_id;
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
