/*
 * Singleton created on first use, holding one DownloadService built by
 * LibraryServiceGenerator.createServiceWithInterceptor.
 */
package com.cyralin.novellibrary.download;

import com.cyralin.meihu.http.retrofit.LibraryServiceGenerator;

/**
 * 下载接口（DownloadService 的单例）
 */
public class DownloadApi {

    private static DownloadApi sInstance;
    private final DownloadService mDownloadService;

    private DownloadApi() {
        mDownloadService = LibraryServiceGenerator.createServiceWithInterceptor(DownloadService.class);
    }

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized DownloadApi getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadApi();
        }
        return sInstance;
    }

    public DownloadService getDownloadService() {
        return mDownloadService;
    }
}
