/*
 * Per-session holder for the market database's one DAO: it copies the registered InstancesDao
 * config, gives that copy an identity scope of the requested type, and exposes the resulting
 * InstancesDao.
 */
package net.caldetra.mea.model.marketDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig instancesDaoConfig;

    private final InstancesDao instancesDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives each session its own identity scope, so sessions do not share cached
        // Instances objects.
        instancesDaoConfig = daoConfigMap.get(InstancesDao.class).clone();
        instancesDaoConfig.initIdentityScope(type);

        instancesDao = new InstancesDao(instancesDaoConfig, this);

        registerDao(Instances.class, instancesDao);
    }
    
    public void clear() {
        // Empties only this session's cache; rows in the database are untouched.
        instancesDaoConfig.clearIdentityScope();
    }

    public InstancesDao getInstancesDao() {
        return instancesDao;
    }

}
