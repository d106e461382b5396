/*
 * Gathers device, app, account and network values from platform and library helpers and packages
 * them for requests in several shapes. The shapes are key/value maps (getCommonMap,
 * getSearchCommonMap), tab-joined strings (getCommonParam and two longer variants), a JSON object
 * of Wi-Fi and battery readings (getAppInfo), and a Gson-serialized ad request
 * (getCommonParamJSON). The getters read their sources again on every call rather than caching.
 * The static accsource is set through setAccsource and copied into the common map. Account-based
 * values come from MpNovelAccountManager and fall back to empty strings when the user is logged
 * out.
 */
package com.cyralin.meihu.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyralin.meihu.R;
import com.cyralin.meihu.ad.bean.GetADRequestParams;
import com.cyralin.meihu.bean.MpAccountInfo;
import com.cyralin.meihu.manager.MpNovelAccountManager;
import com.cyralin.novellibrary.utils.AppInfoUtils;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.cache.CacheUtils;
import com.cyralin.novellibrary.utils.net.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取appqid等共通参数
 */

public class AppParamUtil {
    private static String appQid;
    /**
     * Starts as an empty string rather than null, so getCommonMap puts an empty value under
     * accsource until setAccsource is called; the value is shared by every caller in the process.
     */
    private static String accsource = "";
    /**
     * Separator between fields in getCommonParam and its variants; fields are told apart only by
     * position, so a value containing a tab would shift every later field.
     */
    public static final String SPLIT_FLAG = "\t";

    public static void setAccsource(String sour) {
        accsource = sour;
    }

    public static String getAccsource() {
        return accsource;
    }

    public static void setAppQid(String qid) {
        appQid = qid;
    }

    /**
     * 系统版本号
     *
     * @return
     */
    public static String getOsVersion() {
        // Prefixes the system version with Android, so a system version of 10 yields Android 10;
        // getCommonMap sends this under os, while getSearchCommonMap sends plain Android.
        return "Android " + AppInfoUtils.getSystemVersion();
    }

    /**
     * 铭感信息为空时，替换为null
     *
     * @return
     */
    public static String getNullValues(String key) {
        // TextUtils.isEmpty treats both null and "" as empty, so either becomes the literal text
        // null; several map fields are wrapped with this so the receiver gets text instead of an
        // absent value.
        if (TextUtils.isEmpty(key)) {
            return "null";
        } else {
            return key;
        }
    }

    public static String getOs() {
        return "Android";
    }

    /**
     * 硬件标示字符串
     *
     * @return
     */
    public static String getIme() {
        String ime = AppInfoUtils.getIme(AppUtil.getContext());
        // A null from the helper is returned as is; any other value is lower-cased so every
        // payload carries it in one case.
        if (ime != null) {
            ime = ime.toLowerCase();
        }
        return ime;
    }

    /**
     * 安卓id
     *
     * @return
     */
    public static String getAndroidID() {
        return AppInfoUtils.getAndroidID(AppUtil.getContext());
    }

    public static String getAppQid() {
        return MpConfigure.channelLabel;
    }

    public static String getAppPid() {
        // Reads the cached product_id and defaults to an empty string when it is absent, which
        // getCommonMap then turns into null.
        return CacheUtils.getString(AppUtil.getAppContext(), "product_id", "");
    }
    public static String getAppExtensionId(){
        return CacheUtils.getString(AppUtil.getAppContext(), "extension_id", "");
    }

    public static String getAppCleanQid() {
        return MpConfigure.channelLceanLabel;
    }

    public static String getQid() {
        return "null";
    }

    public static String getPlantform() {
        return "APP";
    }

    /**
     * 平台标识
     *
     * @return
     */
    public static String getAndroidPlantform() {
        return "android";
    }

    public static String getAppTypeId() {
        return "MPWX";
    }

    public static String getVersionName() {
        return AppInfoUtils.getVersionName(AppUtil.getContext());
    }

    public static String getVer() {
        return AppInfoUtils.getVersionName(AppUtil.getContext());
    }

    /**
     * 设备id
     *
     * @return
     */
    public static String getDeviceId() {
        // Uses the same source as getAndroidID, so deviceid in every payload is the Android ID.
        return AppInfoUtils.getAndroidID(AppUtil.getContext());
    }

    /**
     * 设备类型
     *
     * @return
     */
    public static String getDevice() {
        return Build.MODEL;
    }

    /**
     * 设备厂商
     *
     * @return
     */
    public static String getDeviceFactoryName() {
        return Build.MANUFACTURER;
    }

    /**
     * 设备位置
     *
     * @return
     */
    public static String getPosition() {
        // Always empty, so getCommonMap sends position as null while getSearchCommonMap sends it
        // empty.
        return "";
    }

