/*
 * Keeps the latest battery level, status and temperature from system battery broadcasts in one
 * process-wide instance and formats them as strings, as AppParamUtil.getAppInfo reads them. Values
 * update only while the receiver is registered between registerReceiver and unRegisterReceiver.
 * Until the first broadcast arrives, the fields keep their default of 0. The instance holds the
 * application context, so the receiver outlives any single screen.
 */
package com.cyralin.meihu.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class BatteryManager {
    private int mTemperature;
    private int mStatus;
    private int mLevel;
    private static final int TEMPER_SCALE_VALUE = 10;  //广播里面电池的温度接受的值为实际值的10倍

    private static volatile BatteryManager ourInstance;
    private Context mContext;
    private boolean mAlreadyRegister;

    /**
     * Double-checked locking on the volatile field creates a single instance; the context passed
     * on later calls is ignored.
     */
    public static BatteryManager getInstance(Context context) {
        if (ourInstance == null) {
            synchronized (BatteryManager.class) {
                if (ourInstance == null) {
                    ourInstance = new BatteryManager(context);
                }
            }
        }

        return ourInstance;
    }

    private BatteryManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerReceiver() {
        // The flag makes repeated calls harmless; it also guards unregistering, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        if (!mAlreadyRegister) {
            mContext.registerReceiver(mBatteryChangedReceiver, getFilter());
            mAlreadyRegister = true;
        }
    }

    public void unRegisterReceiver() {
        if (mAlreadyRegister) {
            mContext.unregisterReceiver(mBatteryChangedReceiver);
            mAlreadyRegister = false;
        }
    }

    BroadcastReceiver mBatteryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing extra is stored as -1.
                mLevel = intent.getIntExtra("level", -1);
                mStatus = intent.getIntExtra("status", -1);
                mTemperature = intent.getIntExtra("temperature", -1);
            }
        }
    };

    public String takeBatteryLevel() {
        return String.valueOf(mLevel);
    }

    public String takeBatteryStatus() {
        return takeStatus(mStatus);
    }

    public String takeBatteryTemper() {
        // Integer division truncates, so a broadcast value of 287 gives 28, and a missing value of
        // -1 gives 0.
        return String.valueOf(mTemperature / TEMPER_SCALE_VALUE);
    }

    // 将系统电池状态值映射为上报用的状态码
    private String takeStatus(int status) {
        // Codes outside the listed cases, including the -1 stored for a missing extra, fall
        // through to 0, the same result as code 1.
        int statusValue = 0;
        switch (status) {
            case 1:
                statusValue = 0;
                break;
            case 2:
                statusValue = 2;
                break;
            case 3:
            case 4:
                statusValue = 1;
                break;
            case 5:
                statusValue = 3;
                break;
        }

        return String.valueOf(statusValue);
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The filter also admits the low and okay actions, but onReceive ignores them and updates
        // the fields only on ACTION_BATTERY_CHANGED.
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        return filter;
    }
}
