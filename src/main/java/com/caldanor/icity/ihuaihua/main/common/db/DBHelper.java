/*
 * Keeps one shared helper around the local history table: the first getInstance call obtains a DAO
 * session from DBManger and caches its LocalHistoryDao, and every insert, query and delete below
 * goes through that DAO.
 */
package com.caldanor.icity.ihuaihua.main.common.db;

import android.content.Context;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DBHelper {

    private LocalHistoryDao historyDao;
    private  static  Context mContext;

    private DBHelper() {
    }

    private static DBHelper instance;

    /**
     * Only the first call builds the instance and fetches the DAO; later calls return that
     * instance and ignore their context.
     */
    public static DBHelper getInstance(Context context){
        if (instance==null){
            instance=new DBHelper();
            if(mContext == null){
                mContext = context;
            }
            DaoSession daoSession= DBManger.getDaoSession(context);
            instance.historyDao=daoSession.getLocalHistoryDao();
        }
        return instance;
    }


    public void addToTable(LocalHistory entity){
        historyDao.insert(entity);
    }

    /**
     * Returns rows whose Type equals category, oldest first by ascending Id; a category with no
     * rows gives an empty list.
     */
    public List<LocalHistory> getList(String category){
       return historyDao.queryBuilder()
                .where(LocalHistoryDao.Properties.Type.eq(category))
                .orderAsc(LocalHistoryDao.Properties.Id)
                .list();
    }

    public List<LocalHistory> getData(String name, String type){
        return historyDao.queryBuilder()
                .where(LocalHistoryDao.Properties.Name.eq(name), LocalHistoryDao.Properties.Type.eq(type))
                .orderAsc(LocalHistoryDao.Properties.Id)
                .list();
    }



    /**
     *
     * 按条件删除集合
     */

    public void deleteList(String id){
        QueryBuilder<LocalHistory> qb = historyDao.queryBuilder();
        // Runs the delete directly in SQL without detaching entities, so objects already loaded
        // into the session's identity scope stay there.
        DeleteQuery<LocalHistory> deleteQuery = qb.where(LocalHistoryDao.Properties.Id.eq(id)).buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    public void clearData() {
        historyDao.deleteAll();
    }
}
