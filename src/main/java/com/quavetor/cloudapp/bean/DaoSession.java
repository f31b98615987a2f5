/*
 * Builds the greenDAO session for the file table: the constructor clones the FileInfoDao config
 * from the shared map, sets up its identity scope of the given type, and registers one FileInfoDao
 * for FileInfo entities, which getFileInfoDao then returns.
 */
package com.quavetor.cloudapp.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig fileInfoDaoConfig;

    private final FileInfoDao fileInfoDao;
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        fileInfoDaoConfig = daoConfigMap.get(FileInfoDao.class).clone();
        fileInfoDaoConfig.initIdentityScope(type);
        fileInfoDao = new FileInfoDao(fileInfoDaoConfig,this);

        registerDao(FileInfo.class, fileInfoDao);

    }

    /**
     * Empties the identity scope, so later loads build entities from the rows rather than
     * returning cached ones.
     */
    public void clear() {
        fileInfoDaoConfig.clearIdentityScope();
    }

    public FileInfoDao getFileInfoDao() {
        return fileInfoDao;
    }
}
