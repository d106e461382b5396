/*
 * Sets up app-wide services, then works out the install date and distribution channel and keeps
 * them in static fields. init must run first: it initializes utilities, storage paths,
 * multi-process preferences and the database before filling the labels. The channel comes from the
 * cached qid, else the channel Walle reads from the APK, else a string resource. A value starting
 * with P and containing E and Q is split into product id and extension id, and the part after Q is
 * kept as the channel. putOpenInstallQid can later replace the channel and recompute channelLabel.
 */
package com.cyralin.meihu.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.cyralin.meihu.R;
import com.cyralin.meihu.db.MpDatabaseManager;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.cache.CacheUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MpConfigure {

    private static final String INSTALL_DATE = "app_install_date";
    private static final String QID = "app_qid";
    public static String installDate;
    public static String channelLabel;
    public static String channelLceanLabel;
    public static final String PID = "product_id";
    public static final String EXTENSION_ID = "extension_id";

    public static void init(Application context){
        //初始化公共工具类
        AppUtil.init(context);
        //初始化缓存文件的路径
        MpConstant.initPath(context);
        //初始化SharePreference
        SharedPreferencesUtil.init(context.getApplicationContext(),context.getPackageName()+"_preference", Context.MODE_MULTI_PROCESS);
        //初始化数据库
        MpDatabaseManager.createInstance(context);

        // The date is computed first because channelLabel appends it to the clean channel, so
        // channel abc becomes abc followed by six yyMMdd digits.
        installDate = getInstallDate(context);
        channelLceanLabel = getChannelName(context);
        channelLabel  = channelLceanLabel + installDate;
    }

    public static String getChannelName(Context context){
        String qid = null;

        if(context!=null) {
            qid = CacheUtils.getString(context, QID, "");
            // A non-empty cached qid wins over the APK channel and is returned as cached; the call
            // only refreshes the stored product and extension ids.
            if(!TextUtils.isEmpty(qid)){//openinstall 优先
                formateChannelNameAndCache(context,qid);
            } else {
                ChannelInfo info = WalleChannelReader.getChannelInfo(context);
                if(info!=null) {
                    qid = info.getChannel();
                }
                // Falls back to the bundled resource when the APK has no channel or an empty one.
                if(com.cyralin.novellibrary.utils.text.StringUtils.isEmpty(qid)) {
                    qid = context.getString(R.string.qid);
                }
                qid = formateChannelNameAndCache(context,qid);
            }

        }

        return qid;
    }

    public static String getInstallDate(Context context) {
        String date = null;

        if(!TextUtils.isEmpty(installDate)){
            date = installDate;
        } else if(context!=null) {
            date = CacheUtils.getString(context,INSTALL_DATE,"");

            // Only the first call with an empty cache stores today's date, so later launches keep
            // reporting that first date.
            if(TextUtils.isEmpty(date)){
                long current = System.currentTimeMillis();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd");
                Date curTime = new Date(current);
                date = simpleDateFormat.format(curTime);
                CacheUtils.putString(context,INSTALL_DATE,date);
            }
        }

        return date;
    }


    public static void putOpenInstallQid(Context context,String qid) {

        // Null or empty input is ignored, so the current labels and cache stay as they are.
        if(!com.cyralin.novellibrary.utils.text.StringUtils.isEmpty(qid)){
            channelLceanLabel = formateChannelNameAndCache(context,qid);
            channelLabel  = channelLceanLabel + getInstallDate(context);
        }

    }

    private static String formateChannelNameAndCache(Context context,String qid) {
        //解析 P...E...Q... 格式的渠道名
        if(!com.cyralin.novellibrary.utils.text.StringUtils.isEmpty(qid)) {
            if (qid.contains("P") && qid.contains("E") && qid.contains("Q") && (qid.charAt(0) == 'P')) {

                String pid = getPEQ(qid, 'P', 'E');
                CacheUtils.putString(context, PID, pid);
                String eid = getPEQ(qid, 'E', 'Q');
                CacheUtils.putString(context, EXTENSION_ID, eid);
                // Worked example: P12E34Q56 caches product id 12 and extension id 34 and keeps 56
                // as the qid.
                qid = getPEQ(qid, 'Q', '\0');
            }
        }else{
            qid = "";
        }

        CacheUtils.putString(context, QID,qid);
        return qid;
    }


    public static String getPEQ(String qidTemp, char startKey, char endKey){

        String reStr = "";
        // Each key is found by its first occurrence. With an end key, the text between the two
        // keys is returned, or an empty string when the start key is not before the end key. With
        // end key '\0', everything after the start key is returned, and a missing start key (index
        // -1) returns the whole string.
        if (endKey != '\0'){
            int start = qidTemp.indexOf(startKey);
            int end = qidTemp.indexOf(endKey);
            if (start<end){
                reStr = qidTemp.substring(start + 1, end);
            }
        }else {
            int start = qidTemp.indexOf(startKey);
            reStr = qidTemp.substring(start + 1);
        }

        return reStr;
    }

}
