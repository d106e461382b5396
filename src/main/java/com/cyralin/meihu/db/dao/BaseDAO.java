/*
 * Base for table DAOs: each defines its schema callbacks and borrows the shared handle through the
 * manager set by setManager.
 */
package com.cyralin.meihu.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyralin.meihu.db.DatabaseManager;

public abstract class BaseDAO {

    protected DatabaseManager mManager;

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion);

    /**
     * setManager must have run first; every open needs a matching close so the manager's count
     * returns to zero.
     */
    public synchronized SQLiteDatabase open() {
        return mManager.openDatabase();
    }

    public synchronized void close() {
        if (mManager != null) {
            mManager.closeDatabase();
        }
    }

    /**
     * These helpers resolve the column by name on each call; the column must be in the cursor's
     * projection.
     */
    protected String getStringColumn(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    protected int getIntColumn(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    protected float getFloatColumn(Cursor cursor, String column) {
        return cursor.getFloat(cursor.getColumnIndex(column));
    }

    public void setManager(DatabaseManager manager) {
        mManager = manager;
    }
}
