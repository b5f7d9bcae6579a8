/*
 * Holds one row of the CUSTOM_EVENT table as plain mutable fields that CustomEventDao reads and
 * writes. It carries no session reference, so it has no lazily loaded relations and no
 * active-entity methods. Every field is a wrapper type, so any field can be null, and the DAO
 * stores a null field as SQL NULL.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "CUSTOM_EVENT".
 */
public class CustomEvent {

    /**
     * Null until the row is inserted. CustomEventDao.hasKey reports false while it is null, and
     * updateKeyAfterInsert fills it with the rowid that SQLite assigns.
     */
    private Long id;
    private String title;
    private String description;
    private String date;
    private String start;
    private String end;
    /**
     * Kept as Long, while start, end and modifiedUnixTs are Strings. The DAO stores startUnix and
     * endUnix in INTEGER columns.
     */
    private Long startUnix;
    private Long endUnix;
    private Long dayId;
    /**
     * CustomEventDao stores each of the three Boolean flags as 1 or 0. A null flag is stored as
     * NULL and reads back as null, not false.
     */
    private Boolean deleted;
    private Boolean needSync;
    private Boolean isTemp;
    private String modifiedUnixTs;
    private Long convention_id;

    public CustomEvent() {
    }

    public CustomEvent(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches column positions 0 to 13. CustomEventDao.readEntity relies on
     * this order when it builds an entity from a cursor row.
     */
    public CustomEvent(Long id, String title, String description, String date, String start, String end, Long startUnix, Long endUnix, Long dayId, Boolean deleted, Boolean needSync, Boolean isTemp, String modifiedUnixTs, Long convention_id) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.date = date;
        this.start = start;
        this.end = end;
        this.startUnix = startUnix;
        this.endUnix = endUnix;
        this.dayId = dayId;
        this.deleted = deleted;
        this.needSync = needSync;
        this.isTemp = isTemp;
        this.modifiedUnixTs = modifiedUnixTs;
        this.convention_id = convention_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public Long getStartUnix() {
        return startUnix;
    }

    public void setStartUnix(Long startUnix) {
        this.startUnix = startUnix;
    }

    public Long getEndUnix() {
        return endUnix;
    }

    public void setEndUnix(Long endUnix) {
        this.endUnix = endUnix;
    }

    public Long getDayId() {
        return dayId;
    }

    public void setDayId(Long dayId) {
        this.dayId = dayId;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
    }

    public Boolean getIsTemp() {
        return isTemp;
    }

    public void setIsTemp(Boolean isTemp) {
        this.isTemp = isTemp;
    }

    public String getModifiedUnixTs() {
        return modifiedUnixTs;
    }

    public void setModifiedUnixTs(String modifiedUnixTs) {
        this.modifiedUnixTs = modifiedUnixTs;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
