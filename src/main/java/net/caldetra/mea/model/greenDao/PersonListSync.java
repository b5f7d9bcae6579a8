/*
 * Holds a timestamp string and a convention id with plain getters and setters, and has no database
 * session or logic of its own; both fields may be null, and the no-argument constructor leaves
 * them null.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "PERSON_LIST_SYNC".
 */
public class PersonListSync {

    private String timestamp;
    private Long conventionId;

    public PersonListSync() {
    }

    public PersonListSync(String timestamp, Long conventionId) {
        this.timestamp = timestamp;
        this.conventionId = conventionId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Long getConventionId() {
        return conventionId;
    }

    public void setConventionId(Long conventionId) {
        this.conventionId = conventionId;
    }

}
