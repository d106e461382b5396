/*
 * Collects entry-screen exposure events as tab-separated lines and turns them into grouped JSON
 * for upload. insertContent flattens each AppEnterShowLogBean into one line and passes it to the
 * AppEnterShowLog held by the singleton. uploadShowLog reads that log's records in groups, on a
 * task run through RxUtil. It builds one JSON object per group holding a shared public-parameter
 * string, the event lines and their ids, then drops the id array from each non-empty group once
 * the result is returned. uploadGzipFile wraps a JSON string in a gzip-compressing OkHttp request
 * body.
 */
package com.cyralin.meihu.log;

import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.cyralin.meihu.bean.EnterShowDaoBean;
import com.cyralin.meihu.utils.AppParamUtil;
import com.cyralin.meihu.utils.RxUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进屏展现
 * <p>
 * 进屏展现日记按时间分组，整理时转化为json
 */
public class AppEnterShowLogManager {
    /**
     * Column separator for both the event line and the public-parameter string; a value that
     * itself contains a tab shifts every later column.
     */
    private final String SPLITE_FLAG = "\t";
    private static final String PUBLIC_PARAM = "param";//公参
    private static final String ID_KEY = "id";
    private static final String SHOW_KEY = "show";
    /**
     * Created once in the constructor; it receives every formatted line and later supplies the
     * grouped EnterShowDaoBean.
     */
    private AppEnterShowLog mAppEnterShowLog;

    /**
     * volatile so the double-checked lookup in getInstance cannot see a partly constructed
     * manager.
     */
    private static volatile AppEnterShowLogManager mAppEnterShowLogManager;

    private AppEnterShowLogManager() {
        mAppEnterShowLog = new AppEnterShowLog();
    }

    /**
     * Singleton
     */
    public static AppEnterShowLogManager getInstance() {
        // The unlocked first check keeps later calls cheap. The second check inside the lock stops
        // two threads that both saw null from each creating a manager.
        if (mAppEnterShowLogManager == null) {
            synchronized (AppEnterShowLogManager.class) {
                if (mAppEnterShowLogManager == null) {
                    mAppEnterShowLogManager = new AppEnterShowLogManager();
                }
            }
        }
        return mAppEnterShowLogManager;
    }

