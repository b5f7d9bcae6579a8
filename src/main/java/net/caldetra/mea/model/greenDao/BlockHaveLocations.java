/*
 * Entity for one row that ties a Block to a Locations record and a Convention. It holds three
 * nullable Long keys and caches the object loaded for each one. A getter goes to the session's DAO
 * only when its resolved key is null or differs from the current key field; it then stores the
 * loaded object and that key as a pair under a lock. Setting an object rewrites its key field and
 * resolved key at the same time. Any database work requires the entity to be attached through
 * __setDaoSession; detached entities throw DaoException.
 */
package net.caldetra.mea.model.greenDao;

import org.greenrobot.greendao.DaoException;

public class BlockHaveLocations {

    private Long id;
    private Long Block_id;
    private Long Locations_id;
    private Long convention_id;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BlockHaveLocationsDao myDao;

    /**
     * Cached Block; valid only while Block__resolvedKey matches Block_id.
     */
    private Block Block;
    /**
     * Key used for the last Block load or set; transient, so it is skipped by Java serialization.
     */
    private transient Long Block__resolvedKey;

    private Locations Locations;
    private transient Long Locations__resolvedKey;

    private Convention convention;
    private transient Long convention__resolvedKey;


    public BlockHaveLocations() {
    }

    public BlockHaveLocations(Long id) {
        this.id = id;
    }

    /**
     * Constructor that takes only the keys; related objects are resolved later, on demand.
     */
    public BlockHaveLocations(Long id, Long Block_id, Long Locations_id, Long convention_id) {
        this.id = id;
        this.Block_id = Block_id;
        this.Locations_id = Locations_id;
        this.convention_id = convention_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Without a session myDao is null, so __throwIfDetached rejects later loads and writes.
        myDao = daoSession != null ? daoSession.getBlockHaveLocationsDao() : null;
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

    public void setBlock_id(Long Block_id) {
        this.Block_id = Block_id;
    }

    public Long getLocations_id() {
        return Locations_id;
    }

    /**
     * The cache is not cleared here; because Locations__resolvedKey now differs, the next
     * getLocations reloads. Example: changing key 3 to 9 loads Locations 9.
     */
    public void setLocations_id(Long Locations_id) {
        this.Locations_id = Locations_id;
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
        if (Block__resolvedKey == null || !Block__resolvedKey.equals(__key)) {
            __throwIfDetached();
            BlockDao targetDao = daoSession.getBlockDao();
            Block BlockNew = targetDao.load(__key);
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
            Block_id = Block == null ? null : Block.getId();
            Block__resolvedKey = Block_id;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Locations getLocations() {
        Long __key = this.Locations_id;
        // Miss when nothing has been resolved yet or the key has changed; a null Locations_id
        // keeps missing on every call.
        if (Locations__resolvedKey == null || !Locations__resolvedKey.equals(__key)) {
            // Checked only on a miss, so a previously cached Locations is returned even when
            // detached.
            __throwIfDetached();
            LocationsDao targetDao = daoSession.getLocationsDao();
            Locations LocationsNew = targetDao.load(__key);
            // The load runs unlocked; only the paired assignment is synchronized, so object and
            // key are always seen together.
            synchronized (this) {
                Locations = LocationsNew;
            	Locations__resolvedKey = __key;
            }
        }
        return Locations;
    }

    public void setLocations(Locations Locations) {
        synchronized (this) {
            this.Locations = Locations;
            // A null Locations clears the key as well, and the next getter call takes the miss
            // path.
            Locations_id = Locations == null ? null : Locations.getId();
            Locations__resolvedKey = Locations_id;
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
            // Keeps convention_id consistent with the object; a Convention without an id produces
            // a null key.
            convention_id = convention == null ? null : convention.getId();
            convention__resolvedKey = convention_id;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // Runs on the session's BlockHaveLocationsDao using this instance's id.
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
     * Detached means myDao is null, because no session was set or a null one was.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
