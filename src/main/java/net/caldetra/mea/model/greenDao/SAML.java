/*
 * Holds one row of the "SAML" table as plain fields, accessed through getters and setters. Every
 * field except the strings is primitive, so an object made with the no-argument constructor starts
 * with id 0, position 0, use_external false and null strings.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "SAML".
 */
public class SAML {

    private long id;
    private String type;
    private String displayName;
    private String icon;
    private String textColor;
    private String backgroundColor;
    private int position;
    private boolean use_external;

    public SAML() {
    }

    /**
     * Sets only the id; every other field keeps its default.
     */
    public SAML(long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order SAMLDao reads: id, type, displayName, icon,
     * textColor, backgroundColor, position, use_external.
     */
    public SAML(long id, String type, String displayName, String icon, String textColor, String backgroundColor, int position, boolean use_external) {
        this.id = id;
        this.type = type;
        this.displayName = displayName;
        this.icon = icon;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.position = position;
        this.use_external = use_external;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getUse_external() {
        return use_external;
    }

    public void setUse_external(boolean use_external) {
        this.use_external = use_external;
    }

}
