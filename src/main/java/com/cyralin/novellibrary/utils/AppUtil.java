/*
 * Static holder for the Application and two handlers: one on the main looper and one on a
 * background HandlerThread created on first use. init must run before the context and resource
 * getters are used. The main handler is also created lazily if init has not run.
 */
package com.cyralin.novellibrary.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 公共工具类：全局Context与Handler
 * post runs the task on one background thread, in order (its callers sleep or write the database
 * inside the task); postDelayed runs it on the main thread (its callers touch activities and views).
 */
public class AppUtil {

    private static Application sApplication;
    private static Handler sMainHandler;
    private static Handler sWorkHandler;

    public static void init(Application application) {
        sApplication = application;
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication.getApplicationContext();
    }

    public static Resources getResource() {
        return sApplication.getResources();
    }

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /**
     * synchronized so that concurrent first calls start only one thread. The thread is never quit
     * and lives as long as the process.
     */
    private static synchronized Handler getWorkHandler() {
        if (sWorkHandler == null) {
            HandlerThread thread = new HandlerThread("AppUtil-work");
            thread.start();
            sWorkHandler = new Handler(thread.getLooper());
        }
        return sWorkHandler;
    }

    /**
     * 在后台线程执行
     */
    public static void post(Runnable runnable) {
        getWorkHandler().post(runnable);
    }

    /**
     * 在主线程延时执行
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        // Removes the runnable from both queues, since it may have been posted to either. This
        // also starts the work thread if it does not exist yet.
        getMainHandler().removeCallbacks(runnable);
        getWorkHandler().removeCallbacks(runnable);
    }
}
