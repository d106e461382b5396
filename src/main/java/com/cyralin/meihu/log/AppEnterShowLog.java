/*
 * Stores tracking log entries in a local database table and deletes them by id. insertContent and
 * deleteById do not touch the DAO inline; they wrap the call in a Runnable passed to
 * AppUtil.postDelayed with a delay of 50, or to AppUtil.post. Each insert is tagged with a JSON
 * key holding user id and version, plus today's date as a number. getEnterShowDaoBean reads stored
 * entries back.
 */
package com.cyralin.meihu.log;

import com.cyralin.meihu.bean.EnterShowDaoBean;
import com.cyralin.meihu.db.MpDatabaseManager;
import com.cyralin.meihu.db.dao.EnterShowDao;
import com.cyralin.meihu.utils.AppParamUtil;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;
import com.cyralin.novellibrary.utils.time.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app埋点
 */
public class AppEnterShowLog {

    private EnterShowDao mEnterShowDao = null;


    public AppEnterShowLog() {
        // The DAO is looked up once by table name; if the lookup yields null, only
        // getEnterShowDaoBean checks for that.
        mEnterShowDao = (EnterShowDao) MpDatabaseManager.getDAO("entershow_table");
    }

    /**
     * 新增日志到数据库
     */
    public void insertContent(final String content) {
        AppUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                String key = getKey();
                // Strips the dashes from today's date string so StringUtils.toLong can turn the
                // remaining digits into one number.
                String today = DateUtil.getToday().replaceAll("-", "");
                long serverTime = StringUtils.toLong(today);
                mEnterShowDao.insertContent(content, key, serverTime);
            }
        }, 50);
    }

    /**
     * 将已上传的和上传后出错的删除
     */
    public void deleteById(final JSONArray idArray) {
        AppUtil.post(new Runnable() {
            @Override
            public void run() {

                // A JSONArray of [1,2,3] prints as "[1,2,3]" and becomes "(1,2,3)", the
                // parenthesised id list handed to the DAO.
                String id = idArray.toString().toString().replaceAll("\\[", "(").replaceAll("\\]", ")");

                mEnterShowDao.deleteById(id);
            }
        });

    }


    public String getKey() {
        JSONObject jsonObject = new JSONObject();
        String userId = "null";
        // When logged out, accid holds the literal text "null", not a JSON null.
        if (AppParamUtil.isLogin()) {
            userId = AppParamUtil.getUid();
        }
        try {
            jsonObject.put("accid", userId);
            jsonObject.put("ver", AppParamUtil.getVer());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 获取日志列表
     *
     * @return
     */
    public EnterShowDaoBean getEnterShowDaoBean() {
        // Returns null instead of querying when no DAO was obtained.
        return mEnterShowDao != null ? mEnterShowDao.queryEnterShowBean() : null;
    }
}
