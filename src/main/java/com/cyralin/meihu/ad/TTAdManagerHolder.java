/*
 * Holds one shared TTAdManager, created on the first getInstance call; the method is synchronized
 * so that concurrent first calls create only one.
 */
package com.cyralin.meihu.ad;

import android.content.Context;

import com.bdtt.sdk.wmsdk.TTAdManager;

/**
 * 穿山甲广告管理单例，第一次取用时初始化
 */
public class TTAdManagerHolder {

    private static TTAdManager sManager;

    public static synchronized TTAdManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
        return sManager;
    }
}
