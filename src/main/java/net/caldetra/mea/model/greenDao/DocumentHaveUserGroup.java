/*
 * Holds one row that links a document id to a user group id together with a convention id, all as
 * nullable Longs.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "Document_have_UserGroup".
 */
public class DocumentHaveUserGroup {

    /**
     * Null until the row is inserted; the table's autoincrementing key then supplies it through
     * the DAO.
     */
    private Long id;
    private Long Document_id;
    private Long UserGroup_id;
    private Long convention_id;

    public DocumentHaveUserGroup() {
    }

    public DocumentHaveUserGroup(Long id) {
        this.id = id;
    }

    /**
     * Any argument may be null; the DAO leaves a null value unbound, so it is stored as SQL NULL.
     */
    public DocumentHaveUserGroup(Long id, Long Document_id, Long UserGroup_id, Long convention_id) {
        this.id = id;
        this.Document_id = Document_id;
        this.UserGroup_id = UserGroup_id;
        this.convention_id = convention_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDocument_id() {
        return Document_id;
    }

    public void setDocument_id(Long Document_id) {
        this.Document_id = Document_id;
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
