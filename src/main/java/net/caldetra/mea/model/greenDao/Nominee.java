/*
 * Holds one nominee with its name, description, link and the id of its category, plus an optional
 * convention id, and exposes its key through the Id interface.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

/**
 * Entity mapped to table "NOMINEE".
 */
public class Nominee implements Id {

    /**
     * Primitive, so it is never null. The DAO always binds it and has no way to tell a new nominee
     * from a stored one.
     */
    private long id;
    private String name;
    private String description;
    private String url;
    /**
     * Primitive long stored in a NOT NULL column; a nominee made with the no-argument constructor
     * carries category 0 until it is set.
     */
    private long NomineeCategory_id;
    private Long convention_id;

    public Nominee() {
    }

    public Nominee(long id) {
        this.id = id;
    }

    public Nominee(long id, String name, String description, String url, long NomineeCategory_id, Long convention_id) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.url = url;
        this.NomineeCategory_id = NomineeCategory_id;
        this.convention_id = convention_id;
    }

    /**
     * Satisfies the Id interface, so code holding an Id can read the key without knowing the
     * concrete type.
     */
    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getNomineeCategory_id() {
        return NomineeCategory_id;
    }

    public void setNomineeCategory_id(long NomineeCategory_id) {
        this.NomineeCategory_id = NomineeCategory_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
