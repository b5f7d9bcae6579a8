/*
 * Holds one CONTEXT_HINT row and exposes its key through the Id interface. id and regionID are
 * primitive longs, so they default to 0 and can never be null, while every other field is boxed or
 * a String and may be null. ContextHintDao fills these fields from cursors and binds them into
 * statements.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

/**
 * Entity mapped to table "CONTEXT_HINT".
 */
public class ContextHint implements Id {

    /**
     * Primitive key: a ContextHint made with the no-argument constructor has id 0 until it is set.
     */
    private long id;
    private Long start;
    private Long end;
    private Integer cooldown;
    private String target;
    /**
     * Primitive, like id, because its REGION_ID column is declared NOT NULL.
     */
    private long regionID;
    private String teaser;
    private Boolean sticky;
    private Boolean exit;
    private Long convention_id;

    public ContextHint() {
    }

    public ContextHint(long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the column order that ContextHintDao.readEntity passes in.
     */
    public ContextHint(long id, Long start, Long end, Integer cooldown, String target, long regionID, String teaser, Boolean sticky, Boolean exit, Long convention_id) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.cooldown = cooldown;
        this.target = target;
        this.regionID = regionID;
        this.teaser = teaser;
        this.sticky = sticky;
        this.exit = exit;
        this.convention_id = convention_id;
    }

    /**
     * Implements the Id interface's getter by returning the primitive key.
     */
    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Long getEnd() {
        return end;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public Integer getCooldown() {
        return cooldown;
    }

    public void setCooldown(Integer cooldown) {
        this.cooldown = cooldown;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public long getRegionID() {
        return regionID;
    }

    public void setRegionID(long regionID) {
        this.regionID = regionID;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public Boolean getSticky() {
        return sticky;
    }

    public void setSticky(Boolean sticky) {
        this.sticky = sticky;
    }

    public Boolean getExit() {
        return exit;
    }

    public void setExit(Boolean exit) {
        this.exit = exit;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
