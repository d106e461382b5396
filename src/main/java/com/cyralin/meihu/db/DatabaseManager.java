/*
 * Wraps SQLiteOpenHelper with a reference count so several DAOs share one writable handle, opened
 * on first use and closed when the last user releases it. Subclasses register DAOs by table name
 * in a static map during construction. The helper's create and upgrade callbacks then fan out to
 * every registered DAO.
 */
package com.cyralin.meihu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyralin.meihu.db.dao.BaseDAO;
import com.cyralin.meihu.db.dao.BigFloatDao;
import com.cyralin.meihu.db.dao.EnterShowDao;
import com.cyralin.meihu.db.dao.OpenPushDao;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager extends SQLiteOpenHelper {

    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;
    /**
     * Static, so DAOs registered by any manager instance share one map keyed by table name.
     */
    protected static Map<String, BaseDAO> mDaoList = new HashMap<String, BaseDAO>();

    public DatabaseManager(Context context) throws Exception {
        super(context, DBConfig.DATABASE_NAME + ".db", null,
                DBConfig.DATABASE_VERSION);

        // Runs the subclass override during construction, so DAOs are registered before any open
        // triggers onCreate or onUpgrade.
        initializeDAO();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getDAO(String database) {
        return (T) mDaoList.get(database);
    }

    protected void initializeDAO() throws Exception {
        throw new Exception("need to be override");
    }

    protected void registerDAO(String database, BaseDAO dao) {
        dao.setManager(this);
        mDaoList.put(database, dao);
    }

    public synchronized SQLiteDatabase openDatabase() {
        try {
            // The first opener, or any opener while no open handle exists, calls
            // getWritableDatabase, and later callers reuse mDatabase.
            // If opening throws, this call is still counted and null is returned.
            if (mOpenCounter.incrementAndGet() == 1 || mDatabase == null || !mDatabase.isOpen()) {
                // Opening new database
                mDatabase = getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDatabase = null;
        }

        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Each openDatabase must be paired with one call here; the handle closes only when the
        // count returns to zero.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            if (mDatabase != null) {
                mDatabase.close();
            }

        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Collection<BaseDAO> collections = mDaoList.values();
        for (BaseDAO dao : collections) {
            dao.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Collection<BaseDAO> collections = mDaoList.values();
        for (BaseDAO dao : collections) {
            // A DAO whose table arrived in a later version gets onCreate instead of onUpgrade.
            // From version 2, BigFloatDao and OpenPushDao are created, while EnterShowDao gets
            // onUpgrade.
            if (dao instanceof EnterShowDao && oldVersion <= 1) {
                dao.onCreate(db);
            } else if (dao instanceof BigFloatDao && oldVersion <= 2) {
                dao.onCreate(db);
            } else if (dao instanceof OpenPushDao && oldVersion <= 3) {
                dao.onCreate(db);
            } else {
                dao.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }

}
