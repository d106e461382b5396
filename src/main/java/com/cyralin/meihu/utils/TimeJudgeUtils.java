/*
 * Gives the current Unix time in seconds as text, and formats a seconds string as yyyy-MM-dd in
 * the device's default time zone.
 */
package com.cyralin.meihu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeJudgeUtils {

    /**
     * 当前Unix时间（秒）
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 秒数转 yyyy-MM-dd；不是数字时原样返回
     */
    public static String getDateFromSecondsYY(String seconds) {
        // The value is trimmed first; anything with a sign or a decimal point is returned
        // unchanged.
        if (seconds == null || !seconds.trim().matches("\\d+")) {
            return seconds;
        }
        long time = Long.parseLong(seconds.trim()) * 1000;
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
