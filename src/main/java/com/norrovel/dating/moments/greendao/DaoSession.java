/*
 * Builds the greenDAO session for the moments database. The constructor clones the shared
 * DaoConfig of MomentsStatusBeanDao, gives the clone its own identity scope of the requested type,
 * creates the one DAO on it and registers it for MomentsStatusBean, so session-level calls on that
 * entity reach this DAO.
 */
package com.norrovel.dating.moments.greendao;

import com.norrovel.dating.moments.model.MomentsStatusBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig momentsStatusBeanDaoConfig;

    private final MomentsStatusBeanDao momentsStatusBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope per session. If the map has no entry for the DAO, get
        // returns null and this line throws.
        momentsStatusBeanDaoConfig = daoConfigMap.get(MomentsStatusBeanDao.class).clone();
        momentsStatusBeanDaoConfig.initIdentityScope(type);

        momentsStatusBeanDao = new MomentsStatusBeanDao(momentsStatusBeanDaoConfig, this);

        registerDao(MomentsStatusBean.class, momentsStatusBeanDao);
    }

    /**
     * Empties only this session's cached entities; the rows in the database stay.
     */
    public void clear() {
        momentsStatusBeanDaoConfig.clearIdentityScope();
    }

    public MomentsStatusBeanDao getMomentsStatusBeanDao() {
        return momentsStatusBeanDao;
    }

}
