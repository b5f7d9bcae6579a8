/*
 * Holds one COLORS row: an id, a name, an integer value and a convention_id, all boxed so that
 * each can be null. ColorsDao reads and writes these fields, and it treats a null id as a row that
 * has not been stored yet.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity mapped to table "COLORS".
 */
public class Colors {

    private Long id;
    private String name;
    private Integer value;
    private Long convention_id;

    public Colors() {
    }

    public Colors(Long id) {
        this.id = id;
    }

    public Colors(Long id, String name, Integer value, Long convention_id) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.convention_id = convention_id;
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

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
