/*
 * Keeps a process-wide list of live Activities so callers can close all of them, or all but one
 * class, in one call. getInstance lazily creates the single shared manager. Callers register an
 * Activity with addActivity and drop it with removeActivity, and the finish methods work from that
 * list.
 */
package com.cyralin.novellibrary.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录正在运行的Activity
 */
public class RunningActivityManager {

    private static RunningActivityManager sInstance;
    private final List<Activity> mActivityList = new ArrayList<>();

    public static synchronized RunningActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new RunningActivityManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        // The contains check stops the same instance from being listed twice, so removeActivity's
        // single remove is enough to drop it.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    public int getActivityListSize() {
        return mActivityList.size();
    }

    /**
     * 关闭除 className 之外的所有Activity
     */
    public void finishAllWithout(String className) {
        // Looping over a copy lets the loop remove entries from mActivityList; removing from a
        // list while iterating it directly would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            // Matches on the fully qualified class name, so every instance of that class keeps
            // running and stays listed.
            if (!activity.getClass().getName().equals(className)) {
                activity.finish();
                mActivityList.remove(activity);
            }
        }
    }

    /**
     * 关闭所有Activity并清空记录
     */
    public void finishAll() {
        for (Activity activity : new ArrayList<>(mActivityList)) {
            // Activities already finishing are not finished again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied even for Activities that were already finishing when the loop
        // reached them.
        mActivityList.clear();
    }
}
