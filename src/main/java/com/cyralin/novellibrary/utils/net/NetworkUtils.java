/*
 * Static helpers that ask Android's ConnectivityManager and TelephonyManager about the device's
 * connection and SIM. isNetworkAvailable and isWifiAvailable return booleans. getNetWorkStatus and
 * getNetType both classify the active connection as wifi or a mobile generation. The first hands
 * mobile links to getNetWorkClass and the telephony network type, and returns null when it cannot
 * tell. The second reads the NetworkInfo subtype and returns string sentinels instead.
 * getSimOperators maps the start of the subscriber ID to one of the operator int constants. No
 * state is kept between calls, and each method looks up the system services afresh from the
 * Context it is given.
 */
package com.cyralin.novellibrary.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    /**
     * Wifi.
     */
    public static final String NETWORK_WIFI = "wifi";

    /**
     * Unknown network class.
     */
    public static final String NETWORK_CLASS_UNKNOWN = null;

    /**
     * 2G.
     */
    public static final String NETWORK_CLASS_2_G = "2g";

    /**
     * 3G.
     */
    public static final String NETWORK_CLASS_3_G = "3g";


    /**
     * 4G.
     */
    public static final String NETWORK_CLASS_4_G = "4g";

    /**
     * CM.
     */
    public static final int CHINA_MOBILE = 1;

    /**
     * CU.
     */
    public static final int CHINA_UNICOM = 3;

    /**
     * CT.
     */
    public static final int CHINA_TELECOM = 2;

    /**
     * Other operator.
     */
    public static final int OTHER_OPERATOR = 99;

    /**
     * Unknown operator.
     */
    public static final int UNKNOWN_OPERATOR = 0;

    /**
     * Get network is avaliable.
     *
     * @param context Context
     * @return true if the network is available
     */
    public static boolean isNetworkAvailable(final Context context) {
        // A null context returns false rather than throwing; a missing service or a null array
        // also falls through to false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] networkInfo = connectivityManager
                        .getAllNetworkInfo();
                if (networkInfo != null) {
                    // Scans every network the manager reports, not only the active one, and
                    // returns true at the first one in the CONNECTED state; an empty array gives
                    // false.
                    for (NetworkInfo network : networkInfo) {
                        if (network.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Get wifi is avaliable.
     *
     * @return true if the net work is Wifi
     */
    public static boolean isWifiAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the wifi-type network specifically, so a device connected only over mobile data
        // gives false here even when isNetworkAvailable gives true.
        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return activeNetInfo.isConnected() ? true : false;
    }

    /**
     * Get network status name.
     *
     * @param context Context
     * @return network status
     */
    public static String getNetWorkStatus(final Context context) {
        // Starts at NETWORK_CLASS_UNKNOWN, which is null. A missing or disconnected active
        // network, or a type other than wifi or mobile, therefore returns null, and callers must
        // handle that.
        String netWorkType = NETWORK_CLASS_UNKNOWN;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                netWorkType = NETWORK_WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // Mobile links are refined to 2g, 3g or 4g through the telephony network type, not
                // the NetworkInfo subtype that getNetType uses.
                netWorkType = getNetWorkClass(context);
            }
        }
        return netWorkType;
    }

    /**
     * Get network status class name.
     *
     * @param context Context
     * @return simName
     */
    private static String getNetWorkClass(final Context context) {
        // Any network type not listed in the switch keeps this null default.
        String simType = NETWORK_CLASS_UNKNOWN;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Groups the TelephonyManager constants into generations. For example, NETWORK_TYPE_HSPA
        // falls through the 3G cases to NETWORK_CLASS_3_G, and only NETWORK_TYPE_LTE gives
        // NETWORK_CLASS_4_G.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                simType = NETWORK_CLASS_2_G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                simType = NETWORK_CLASS_3_G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                simType = NETWORK_CLASS_4_G;
                break;
        }
        return simType;
    }

    /**
     * Get the sim operators.
     *
     * @param context Context
     * @return sim type
     */
    public static int getSimOperators(final Context context) {
        // 国际移动用户识别码, 唯一标识一个移动电话网中移动用户的一种号码, 分为: MCC+MNC+MSIN
        // MCC--移动设备国家号码, 由3位数字组成, 唯一地识别移动设备所属的国家, 我国为460
        // MNC--移动网号码, 由2位数字组成, 用于识别移动用户所归属的移动网络
        // china mobile china unicom china telecom

        int simType = UNKNOWN_OPERATOR;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A null or empty subscriber ID leaves UNKNOWN_OPERATOR in place.
        String iMSI = tm.getSubscriberId();
        if (iMSI != null && !iMSI.equals("")) {
            // Only the first five digits, the country code plus the network code, are compared. An
            // ID beginning 46002 maps to CHINA_MOBILE just as 46000 does.
            if (iMSI.startsWith("46000") || iMSI.startsWith("46002")) {
                // CMCC
                simType = CHINA_MOBILE;
            } else if (iMSI.startsWith("46001")) {
                // CU
                simType = CHINA_UNICOM;
            } else if (iMSI.startsWith("46003")) {
                // CT
                simType = CHINA_TELECOM;
            } else {
                // Every other non-empty ID, whatever its country code, gives OTHER_OPERATOR.
                simType = OTHER_OPERATOR;
            }
        }
        return simType;
    }

    /**
     * Classifies the active network like getNetWorkStatus but never returns a null reference. It
     * checks isAvailable rather than isConnected. It returns "unknown" for unrecognised mobile
     * subtypes and for types that are neither wifi nor mobile.
     */
    public static String getNetType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        String netType;
        // A null NetworkInfo, or one that is not available, goes to the final else and returns the
        // four-character string "null", not a null reference.
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // wifi
                netType = "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 获取当前的网络类型
                int subType = info.getSubtype();
                // Subtypes are grouped into 2g, 3g and 4g as in getNetWorkClass. Only the fallback
                // differs: "unknown" here where that method gives null.
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        // 3G
                        netType = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        // 2G
                        netType = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = "4g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        netType = "unknown";
                        break;
                }
            } else {
                // 未知网络
                netType = "unknown";
            }
        } else {
            // 当前无网络连接
            netType = "null";
        }
        return netType;
    }
}
