/*
 * Guesses whether notifications have a dark background by reading the title text color of the
 * platform notification style and testing its brightness.
 */
package com.cyralin.meihu.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * 通知栏主题判断
 */
public class NotificationColorUtils {

    /**
     * 系统通知文字为浅色时，即通知背景为深色主题
     */
    public static boolean isDarkNotificationTheme(Context context) {
        TypedArray array = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title,
                new int[]{android.R.attr.textColor});
        int textColor = array.getColor(0, Color.BLACK);
        array.recycle();
        return isLight(textColor);
    }

    private static boolean isLight(int color) {
        // Weighted luminance in 0..1: white text gives 1.0, which counts as light. The black
        // default used for a missing attribute gives 0, which does not.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}
