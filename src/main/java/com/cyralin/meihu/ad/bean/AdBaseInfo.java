package com.cyralin.meihu.ad.bean;

import java.util.List;

/**
 * Holds one ad's display and reporting fields. Strings start empty rather than null and flags
 * start at 0. The 0/1 flags are ints here.
 */
public class AdBaseInfo {

    // 广告主题
    public String topic = "";
    // 广告描述
    public String summary = "";
    // 广告图片地址
    public String imgurl = "";
    // 广告品牌logo
    public String logourl = "";
    // 广告点击跳转链接
    public String url = "";
    // 广告点击跳转链接
    public String gdturl = "";
    // 广告唯一标识
    public String advid = "";
    // 后台类型
    public int ggtype = -1;
    // 是否第三方上报 0 否， 1 是
    public int isclientreport = 0;
    // 点击是否是下载类广告 0 否， 1 是
    public int isdownload = 0;
    // 富媒体上报域名
    public String reporturl = "";
    // 富媒体上报域名
    public String reporturlapi = "";
    // 富媒体下载地址
    public String downloadurl = "";
    //广告图片宽度
    public int imgWidth = 1;
    //广告图片高度
    public int imgHeight = 2;

    /**
     * These four report-address lists stay null until they are filled, so check for null before
     * iterating.
     */
    public List<String> clickrep = null;//点击上报地址
    public List<String> showrep = null;//曝光上报地址
    public List<String> inviewrep = null;//可见上报地址
    public List<String> downloadrep = null;//广告下载上报地址

    public String bookid;
    public String pagenum;
    public String pagetype;
}
