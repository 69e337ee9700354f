package com.caldanor.icity.ihuaihua.main.common.db;

import android.content.Context;

/**
 * Opens the search-history database once, on the application context, and keeps its one session.
 */
public class DBManger {
    private static DaoSession daoSession;

    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), "local_history.db");
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }
}
