/*
 * Holds one row of the BLOCK_CATEGORY table: a name, a position and a color as text, with a
 * convention id. Blocks reach categories through BlockHaveBlockCategory link rows, and EventData
 * collects the names into a row's category text. With a DaoSession set, it loads its convention on
 * demand and caches it with the key it came from. Its delete, update and refresh go through its
 * BlockCategoryDao.
 */
package net.caldetra.mea.model.greenDao;

import net.caldetra.mea.interfaces.Id;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "BLOCK_CATEGORY".
 */
public class BlockCategory implements Id {

    private long id;
    /**
     * EventData joins the names of a block's categories with ", " for the row's category text.
     */
    private String name;
    private String position;
    private String color;
    private Long convention_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BlockCategoryDao myDao;

    private Convention convention;
    private transient Long convention__resolvedKey;

    public BlockCategory() {
    }

    public BlockCategory(long id) {
        this.id = id;
    }

    public BlockCategory(long id, String name, String position, String color, Long convention_id) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.color = color;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the object. A BlockCategory made with a constructor is detached
        // until this runs, and then its convention getter, delete, update and refresh throw
        // DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBlockCategoryDao() : null;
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        // Loads again when nothing was resolved yet or convention_id changed since; with a null
        // key the resolved key stays null, so every call loads again.
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            synchronized (this) {
                // Only storing the result and its key is locked, so the two fields change together
                // even if two threads load at once.
                convention = conventionNew;
                convention__resolvedKey = __key;
            }
        }
        return convention;
    }

    public void setConvention(Convention convention) {
        synchronized (this) {
            this.convention = convention;
            // Setting the object also sets convention_id and the resolved key, so getConvention
            // returns it without loading unless it is null.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao serves as the attachment test because __setDaoSession sets it from the session, or
        // to null when the session is null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
