/*
 * Stores rows of a tab id, an activity type id, an activity id and a last update time, one row per
 * insert. Reads pick the newest matching row by descending lastId. update rewrites rows only when
 * hasBigFloatInfoTab finds a match. Each data method opens the shared handle through BaseDAO and
 * closes it before returning, so nested calls only move the manager's count.
 */
package com.cyralin.meihu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BigFloatDao extends BaseDAO {

    private static final String TABLE_ITEM_TAB = "tab";
    private static final String TABLE_ITEM_ACTIVITYID = "activityid";
    private static final String TABLE_ITEM_UPDATEID = "updateid";
    private static final String TABLE_ITEM_TIME = "time";
    /**
     * Also the key this DAO is registered under in the manager.
     */
    public static final String TABLE_NAME = "bigfloat_db";

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS bigfloat_db(");
        // lastId grows with each insert and serves as the newest-first ordering key for reads.
        sql.append("lastId integer primary key autoincrement,");
        sql.append("tab text,");
        sql.append("activityid text,");
        sql.append("updateid text,");
        sql.append("time long");
        sql.append(");");
        db.execSQL(sql.toString());
    }

    /**
     * Nothing to migrate; for old versions up to 2 the manager calls onCreate instead, and IF NOT
     * EXISTS leaves a present table untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 插入点击用户的底纹点击信息
     *
     * @param tab        导航id
     * @param activityid 活动类型id
     * @param updateid   活动id
     * @param time       活动最后更新时间
     */
    public synchronized void insert(String tab, String activityid, String updateid, long time) {
        // No duplicate check: inserting the same tab and updateid twice leaves two rows, and reads
        // return the later one.
        try {
            ContentValues values = new ContentValues();
            values.put(TABLE_ITEM_TAB, tab);
            values.put(TABLE_ITEM_ACTIVITYID, activityid);
            values.put(TABLE_ITEM_UPDATEID, updateid);
            values.put(TABLE_ITEM_TIME, time);
            // open() is inside try, so a failed open is caught and the finally still balances the
            // count.
            open().insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

    }

    /**
     * 根据导航id和活动id查询最后一条记录的时间
     */
    public long query(String tab, String updateid) {
        SQLiteDatabase database = open();
        // Stays 0 when no row matches or the query fails.
        long time = 0;

        Cursor cursor = null;
        try {
            String selection = TABLE_ITEM_TAB + " = ? and " + TABLE_ITEM_UPDATEID + " = ?";
            String[] selectionArgs = {tab, updateid};

            cursor = database.query(TABLE_NAME, new String[]{TABLE_ITEM_TIME},
                    selection, selectionArgs, null, null,
                    "lastId DESC", null);

            if (cursor != null && cursor.moveToFirst()) {
                time = cursor.getLong(cursor.getColumnIndex(TABLE_ITEM_TIME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            close();
        }
        return time;
    }

    /**
     * 根据导航id查询最后一条记录的活动id
     */
    public String query(String tab) {
        SQLiteDatabase database = open();
        // Returned as is when the tab has no rows or the query fails.
        String updateid = "";
        Cursor cursor = null;
        try {
            String selection = TABLE_ITEM_TAB + " = ?";
            String[] selectionArgs = {tab};
            cursor = database.query(TABLE_NAME, new String[]{TABLE_ITEM_UPDATEID},
                    selection, selectionArgs, null, null,
                    "lastId DESC", null);

            if (cursor != null && cursor.moveToFirst()) {
                updateid = cursor.getString(cursor.getColumnIndex(TABLE_ITEM_UPDATEID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return updateid;
    }

    /**
     * 根据导航id和底纹id删除表中数据
     */
    public synchronized void delete(String tab, String updateid) {
        SQLiteDatabase db = open();
        // a null value never matches "= ?", so nothing would be deleted anyway
        if (tab != null && updateid != null) {
            // Matches every row with both values, so all duplicates of the pair are removed.
            db.delete(TABLE_NAME, TABLE_ITEM_TAB + " = ? and " + TABLE_ITEM_UPDATEID + " = ?",
                    new String[]{tab, updateid});
        }
        close();
    }

    /**
     * 更新表中已有的底纹信息
     *
     * @param tab        导航id
     * @param activityid 活动类型id
     * @param updateid   活动id
     * @param time       活动最后更新时间
     */
    public synchronized void update(String tab, String activityid, String updateid, long time) {
        ContentValues values = new ContentValues();
        values.put(TABLE_ITEM_TAB, tab);
        values.put(TABLE_ITEM_ACTIVITYID, activityid);
        values.put(TABLE_ITEM_UPDATEID, updateid);
        values.put(TABLE_ITEM_TIME, time);
        SQLiteDatabase db = open();
        // Only existing rows are changed; with no match nothing is written. The nested open and
        // close inside hasBigFloatInfoTab take the count from 1 to 2 and back, so db stays open
        // for the update.
        if (hasBigFloatInfoTab(tab, updateid)) {
            db.update(TABLE_NAME, values, TABLE_ITEM_TAB + " = ? and " + TABLE_ITEM_UPDATEID + " = ?",
                    new String[]{tab, updateid});
        }
        close();
    }

    /**
     * 根据导航id和活动id判断表中是否已有数据
     */
    public synchronized boolean hasBigFloatInfoTab(String tab, String updateid) {
        SQLiteDatabase db = open();
        Cursor cursor = db.query(TABLE_NAME, null,
                TABLE_ITEM_TAB + " = ? and " + TABLE_ITEM_UPDATEID + " = ?", new String[]{tab, updateid},
                null, null, null, null);
        // A true return still runs finally, closing the cursor and releasing this method's open.
        if (cursor != null) {
            try {
                int count = cursor.getCount();
                if (count > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                close();
            }
            return false;
        }

        // Reached only when query returned no cursor.
        if (cursor != null) {
            cursor.close();
        }

        close();

        return false;
    }

}
