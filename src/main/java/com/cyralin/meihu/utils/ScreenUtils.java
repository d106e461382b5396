/*
 * Converts between dp, sp and px with the app context's display metrics and reads the screen size.
 * It checks for a notch through three vendor-specific probes and stores the reading-page
 * brightness under one key in SharedPreferencesUtil.
 */
package com.cyralin.meihu.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyralin.novellibrary.utils.AppUtil;

import java.lang.reflect.Method;

/**
 * 屏幕尺寸、单位换算与阅读亮度
 */
public class ScreenUtils {

    private static final String READ_SCREEN_LIGHT = "readScreenLight";

    private static DisplayMetrics metrics() {
        return AppUtil.getContext().getResources().getDisplayMetrics();
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static int dpToPxInt(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 10.6 px
        // becomes 11.
        return (int) (dpToPx(dp) + 0.5f);
    }

    public static int pxToDpInt(int px) {
        // Uses the same rounding in the other direction: 45 px at density 3.0 gives 15.
        return (int) (px / metrics().density + 0.5f);
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * 是否刘海屏（vivo、华为、oppo 的判断方式）
     */
    public static boolean hasNotchScreen(Context context) {
        // Short-circuits: the first probe that reports a notch ends the check.
        return hasNotchAtVivo(context) || hasNotchAtHuawei(context) || hasNotchAtOppo(context);
    }

    public static boolean hasNotchAtVivo(Context context) {
        try {
            // Uses reflection on a class that exists only on some devices; anything thrown, such
            // as a missing class, is read as no notch.
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            return (Boolean) method.invoke(ftFeature, 0x00000020);
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean hasNotchAtHuawei(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = util.getMethod("hasNotchInScreen");
            // A null result fails to unbox inside the try, so it also yields false.
            return (Boolean) method.invoke(util);
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean hasNotchAtOppo(Context context) {
        // A plain feature lookup; devices without that feature name return false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 阅读页亮度 0..255，未设置时取系统亮度
     */
    public static int getReadScreenLight() {
        // Falls back to 125 when the system setting can't be read. A saved value, when present,
        // takes precedence over the system brightness.
        int system = Settings.System.getInt(AppUtil.getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 125);
        return SharedPreferencesUtil.getInstance().getInt(READ_SCREEN_LIGHT, system);
    }

    public static void saveReadScreenLight(int light) {
        SharedPreferencesUtil.getInstance().putInt(READ_SCREEN_LIGHT, light);
    }

    /**
     * 阅读页整页广告距页面顶部的距离（px）
     */
    public static int getReadWholeAdHeight() {
        // One fifth of the screen height: 2000 px gives 400.
        return getScreenHeight() / 5;
    }

    /**
     * 设置FrameLayout子view的外边距
     */
    public static void setFrameLayoutLayMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Reuses existing FrameLayout params, keeping their size and gravity. Null or any other
        // params type is replaced by MATCH_PARENT width and WRAP_CONTENT height.
        FrameLayout.LayoutParams lp = params instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) params
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(left, top, right, bottom);
        // setLayoutParams makes the view lay out again with the new margins.
        view.setLayoutParams(lp);
    }
}
