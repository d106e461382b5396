/*
 * Stores rows of seven text fields: image, pageName, title, bookId, needLogin, url and touming.
 * updateOrInsert keys on pageName, rewriting matching rows or inserting a new one. query() reads
 * just the first row into a fixed-order list of one-entry maps, and query(image) tests whether an
 * image is present. Each data method opens and closes the shared handle through BaseDAO, and
 * nested calls only move the manager's count.
 */
package com.cyralin.meihu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenPushDao extends BaseDAO {

    private static final String TABLE_ITEM_IMAGE = "image";
    private static final String TABLE_ITEM_PAGENAME = "pageName";
    private static final String TABLE_ITEM_TITLE = "title";
    private static final String TABLE_ITEM_BOOKID = "bookId";
    private static final String TABLE_ITEM_NEEDLOGIN = "needLogin";
    private static final String TABLE_ITEM_URL = "url";
    private static final String TABLE_ITEM_TOUMING = "touming";
    /**
     * Registration key in the manager as well as the table name.
     */
    public static final String TABLE_NAME = "openpush_db";

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS openpush_db(");
        // lastId is the only non-text column; every data field is stored as text.
        sql.append("lastId integer primary key autoincrement,");
        sql.append("image text,");
        sql.append("pageName text,");
        sql.append("title text,");
        sql.append("bookId text,");
        sql.append("needLogin text,");
        sql.append("url text,");
        sql.append("touming text");
        sql.append(");");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 插入启动页图片信息
     */
    public synchronized void insert(ContentValues values) {
        try {
            open().insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * 查询缓存的启动页信息，没有数据时返回null
     */
    public List<Map<String, String>> query() {
        SQLiteDatabase db = open();
        Cursor cursor = null;
        // Built by position: each add(i) runs when the size is i, so entries land at indexes 0 to
        // 6.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            cursor = db.query(TABLE_NAME, null,
                    null, null,
                    null, null, null, null);

            // Only the first row in query order is read, however many the table holds.
            if (cursor != null && cursor.moveToFirst()) {

                String image = cursor.getString(cursor.getColumnIndex(TABLE_ITEM_IMAGE));
                Map<String, String> map0 = new HashMap<String, String>();
                map0.put(TABLE_ITEM_IMAGE, image);
                list.add(0, map0);

                String pageName = cursor.getString(cursor.getColumnIndex(TABLE_ITEM_PAGENAME));
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put(TABLE_ITEM_PAGENAME, pageName);
                list.add(1, map1);

                String title = cursor.getString(cursor.getColumnIndex(TABLE_ITEM_TITLE));
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put(TABLE_ITEM_TITLE, title);
                list.add(2, map2);

                String bookId = cursor.getString(cursor.getColumnIndex(TABLE_ITEM_BOOKID));
                Map<String, String> map3 = new HashMap<String, String>();
                map3.put(TABLE_ITEM_BOOKID, bookId);
                list.add(3, map3);

                String url = cursor.getString(cursor.getColumnIndex(TABLE_ITEM_URL));
                Map<String, String> map4 = new HashMap<String, String>();
                map4.put(TABLE_ITEM_URL, url);
                list.add(4, map4);

                String touming = cursor.getString(cursor.getColumnIndex(TABLE_ITEM_TOUMING));
                Map<String, String> map5 = new HashMap<String, String>();
                map5.put(TABLE_ITEM_TOUMING, touming);
                list.add(5, map5);

                // needLogin sits last at index 6, after touming, not in column order; callers
                // reading by index rely on this order.
                String needlogin = cursor.getString(cursor.getColumnIndex(TABLE_ITEM_NEEDLOGIN));
                Map<String, String> map6 = new HashMap<String, String>();
                map6.put(TABLE_ITEM_NEEDLOGIN, needlogin);
                list.add(6, map6);

            } else {
                // An empty table gives null rather than an empty list; finally still closes the
                // cursor and releases the count.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read error also gives null.
            return null;
        } finally {

            if (cursor != null) {
                cursor.close();
            }

            close();
        }
        return list;

    }

    /**
     * 根据image查询是否有缓存的启动页信息
     */
    public boolean query(String image) {
        SQLiteDatabase db = open();

        Cursor cursor = null;
        try {

            cursor = db.query(TABLE_NAME, null,
                    TABLE_ITEM_IMAGE + " = ?", new String[]{image},
                    null, null, null, null);
            if (cursor != null) {
                try {
                    // moveToFirst succeeds only when a row exists; returning here still runs the
                    // outer finally.
                    if (cursor.moveToFirst()) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {

            if (cursor != null) {
                cursor.close();
            }

            close();
        }

        return false;
    }

    /**
     * 全部删除表中数据
     */
    public synchronized void delete() {
        SQLiteDatabase db = open();
        String sql = "delete from openpush_db";
        db.execSQL(sql);
        close();
    }

    /**
     * 插入或更新启动页图片信息
     */
    public synchronized void updateOrInsert(String image,
                                            String pageName,
                                            String title,
                                            String bookId,
                                            String needlogin,
                                            String url,
                                            String touming) {
        ContentValues values = new ContentValues();
        values.put(TABLE_ITEM_IMAGE, image);
        values.put(TABLE_ITEM_PAGENAME, pageName);
        values.put(TABLE_ITEM_TITLE, title);
        values.put(TABLE_ITEM_BOOKID, bookId);
        values.put(TABLE_ITEM_NEEDLOGIN, needlogin);
        values.put(TABLE_ITEM_URL, url);
        values.put(TABLE_ITEM_TOUMING, touming);
        SQLiteDatabase db = open();
        // Existence is checked by pageName, and only the rows with that pageName are
        // rewritten with these values.
        if (hasOpenPushInfo(pageName)) {
            db.update(TABLE_NAME, values, TABLE_ITEM_PAGENAME + " = ?", new String[]{pageName});
        } else {
            // insert opens and closes on its own, nested inside this call's open.
            insert(values);
        }
        close();
    }

    /**
     * 根据页面名判断表中是否已有数据
     */
    public synchronized boolean hasOpenPushInfo(String pageName) {
        // Any matching row gives true, and a return inside try still runs finally.
        SQLiteDatabase db = open();
        Cursor cursor = db.query(TABLE_NAME, null,
                TABLE_ITEM_PAGENAME + " = ?", new String[]{pageName}, null, null, null, null);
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
