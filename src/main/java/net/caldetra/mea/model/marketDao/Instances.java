/*
 * Holds one INSTANCES row of the market database: a Long key, five text fields, a publicAccess
 * flag and a Long lastAccess. All fields are nullable wrappers, and InstancesDao maps each null to
 * a NULL column and back.
 */
package net.caldetra.mea.model.marketDao;

/**
 * Entity mapped to table "INSTANCES".
 */
public class Instances {

    /**
     * Null until assigned, either by the caller or by InstancesDao after an insert.
     */
    private Long id;
    private String name;
    private String desc;
    private String code;
    private String icon;
    private String url;
    /**
     * Stored as INTEGER 1 or 0; null stays NULL, giving three states rather than two.
     */
    private Boolean publicAccess;
    /**
     * Stored as a plain INTEGER; this class sets no unit or default.
     */
    private Long lastAccess;

    public Instances() {
    }

    public Instances(Long id) {
        this.id = id;
    }

    public Instances(Long id, String name, String desc, String code, String icon, String url, Boolean publicAccess, Long lastAccess) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.code = code;
        this.icon = icon;
        this.url = url;
        this.publicAccess = publicAccess;
        this.lastAccess = lastAccess;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getPublicAccess() {
        return publicAccess;
    }

    public void setPublicAccess(Boolean publicAccess) {
        this.publicAccess = publicAccess;
    }

    public Long getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(Long lastAccess) {
        this.lastAccess = lastAccess;
    }

}
