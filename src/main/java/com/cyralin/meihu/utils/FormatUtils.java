/*
 * Turns counts into short Chinese display strings, dividing by ten thousand from 10000 up, and
 * formats the current time with a caller pattern. Hit and collect counts wrap the same text in a
 * span that shrinks the trailing 万 unit.
 */
package com.cyralin.meihu.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数字与时间格式化
 */
public class FormatUtils {

    /**
     * 字数：不足一万显示原数，否则显示 x.x万
     */
    public static String formatWordCount(int count) {
        return formatNumber(count) + "字";
    }

    /**
     * 人气数，单位"万"缩小显示
     */
    public static SpannableStringBuilder formatHitCount(int count) {
        return spanCount(count);
    }

    /**
     * 收藏数，单位"万"缩小显示
     */
    public static SpannableStringBuilder formatCollectCount(int count) {
        return spanCount(count);
    }

    public static String getCurrentTimeString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    private static String formatNumber(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Keeps one decimal place: 12345 becomes 1.2345 and prints as 1.2万.
        return new DecimalFormat("0.0").format(count / 10000.0) + "万";
    }

    private static SpannableStringBuilder spanCount(int count) {
        SpannableStringBuilder builder = new SpannableStringBuilder(formatNumber(count));
        if (count >= 10000) {
            // The span covers only the last character, the 万 unit, drawn at 60% size; below 10000
            // there is no unit and so no span.
            builder.setSpan(new RelativeSizeSpan(0.6f), builder.length() - 1, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
