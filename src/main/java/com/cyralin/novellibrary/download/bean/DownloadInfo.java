/*
 * Immutable value holding one download's url, target path and expected md5, each set once in the
 * constructor.
 */
package com.cyralin.novellibrary.download.bean;

/**
 * 下载项：地址、保存路径、文件md5
 */
public class DownloadInfo {
    private String downloadUrl;
    private String savedPath;
    private String md5;

    public DownloadInfo(String downloadUrl, String savedPath, String md5) {
        this.downloadUrl = downloadUrl;
        this.savedPath = savedPath;
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public String getMd5() {
        return md5;
    }
}
