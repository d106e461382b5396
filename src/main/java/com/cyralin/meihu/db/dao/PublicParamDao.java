/*
 * Keeps log content rows tagged with the app version name at insert time. It lists the distinct
 * versions present, joins all content for one version and deletes a version's rows. Each method
 * opens and closes the shared handle through BaseDAO.
 */
package com.cyralin.meihu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyralin.meihu.utils.AppParamUtil;

import java.util.ArrayList;
import java.util.List;

public class PublicParamDao extends BaseDAO {

    public static final String TABLE_ITEM_CONTENT = "content";
    /**
     * Despite its name, this column holds the version name from AppParamUtil.getVersionName, not a
     * time.
     */
    public static final String TABLE_ITEM_TIME = "insert_time";
    public static final String TABLE_NAME = "public_db";

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS public_db(");
        sql.append("lastId integer primary key autoincrement,");
        sql.append("content text,");
        sql.append("insert_time text");
        sql.append(");");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 插入日志内容
     *
     * @param content 上报的内容
     */
    public void insertContent(String content) {
        // Null or empty content is skipped without opening the database.
        if (!TextUtils.isEmpty(content)) {
            SQLiteDatabase sqLiteDatabase = open();
            ContentValues values = new ContentValues();
            values.put(TABLE_ITEM_CONTENT, content);
            values.put(TABLE_ITEM_TIME, AppParamUtil.getVersionName());
            sqLiteDatabase.insert(TABLE_NAME, null, values);
            close();

        }
    }

    /**
     * 删除表中对应版本的所有日志信息
     */
    public void deleteVersion(String versionName) {
        SQLiteDatabase sqLiteDatabase = open();
        String whereClause = TABLE_ITEM_TIME + "=?";
        String whereArgs[] = {versionName};
        // Removes every row whose stored version equals versionName; a version with no rows
        // deletes nothing.
        sqLiteDatabase.delete(TABLE_NAME, whereClause, whereArgs);
        close();
    }

    /**
     * 返回日志中所有版本信息的集合
     */
    public List<String> getVersions() {
        // Empty list when the table has no rows.
        List<String> listZanVideoid = new ArrayList<String>();
        SQLiteDatabase sqLiteDatabase = open();
        String[] column = {PublicParamDao.TABLE_ITEM_TIME};
        // distinct plus grouping by the version column yields one entry per version; rows tagged
        // A, A, B give [A, B], in no specified order.
        Cursor cursor = sqLiteDatabase.query(true, TABLE_NAME, column, null, null, TABLE_ITEM_TIME, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String content = cursor.getString(cursor.getColumnIndex(PublicParamDao.TABLE_ITEM_TIME));
                listZanVideoid.add(content);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        close();
        return listZanVideoid;
    }

    /**
     * 根据传进来的版本查询表并返回StringBuilder
     */
    public StringBuilder getAllLogContent(String versionName) {
        StringBuilder listZanVideoid = new StringBuilder();
        SQLiteDatabase sqLiteDatabase = open();
        String[] column = {PublicParamDao.TABLE_ITEM_CONTENT};
        // No ORDER BY, so the joined text follows SQLite's row order, with no separator; "ab" and
        // "cd" give "abcd".
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, column, PublicParamDao.TABLE_ITEM_TIME + "=?", new String[]{versionName}, null, null, null);
        // When nothing matches, the builder is returned empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String content = cursor.getString(cursor.getColumnIndex(PublicParamDao.TABLE_ITEM_CONTENT));
                listZanVideoid.append(content);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        close();
        return listZanVideoid;
    }
}