    /**
     * 向记录添加字段
     */
    public void insertContent(AppEnterShowLogBean appEnterShowLogBean) {
        // A null bean is logged and dropped, and nothing is written to the log.
        if (appEnterShowLogBean == null) {
            LogUtils.d("appEnterShowLogBean is null");
            return;
        }
        // Builds 16 columns in a fixed order joined by tabs, with no tab after bookid. Example:
        // pointid 7, empty pointdesc and mainparam "a" start the line as 7<tab>null<tab>a.
        StringBuilder stringBuilder = new StringBuilder();
        // Concatenating with an empty string turns pointid into a String, so a null pointid object
        // becomes the text "null".
        stringBuilder.append(getNullValue(appEnterShowLogBean.getPointid() + "") + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getPointdesc()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getMainparam()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getBatcheid()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getBatcheidx()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getIdx()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getPgnum()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getType()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getSubtype()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getUrl()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getHotnews()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getRecommendtype()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getRecommendurl()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getSuptop()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getRecommendcolumnname()) + SPLITE_FLAG);
        stringBuilder.append(getNullValue(appEnterShowLogBean.getBookid()));
        if (mAppEnterShowLog != null) {
            mAppEnterShowLog.insertContent(stringBuilder.toString());
        }
    }

    /**
     * Maps null or zero-length strings to the literal "null" so every column is present and the
     * tab count stays fixed. Whitespace-only strings pass through unchanged.
     */
    private String getNullValue(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "null";
        }
        return str;
    }

    /**
     * 把记录整理成json数组
     */
    public void uploadShowLog() {
        RxUtil.rxRunTime(null, new RxUtil.AsyncTaskListener<String, JSONArray>() {
            @Override
            public JSONArray doInBackground(String o) {
                // This read sits outside the try block, so a failure here is not caught by the
                // handler below.
                EnterShowDaoBean enterShowDaoBean = mAppEnterShowLog.getEnterShowDaoBean();
                JSONArray jsonArray = new JSONArray();
                try {
                    // Outer keys are time groups. Each value maps a grouping key to the records
                    // that share it, and each of those lists becomes one JSON object.
                    Set<String> logShowTimeKeySet = enterShowDaoBean.map.keySet();
                    for (String keyTime : logShowTimeKeySet) {
                        Map<String, List<EnterShowDaoBean.EnterShowBean>> mapTimeValue = enterShowDaoBean.map.get(keyTime);
                        Set<String> logKeySet = mapTimeValue.keySet();//在同一个时间段，key相同的value放在一起
                        for (String key : logKeySet) {
                            List<EnterShowDaoBean.EnterShowBean> listEntershowBean = mapTimeValue.get(key);
                            JSONObject ob = new JSONObject();
                            // Public parameters come from the first record only: its key field is
                            // parsed as JSON for ver and accid, and the other records' keys are
                            // not read. An empty list yields an object with no param entry.
                            if (listEntershowBean.size() > 0) {
                                EnterShowDaoBean.EnterShowBean bean = listEntershowBean.get(0);
                                // If bean.key is not valid JSON this throws, and the outer catch
                                // ends both loops, so only the objects added so far are returned.
                                JSONObject ojson = new JSONObject(bean.key);
                                String ver = ojson.optString("ver");
                                String accid = ojson.optString("accid");
                                ob.put(PUBLIC_PARAM, getPublicParam(ver, accid));
                            }
                            JSONArray showArray = new JSONArray();
                            JSONArray idArray = new JSONArray();
                            // The show and id arrays are filled in the same pass, so position n in
                            // one matches position n in the other.
                            for (EnterShowDaoBean.EnterShowBean enterShowBean : listEntershowBean) {
                                showArray.put(enterShowBean.content);
                                idArray.put(enterShowBean.id);
                            }
                            ob.put(SHOW_KEY, showArray);
                            ob.put(ID_KEY, idArray);
                            jsonArray.put(ob);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonArray;
            }

            @Override
            public void onPostExecute(JSONArray jsonArray) {
                // Each object with a non-empty show array loses its id array; objects with an
                // empty show array keep theirs. getJSONArray throws when a key is missing, and the
                // try inside the loop lets it go on to the next object.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            JSONArray showArray = jsonObject.getJSONArray(SHOW_KEY);
                            if (showArray.length() > 0) {
                                jsonObject.getJSONArray(ID_KEY);
                                jsonObject.remove(ID_KEY);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * A null or empty string is logged and nothing else is done.
     */
    private void uploadGzipFile(final String url, final String jsongStr, final UploadGzipCallBack uploadGzipCallBack) {
        if (TextUtils.isEmpty(jsongStr)) {
            LogUtils.d("上传进屏展现日记时数据空了");
            return;
        }
        // writeTo compresses the string's bytes, in the platform default charset, into the sink.
        // Closing the gzip stream writes its trailer before the outer stream is flushed and
        // closed.
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                DataOutputStream outStream = new DataOutputStream(sink.outputStream());
                GZIPOutputStream gzipStream = new GZIPOutputStream(outStream);
                gzipStream.write(jsongStr.getBytes());
                gzipStream.flush();
                gzipStream.close();
                outStream.flush();
                outStream.close();
            }
        };
        int i = 0;
    }

    /**
     * Joins 16 device and app values by tabs in a fixed order, and empty values become "null". The
     * exceptions are the version, which falls back to AppParamUtil.getVersionName() when the
     * record's ver is empty, and the app type, which skips that check.
     */
    private String getPublicParam(String ver, String accid) {
        String param = "";
        String accidStr = getNullValue(accid);
        //分隔符
        String pointSplite = SPLITE_FLAG;
        //版本号
        String verStr = TextUtils.isEmpty(ver) ? AppParamUtil.getVersionName() : ver;
        //IMEI号
        String imeiStr = getNullValue(AppParamUtil.getIme());
        //渠道号
        String qidStr = getNullValue(AppParamUtil.getAppQid());
        //设备标识
        String modelStr = getNullValue(AppParamUtil.getDeviceId());
        //用户标识
        String accidParam = accidStr;
        //app类型
        String appType = AppParamUtil.getAppTypeId() + "";
        //app版本
        String appverStr = verStr;
        //程序内版本
        String softVer = getNullValue(AppParamUtil.getAppVer());
        //软件名称
        String softName = getNullValue(AppParamUtil.getSoftName());
        //软件类型
        String softtype = getNullValue(AppParamUtil.getSoftType());
        //系统版本
        String osver = getNullValue(AppParamUtil.getOsVersion());
        //经度，纬度
        String coords = getNullValue(AppParamUtil.getPosition());
        //网络状态
        String netstate = getNullValue(AppParamUtil.getNetWorkStatus());
        //用户当前城市
        String city = getNullValue(AppParamUtil.getLocateCity());
        //区县
        String areaXian = getNullValue(AppParamUtil.getLocateAreaXian());
        //历史定位
        String bVer = getNullValue(AppParamUtil.getHistoryLocate());
        String clientInfo = getNullValue(AppParamUtil.getAppInfo());
        // The order runs from the IMEI first to clientInfo last; adding a value in the middle
        // shifts every later position.
        param = imeiStr + pointSplite + qidStr + pointSplite + modelStr + pointSplite + accidParam + pointSplite + appType
                + pointSplite + appverStr + pointSplite + softVer + pointSplite + softName + pointSplite + softtype
                + pointSplite + osver + pointSplite + coords + pointSplite + netstate + pointSplite + city + pointSplite
                + areaXian + pointSplite + bVer + pointSplite + clientInfo;
        return param;
    }

    public interface UploadGzipCallBack {
        void uploadGzipSucces();
    }
}
