/*
 * Shortcuts that call the shared RunningActivityManager, either to finish every tracked Activity
 * or to keep only the one whose class name is MAIN_ACTIVITY.
 */
package com.cyralin.novellibrary.utils;

/**
 * RunningActivityManager 的快捷方法
 */
public class RunningActivityManagerUtil {

    /**
     * Compared against getClass().getName(), so this must be the exact fully qualified name; if it
     * matches no Activity, every tracked one is finished.
     */
    private static final String MAIN_ACTIVITY = "com.cyralin.meihu.activity.MainActivity";

    public static void clearAll() {
        RunningActivityManager.getInstance().finishAll();
    }

    public static void finishAllWithoutMainActivity() {
        RunningActivityManager.getInstance().finishAllWithout(MAIN_ACTIVITY);
    }
}
