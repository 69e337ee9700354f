/*
 * Builds the greenDAO session for the local history table: the constructor clones the shared
 * LocalHistoryDao config, gives the clone its own identity scope, and registers the DAO so the
 * session can route LocalHistory entities to it.
 */
package com.caldanor.icity.ihuaihua.main.common.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig localHistoryDaoConfig;


    private final LocalHistoryDao localHistoryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from other sessions made from the
        // same config map.
        localHistoryDaoConfig = daoConfigMap.get(LocalHistoryDao.class).clone();
        localHistoryDaoConfig.initIdentityScope(type);


        localHistoryDao = new LocalHistoryDao(localHistoryDaoConfig, this);


        registerDao(LocalHistory.class, localHistoryDao);
    }

    public void clear() {
        localHistoryDaoConfig.getIdentityScope().clear();

    }


    public LocalHistoryDao getLocalHistoryDao() {
        return localHistoryDao;
    }


}
