/*
 * Logs to Logcat only when enabled. init() copies the flag from CommonConfig.DEBUG, so nothing is
 * logged until init() runs.
 */
package com.cyralin.meihu.utils;

import android.util.Log;

import com.cyralin.meihu.constant.CommonConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志：仅在 CommonConfig.DEBUG 时输出
 */
public class MYLog {

    private static boolean sEnable;

    public static void init() {
        sEnable = CommonConfig.DEBUG;
    }

    public static void e(String tag, String msg) {
        if (sEnable) {
            // String.valueOf logs a null message as the text "null".
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sEnable) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    /**
     * 格式化输出json，不是json时原样输出
     */
    public static void json(String tag, String json) {
        if (!sEnable) {
            return;
        }
        // The trimmed text's first character chooses object or array parsing, and toString(2)
        // indents by two spaces. Any other text, or text that fails to parse, is logged as
        // trimmed.
        String text = String.valueOf(json).trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            // 非json，原样输出
        }
        Log.d(tag, text);
    }
}