    /**
     * 设备屏幕宽度
     *
     * @return
     */
    public static int getScreenWidth() {
        return AppInfoUtils.getScreenWidth(AppUtil.getContext());
    }

    /**
     * 设备屏幕高度
     *
     * @return
     */
    public static int getScreenHeight() {
        // Height comes from ScreenUtils while width comes from AppInfoUtils, so the two dimensions
        // are measured by different helpers.
        return ScreenUtils.getScreenHeight();
    }

    /**
     * 系统版本
     *
     * @return
     */
    public static String getSystemVersion() {
        return AppInfoUtils.getSystemVersion();
    }

    /**
     * 设备型号
     *
     * @return
     */
    public static String getPhoneModel() {
        return AppInfoUtils.getPhoneModel();
    }

    public static String getNetWorkStatus() {
        return NetworkUtils.getNetWorkStatus(AppUtil.getContext());
    }

    /**
     * 获取运营商
     *
     * @return
     */
    public static int getSimOperators(Context context) {
        return NetworkUtils.getSimOperators(context);
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public static String getUid() {
        MpAccountInfo mpAccountInfo = MpNovelAccountManager.instance().getAccountInfo();
        // When logged out the result is empty even if the account object still holds a uid; a
        // logged-in account with a null uid also yields empty, so callers never receive null.
        if (mpAccountInfo.isLogin()) {
            return TextUtils.isEmpty(mpAccountInfo.getUid()) ? "" : mpAccountInfo.getUid();
        }
        return "";
    }

    /**
     * 获取用户token
     *
     * @return
     */
    public static String getUserToken() {
        MpAccountInfo mpAccountInfo = MpNovelAccountManager.instance().getAccountInfo();
        if (mpAccountInfo.isLogin()) {
            return TextUtils.isEmpty(mpAccountInfo.getToken()) ? "" : mpAccountInfo.getToken();
        }
        return "";
    }

    public static String getId() {
        MpAccountInfo mpAccountInfo = MpNovelAccountManager.instance().getAccountInfo();
        if (mpAccountInfo.isLogin()) {
            return TextUtils.isEmpty(mpAccountInfo.getId()) ? "" : mpAccountInfo.getId();
        }
        return "";
    }

    public static String getSoftName() {
        return "MPWXANDROID";
    }

    public static String getSoftType() {
        return "MaoPu";
    }

    public static String getAppVer() {
        // Reads the appver string resource, a value separate from the package version name that
        // getVer returns.
        return com.cyralin.novellibrary.utils.text.StringUtils.getResourcesString(AppUtil.getContext(), R.string.appver);
    }

    /**
     * 获取登录状态
     */
    public static boolean isLogin() {
        MpAccountInfo mpAccountInfo = MpNovelAccountManager.instance().getAccountInfo();
        return mpAccountInfo.isLogin();
    }

    public static Map<String, String> getCommonMap() {
        // Builds a new map on each call, so a caller may change its copy, as getCommonMapNoUid
        // does, without affecting other callers.
        Map<String, String> commonMap = new HashMap<>();
        commonMap.put("ime", getIme());
        commonMap.put("appqid", getNullValues(getAppQid()));
        commonMap.put("deviceid", getNullValues(getDeviceId()));
        commonMap.put("uid", getNullValues(getUid()));
        commonMap.put("apptypeid", getAppTypeId());
        commonMap.put("ver", getVer());
        commonMap.put("softname", getSoftName());
        commonMap.put("softtype", getSoftType());
        commonMap.put("os", getOsVersion());
        commonMap.put("position", getNullValues(getPosition()));
        commonMap.put("network", getNullValues(getNetWorkStatus()));
        commonMap.put("platform", getPlantform());
        commonMap.put("accsource", getAccsource());
        commonMap.put("logproductid", getNullValues(getAppPid()));
        commonMap.put("logExtensionId", getNullValues(getAppExtensionId()));
        // promoteid repeats the extension id under a second key.
        commonMap.put("promoteid", getNullValues(getAppExtensionId()));
        MpAccountInfo accountInfo = MpNovelAccountManager.instance().getAccountInfo();
        // userId comes from the raw account uid without the login check that getUid applies; a
        // logged-out account that still holds uid 42 sends uid=null but userId=42.
        if (accountInfo != null) {
            commonMap.put("userId", getNullValues(accountInfo.getUid()));
        }
        return commonMap;
    }

    public static Map<String, String> getCommonMapNoUid() {
        // Removes only uid; userId, which can carry the same account id, stays in the map.
        Map<String, String> commonMap = getCommonMap();
        commonMap.remove("uid");
        return commonMap;
    }

    public static String getLocateCity() {
        return "";
    }

    public static String getLocateAreaXian() {
        return "";
    }

    public static String getHistoryLocate() {
        return "";
    }

    public static String getAppInfo() {
        String mac = getMacAddress();
        // SSID and BSSID keep the text null unless the Wi-Fi service and its connection info both
        // exist and Wi-Fi is enabled.
        String wifiName = "null";
        String bssid = "null";
        WifiManager mWiFiManager = (WifiManager) AppUtil.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWiFiManager != null) {
            WifiInfo mWifiInfo = mWiFiManager.getConnectionInfo();
            if (mWifiInfo != null) {
                if (mWiFiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    wifiName = mWifiInfo.getSSID();
                    bssid = mWifiInfo.getBSSID();
                }
            }
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mac", TextUtils.isEmpty(mac) ? "null" : mac);
            // Android reports SSIDs wrapped in double quotes; repStartEndMark strips them, so a
            // network reported as "Home" is stored as Home.
            jsonObject.put("ssid", TextUtils.isEmpty(wifiName) ? "null" : repStartEndMark(wifiName, "\""));
            jsonObject.put("bssid", TextUtils.isEmpty(bssid) ? "null" : bssid);
            // Latitude and longitude are always sent as the text null.
            jsonObject.put("lat", "null");
            jsonObject.put("lng", "null");
            // The battery values are only filled after the singleton's receiver is registered and
            // a battery broadcast arrives; before that ele and temperature read 0 and state maps
            // to 0.
            com.cyralin.meihu.utils.BatteryManager batteryManager = com.cyralin.meihu.utils.BatteryManager.getInstance(AppUtil.getContext());
            jsonObject.put("ele", batteryManager.takeBatteryLevel());
            jsonObject.put("state", batteryManager.takeBatteryStatus());
            jsonObject.put("temperature", batteryManager.takeBatteryTemper());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 小说顶部搜索共通参数
     *
     * @param pgnum 页码
     * @return
     */
    public static Map<String, String> getSearchCommonMap(int pgnum) {

        // Unlike getCommonMap, values here are not replaced with null text, so null or empty
        // values go through as they are.
        Map<String, String> map = new HashMap<>();

        map.put("ime", getIme());
        map.put("appqid", getAppQid());
        map.put("deviceid", getDeviceId());
        map.put("uid", getUid());
        map.put("apptypeid", getAppTypeId());
        map.put("softname", getSoftName());
        map.put("softtype", getSoftType());
        // Concatenating with an empty string turns the page number into text; 3 becomes "3".
        map.put("pagenum", pgnum + "");
        map.put("os", getOs());
        map.put("position", getPosition());
        map.put("ver", getVer());
        map.put("network", getNetWorkStatus());
        map.put("noveltype", "");
        map.put("plantform", getPlantform());
        map.put("appver", getAppVer());
        map.put("osver", getSystemVersion());
        // accid repeats uid, iswifi repeats network, and plantform and platform both carry APP, so
        // each of these pairs always holds the same value.
        map.put("accid", getUid());
        map.put("platform", getPlantform());
        map.put("iswifi", getNetWorkStatus());

        return map;
    }

    public static String repStartEndMark(String str, String mark) {
        // Removes at most one leading and one trailing copy of mark, so "\"Home\"" with mark "\""
        // gives Home. A lone "\"" loses its leading mark, becomes empty and then fails the end
        // check. Null or empty input comes back unchanged.
        if (!TextUtils.isEmpty(str)) {
            if (str.startsWith(mark)) {
                str = str.substring(mark.length());
            }
            if (str.endsWith(mark)) {
                str = str.substring(0, str.length() - mark.length());
            }
        }
        return str;
    }

    /**
     * @return 获取共通参数字符串
     */
    public static String getCommonParam() {
        // Joins ten fields with tabs in a fixed order, and fields are identified only by their
        // position. Null values appear as the text null through string concatenation, while empty
        // ones leave two adjacent tabs.
        String commonParam = AppParamUtil.getSoftType() + SPLIT_FLAG
                + AppParamUtil.getSoftName() + SPLIT_FLAG
                + AppParamUtil.getIme() + SPLIT_FLAG
                + AppParamUtil.getAppQid() + SPLIT_FLAG
                + AppParamUtil.getAppTypeId() + SPLIT_FLAG
                + AppParamUtil.getVer() + SPLIT_FLAG
                + AppParamUtil.getOsVersion() + SPLIT_FLAG
                + AppParamUtil.getUid() + SPLIT_FLAG
                + AppParamUtil.getAppVer() + SPLIT_FLAG
                + AppParamUtil.getDeviceId();
        return commonParam;
    }

    public static String getCommonSdkParam(String bookid) {
        // Extends the same ten fields with the tag toutiaosdk, the getAppInfo JSON and the book
        // id, where an empty id becomes null text, giving thirteen fields in total.
        String commonParam = AppParamUtil.getSoftType() + SPLIT_FLAG
                + AppParamUtil.getSoftName() + SPLIT_FLAG
                + AppParamUtil.getIme() + SPLIT_FLAG
                + AppParamUtil.getAppQid() + SPLIT_FLAG
                + AppParamUtil.getAppTypeId() + SPLIT_FLAG
                + AppParamUtil.getVer() + SPLIT_FLAG
                + AppParamUtil.getOsVersion() + SPLIT_FLAG
                + AppParamUtil.getUid() + SPLIT_FLAG
                + AppParamUtil.getAppVer() + SPLIT_FLAG
                + AppParamUtil.getDeviceId() + SPLIT_FLAG
                + "toutiaosdk" + SPLIT_FLAG
                + AppParamUtil.getAppInfo() + SPLIT_FLAG
                + AppParamUtil.getNullValues(bookid);
        return commonParam;
    }

    public static String getCommonInteractiveParam(String bookid) {
        // Same layout as getCommonSdkParam, but with the tag hdbottom as the eleventh field.
        String commonParam = AppParamUtil.getSoftType() + SPLIT_FLAG
                + AppParamUtil.getSoftName() + SPLIT_FLAG
                + AppParamUtil.getIme() + SPLIT_FLAG
                + AppParamUtil.getAppQid() + SPLIT_FLAG
                + AppParamUtil.getAppTypeId() + SPLIT_FLAG
                + AppParamUtil.getVer() + SPLIT_FLAG
                + AppParamUtil.getOsVersion() + SPLIT_FLAG
                + AppParamUtil.getUid() + SPLIT_FLAG
                + AppParamUtil.getAppVer() + SPLIT_FLAG
                + AppParamUtil.getDeviceId() + SPLIT_FLAG
                + "hdbottom" + SPLIT_FLAG
                + AppParamUtil.getAppInfo() + SPLIT_FLAG
                + AppParamUtil.getNullValues(bookid);
        return commonParam;
    }

    /**
     * 拿到json字符串类型的广告共通参数
     */
    public static String getCommonParamJSON(String adAppId) {
        // Fills an ad request object and serializes it with Gson, so the JSON key names follow the
        // fields of GetADRequestParams rather than the local variable names here.
        GetADRequestParams getADRequestParams = new GetADRequestParams();

        String deviceidStr = getDeviceId();
        String macStr = getMacAddress();
        String imeiStr = getIme();
        String vendorStr = getDeviceFactoryName();
        String modelStr = Build.MODEL;
        String osStr = "Android";
        String osverStr = getSystemVersion();
        String devicetypeStr = "1";
        String softtypeStr = getSoftType();
        String softnameStr = getSoftName();
        getPosition();
        String qidStr = getAppQid();
        String typeidStr = getAppTypeId();
        String useragent = AppInfoUtils.getUserAgent();
        // Only the user agent gets the null-text fallback here; fields such as mac or imei stay
        // null when unavailable, and Gson omits null fields by default.
        if (useragent == null || useragent.equals("")) {
            useragent = "null";
        }
        getADRequestParams.setSlotid(adAppId);
        getADRequestParams.setDeviceid(deviceidStr);
        getADRequestParams.setDevicetype(devicetypeStr);
        getADRequestParams.setVendor(vendorStr);
        getADRequestParams.setModel(modelStr);
        getADRequestParams.setDevicewidth(getScreenWidth());
        getADRequestParams.setDeviceheight(getScreenHeight());
        getADRequestParams.setImei(imeiStr);
        getADRequestParams.setOs(osStr);
        getADRequestParams.setOsver(osverStr);
        getADRequestParams.setMac(macStr);
        getADRequestParams.setSoftname(softnameStr);
        getADRequestParams.setSofttype(softtypeStr);
        getADRequestParams.setQid(qidStr);
        getADRequestParams.setTypeid(typeidStr);
        getADRequestParams.setAppver(getVer());
        getADRequestParams.setUseragent(useragent);
        Gson gson = new Gson();
        String paraString = gson.toJson(getADRequestParams);
        return paraString;
    }

    /**
     * 获取MAC地址
     *
     * @return
     */
    public static String getMacAddress() {

        String macAddress = "";

        // From Android 7 (API level 24) the MAC is read through a helper that takes no context;
        // older versions use the context-based helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            macAddress = AppInfoUtils.getMacAddressAfterAndroid7();
        } else {
            macAddress = AppInfoUtils.getMacAddress(AppUtil.getContext());
        }
        return macAddress;
    }
}
