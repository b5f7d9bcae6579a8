/*
 * Entity for one row that links a Block to a Locations record within a Convention. Each link is
 * stored as a nullable Long key and paired with a cached related object. Each to-one getter loads
 * its object through the DaoSession on a cache miss, then remembers the key it loaded with. It
 * reloads when nothing has been resolved yet or when the key field has since changed. The object
 * setters write the object, its key and the resolved key together, so cache and key stay
 * consistent. Lazy loads and delete/update/refresh all need __setDaoSession to have been called
 * with a non-null session, or they throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

public class BlockHaveBlockCategory {

    private Long id;
    private Long Block_id;
    private Long BlockCategory_id;
    private Long convention_id;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BlockHaveBlockCategoryDao myDao;

    /**
     * Cached Block; it is trusted only while Block__resolvedKey equals Block_id.
     */
    private Block Block;
    /**
     * Key that the cached Block was loaded or set with. It is transient, so it is left out of Java
     * serialization together with the cached object.
     */
    private transient Long Block__resolvedKey;

    private BlockCategory BlockCategory;
    private transient Long BlockCategory__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;


    public BlockHaveBlockCategory() {
    }

    public BlockHaveBlockCategory(Long id) {
        this.id = id;
    }

    /**
     * Constructor that sets only the raw keys; every related object stays unresolved until its
     * getter first runs.
     */
    public BlockHaveBlockCategory(Long id, Long Block_id, Long BlockCategory_id, Long convention_id) {
        this.id = id;
        this.Block_id = Block_id;
        this.BlockCategory_id = BlockCategory_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also nulls myDao, so every later DAO-backed call fails in
        // __throwIfDetached.
        myDao = daoSession != null ? daoSession.getBlockHaveBlockCategoryDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBlock_id() {
        return Block_id;
    }

    /**
     * Only the key changes here. Example: if resolved key 5 is set to 7, the mismatch makes the
     * next getBlock load Block 7.
     */
    public void setBlock_id(Long Block_id) {
        this.Block_id = Block_id;
    }

    public Long getBlockCategory_id() {
        return BlockCategory_id;
    }

    public void setBlockCategory_id(Long BlockCategory_id) {
        this.BlockCategory_id = BlockCategory_id;
    }

    public Long getConvention_id() {
        return convention_id;
    }

    public void setConvention_id(Long convention_id) {
        this.convention_id = convention_id;
    }

    /** To-one relationship, resolved on first access. */
    public Block getBlock() {
        Long __key = this.Block_id;
        // Cache miss when no key was resolved yet or when Block_id no longer matches. A null
        // Block_id leaves the resolved key null, so it misses on every call.
        if (Block__resolvedKey == null || !Block__resolvedKey.equals(__key)) {
            // The detached check runs only on a miss, so an already cached Block is still returned
            // after detaching.
            __throwIfDetached();
            BlockDao targetDao = daoSession.getBlockDao();
            Block BlockNew = targetDao.load(__key);
            // The DAO load happens outside the lock; only the object/key pair is assigned under
            // it, so readers never see one without the other.
            synchronized (this) {
                Block = BlockNew;
            	Block__resolvedKey = __key;
            }
        }
        return Block;
    }

    public void setBlock(Block Block) {
        synchronized (this) {
            this.Block = Block;
            // Passing null clears the key too; the next getBlock then takes the miss path.
            Block_id = Block == null ? null : Block.getId();
            Block__resolvedKey = Block_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public BlockCategory getBlockCategory() {
        Long __key = this.BlockCategory_id;
        if (BlockCategory__resolvedKey == null || !BlockCategory__resolvedKey.equals(__key)) {
            __throwIfDetached();
            BlockCategoryDao targetDao = daoSession.getBlockCategoryDao();
            BlockCategory BlockCategoryNew = targetDao.load(__key);
            synchronized (this) {
                BlockCategory = BlockCategoryNew;
            	BlockCategory__resolvedKey = __key;
            }
        }
        return BlockCategory;
    }

    public void setBlockCategory(BlockCategory BlockCategory) {
        synchronized (this) {
            this.BlockCategory = BlockCategory;
            // Keeps BlockCategory_id in step with the object; a category without an id yields a
            // null key.
            BlockCategory_id = BlockCategory == null ? null : BlockCategory.getId();
            BlockCategory__resolvedKey = BlockCategory_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Convention getConvention() {
        Long __key = this.convention_id;
        if (convention__resolvedKey == null || !convention__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ConventionDao targetDao = daoSession.getConventionDao();
            Convention conventionNew = targetDao.load(__key);
            synchronized (this) {
                convention = conventionNew;
            	convention__resolvedKey = __key;
            }
        }
        return convention;
    }

    public void setConvention(Convention convention) {
        synchronized (this) {
            this.convention = convention;
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // Delegates to the session's BlockHaveBlockCategoryDao, which works on this instance's id.
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Detached means no DAO reference, either because no session was ever set or because it was
     * set to null.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
