/*
 * Static helpers for app and device details: version, build fields, screen width, device
 * identifiers and MAC address. They also install an APK through FileProvider and compute MD5
 * hashes. Most lookups catch failures and fall back to an empty string, null or the Android ID
 * instead of throwing. getColor relies on AppUtil having been initialized.
 */
package com.cyralin.novellibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

/**
 * 应用与设备信息
 */
public class AppInfoUtils {

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details. If the app's own package is not found, the
            // result is "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getColor(int colorId) {
        // Goes through AppUtil's stored application, so AppUtil.init must have run first.
        return AppUtil.getAppContext().getResources().getColor(colorId);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getUserAgent() {
        // Returns the JVM's http.agent system property, or null when it is unset.
        return System.getProperty("http.agent");
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 设备IMEI；读不到时（无权限或无电话模块）用安卓id
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIme(Context context) {
        String ime = null;
        // getDeviceId can throw without phone permission. Any exception leaves ime null, so the
        // fallback below runs.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                ime = tm.getDeviceId();
            }
        } catch (Exception e) {
            ime = null;
        }
        // Both null and empty values fall back to the Android ID.
        if (ime == null || ime.length() == 0) {
            ime = getAndroidID(context);
        }
        return ime;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        try {
            // Uses the application context for the Wi-Fi service. No service, or no connection
            // info, gives "".
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddressAfterAndroid7() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is read. If none exists, the loop ends and the
                // method returns "".
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits plus a colon, and the trailing
                    // colon is then dropped, so six bytes give 17 characters.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(getFileUri(context, new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK allows starting the activity from a non-activity context. The read grant lets
        // the installer open the content Uri.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * The app's own file as the installer may read it: a content URI of the app's FileProvider (res/xml/file_paths).
     */
    public static Uri getFileUri(Context context, File file) {
        // The authority must equal the provider authority declared for this package. FileProvider
        // throws IllegalArgumentException for files outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * 16位MD5（32位MD5的第9到24位）
     */
    public static String to16MD5(String text) {
        // Uses the platform default charset. From the 32-character hex digest, indexes 8 up to 24
        // are kept, which is 16 characters.
        String md5 = toHex(digest(text.getBytes()));
        return md5.substring(8, 24);
    }

    /**
     * 文件的MD5（32位小写）；读失败返回null
     */
    public static String getFileMD5(File file) {
        // Null, directories and missing files all give null.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks, so large files are hashed without being held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard algorithm on Java platforms, so its absence becomes an unchecked
            // error instead of a checked one.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes positive, and %02x pads with a zero, so each
            // byte is exactly two lowercase digits. For example, 10 gives "0a" and -1 gives "ff",
            // and 16 digest bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
