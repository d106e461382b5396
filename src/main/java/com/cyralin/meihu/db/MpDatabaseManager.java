/*
 * Concrete manager that registers the three table DAOs and keeps one process-wide instance built
 * by createInstance.
 */
package com.cyralin.meihu.db;

import android.content.Context;

import com.cyralin.meihu.db.dao.BigFloatDao;
import com.cyralin.meihu.db.dao.EnterShowDao;
import com.cyralin.meihu.db.dao.OpenPushDao;

public class MpDatabaseManager extends DatabaseManager {
    private static MpDatabaseManager instance = null;

    public MpDatabaseManager(Context context) throws Exception {
        super(context);
    }

    /**
     * Builds the instance once; if construction throws, the error is printed, instance stays null
     * and a later call tries again.
     */
    public static void createInstance(Context context) {
        if (instance == null) {
            try {
                instance = new MpDatabaseManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initializeDAO() {
        // Keys are the table names, which getDAO callers must pass.
        registerDAO(EnterShowDao.TABLE_NAME, new EnterShowDao());
        registerDAO(BigFloatDao.TABLE_NAME, new BigFloatDao());
        registerDAO(OpenPushDao.TABLE_NAME, new OpenPushDao());
    }

}
