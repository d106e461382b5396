/*
 * Buffers reported content with a time and key. It reads back up to 5000 rows oldest first,
 * grouped by time and then key, and deletes rows by an id list. Each method opens and closes the
 * shared handle through BaseDAO.
 */
package com.cyralin.meihu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyralin.meihu.bean.EnterShowDaoBean;
import com.cyralin.meihu.utils.MYLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterShowDao extends BaseDAO {

    private static final String TABLE_ITEM_ID = "lastId";
    private static final String TABLE_ITEM_CONTENT = "content";
    private static final String TABLE_ITEM_TIME = "time";
    private static final String TABLE_ITEM_KEY = "key";
    public static final String TABLE_NAME = "entershow_table";
    /**
     * Row cap for one read, 5 * 1000 = 5000, passed to the query as its LIMIT string.
     */
    private int MAX_NUM = 5 * 1000;

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS entershow_table(");
        sql.append("lastId integer primary key autoincrement,");
        sql.append("content text,");
        // time is an integer column, read back with getLong and grouped by its decimal string.
        sql.append("time integer,");
        sql.append("key text");
        sql.append(");");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 插入进屏展现上报的内容
     *
     * @param content 上报的内容
     * @param key     对应的key
     * @param time    上报的时间
     */
    public synchronized void insertContent(String content, String key, long time) {
        // Null or empty content is dropped without opening the database.
        if (!TextUtils.isEmpty(content)) {
            try {
                SQLiteDatabase sqLiteDatabase = open();
                ContentValues values = new ContentValues();
                values.put(TABLE_ITEM_CONTENT, content);
                values.put(TABLE_ITEM_TIME, time);
                values.put(TABLE_ITEM_KEY, key);
                // A failed open or insert is caught and printed, and finally balances the count.
                sqLiteDatabase.insert(TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    /**
     * 查询进屏展现的bean对象，按时间和key分组
     */
    public EnterShowDaoBean queryEnterShowBean() {
        // Returned empty when the table has no rows.
        EnterShowDaoBean enterShowBean = new EnterShowDaoBean();
        SQLiteDatabase database = open();
        Cursor cursor = database.query(TABLE_NAME, null,
                null, null, null, null, TABLE_ITEM_TIME, "" + MAX_NUM);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        EnterShowDaoBean.EnterShowBean bean = new EnterShowDaoBean.EnterShowBean();
                        bean.content = cursor.getString(cursor.getColumnIndex(TABLE_ITEM_CONTENT));
                        bean.time = cursor.getLong(cursor.getColumnIndex(TABLE_ITEM_TIME));
                        bean.id = cursor.getString(cursor.getColumnIndex(TABLE_ITEM_ID));
                        bean.key = cursor.getString(cursor.getColumnIndex(TABLE_ITEM_KEY));
                        // Groups by time string, then by key; rows (100,a),(100,a),(100,b),(200,a)
                        // give {"100":{a:[2 rows],b:[1 row]},"200":{a:[1 row]}}.
                        if (enterShowBean.map.containsKey("" + bean.time)) {
                            Map<String, List<EnterShowDaoBean.EnterShowBean>> timevalues = enterShowBean.map.get("" + bean.time);
                            if (timevalues.containsKey(bean.key)) {
                                List<EnterShowDaoBean.EnterShowBean> logInfosList = timevalues.get(bean.key);
                                logInfosList.add(bean);
                                // The list is mutated in place, so this put and the outer one only
                                // store the same references again.
                                timevalues.put(bean.key, logInfosList);
                            } else {
                                List<EnterShowDaoBean.EnterShowBean> logInfosList = new ArrayList<EnterShowDaoBean.EnterShowBean>();
                                logInfosList.add(bean);
                                timevalues.put(bean.key, logInfosList);
                            }
                            enterShowBean.map.put("" + bean.time, timevalues);
                        } else {
                            // First row for this time: a new key map and list are created.
                            Map<String, List<EnterShowDaoBean.EnterShowBean>> timevalues =
                                    new HashMap<String, List<EnterShowDaoBean.EnterShowBean>>();
                            List<EnterShowDaoBean.EnterShowBean> logInfosList = new ArrayList<EnterShowDaoBean.EnterShowBean>();
                            logInfosList.add(bean);
                            timevalues.put(bean.key, logInfosList);
                            enterShowBean.map.put("" + bean.time, timevalues);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // A failure mid-loop keeps the beans already grouped, so a partial result is
                // returned.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                close();
            }
            return enterShowBean;
        }
        // Reached only when the query returned no cursor; the bean is then empty.
        if (cursor != null) {
            cursor.close();
        }
        close();
        return enterShowBean;
    }

    /**
     * 根据id删除数据
     *
     * @param sql id列表，如 (1,2,3)
     */
    public synchronized void deleteById(String sql) {
        SQLiteDatabase db = open();
        // Appended verbatim with no binding, so the string alone decides which rows go; an empty
        // argument leaves the IN clause incomplete and execSQL throws.
        String sqll = "delete from entershow_table where lastId in " + sql;
        db.execSQL(sqll);
        close();
        MYLog.w("", "删除进屏展现数据成功");
    }
}
