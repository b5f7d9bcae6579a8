/*
 * Holds one WOI_LIKE row: a nullable Long key, three Long references (wallId, postId,
 * convention_id) and a String personId. It carries no session or lazy-loading logic. WoiLikeDao
 * creates it from cursors and reads its getters when binding statements.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "WOI_LIKE".
 */
public class WoiLike {

    private Long id;
    private Long wallId;
    private Long postId;
    /**
     * This is the only String reference here and is stored in a TEXT column; the other references
     * are Long and stored as INTEGER.
     */
    private String personId;
    private Long convention_id;

    public WoiLike() {
    }

    public WoiLike(Long id) {
        this.id = id;
    }

    public WoiLike(Long id, Long wallId, Long postId, String personId, Long convention_id) {
        this.id = id;
        this.wallId = wallId;
        this.postId = postId;
        this.personId = personId;
        this.convention_id = convention_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWallId() {
        return wallId;
    }

    public void setWallId(Long wallId) {
        this.wallId = wallId;
    }

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
