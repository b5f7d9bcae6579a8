/*
 * Holds one row of the GOODS_GROUPS table as a plain value object that GoodsGroupsDao fills from a
 * cursor and reads back when binding insert or update statements.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

/**
 * Entity mapped to table "GOODS_GROUPS".
 */
public class GoodsGroups implements Id {

    /**
     * Primitive key, so it is never null; a new instance starts at 0 until it is set or
     * overwritten after insert.
     */
    private long id;
    private String name;
    private Long convention_id;

    public GoodsGroups() {
    }

    public GoodsGroups(long id) {
        this.id = id;
    }

    public GoodsGroups(long id, String name, Long convention_id) {
        this.id = id;
        this.name = name;
        this.convention_id = convention_id;
    }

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

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

}
