/*
 * Serializable record of one ad's identity, book and page context, report domains and download
 * addresses, so it can be passed or stored as a single object. Every value, including the 0/1
 * flags, is held as a String, so callers compare text such as "1" rather than numbers. Most fields
 * are private behind getter and setter pairs. pagetype, isretreatad, gg_id and gg_url are also
 * public, so a direct write and a setter reach the same field.
 */
package com.cyralin.meihu.ad.bean;

import java.io.Serializable;

public class AdDownloadInfoBean implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize after the class changes;
     * altering it makes Java reject those stored objects with an InvalidClassException.
     */
    private static final long serialVersionUID = 2138071233952799292L;
    /**
     * 广告唯一标识
     */
    private String adv_id;
    private String bookid;
    private String topic;
    /**
     * 页码
     */
    private String pgnum;
    /**
     * 请求类型
     */
    private String reqtype;
    /**
     * 是否客户端上报，0不是，1是
     */
    private String isclientreport;
    /**
     * 是否下载类广告，1是，0否
     */
    private String isdownload;
    /**
     * 富媒体点击域名
     */
    private String reporturlapi;
    /**
     * 富媒体上报域名
     */
    private String reporturl;
    private String gdturl;
    /**
     * 章节类型
     */
    public String pagetype;

    /**
     * 是否是挽留广告
     */
    public String isretreatad;
    /**
     * 下载地址
     */
    private String gdtDownLoadurl;
    /**
     * SDK拉出的广告id
     */
    public String gg_id;
    /**
     * 图片的下载地址
     */
    public String gg_url;

    /**
     * The public gg_ fields and these accessors touch the same value, and neither copies nor
     * checks it, so null passes straight through.
     */
    public String getGg_url() {
        return gg_url;
    }

    public void setGg_url(String gg_url) {
        this.gg_url = gg_url;
    }

    public String getGg_id() {
        return gg_id;
    }

    public void setGg_id(String gg_id) {
        this.gg_id = gg_id;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getIsretreatad() {
        return isretreatad;
    }

    public void setIsretreatad(String isretreatad) {
        this.isretreatad = isretreatad;
    }

    public String getGdtDownLoadurl() {
        return gdtDownLoadurl;
    }

    public void setGdtDownLoadurl(String gdtDownLoadurl) {
        this.gdtDownLoadurl = gdtDownLoadurl;
    }

    /**
     * Static, so it is called on the class; it returns the fixed version number above.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getReporturlapi() {
        return reporturlapi;
    }

    public void setReporturlapi(String reporturlapi) {
        this.reporturlapi = reporturlapi;
    }

    public String getReporturl() {
        return reporturl;
    }

    public void setReporturl(String reporturl) {
        this.reporturl = reporturl;
    }

    public String getGdturl() {
        return gdturl;
    }

    public void setGdturl(String gdturl) {
        this.gdturl = gdturl;
    }

    public String getAdv_id() {
        return adv_id;
    }

    public void setAdv_id(String adv_id) {
        this.adv_id = adv_id;
    }

    public String getReqtype() {
        return reqtype;
    }

    public void setReqtype(String reqtype) {
        this.reqtype = reqtype;
    }

    public String getPgnum() {
        return pgnum;
    }

    public void setPgnum(String pgnum) {
        this.pgnum = pgnum;
    }

    /**
     * Returns the raw String: null when never set, otherwise whatever text the caller stored, such
     * as "0" or "1".
     */
    public String getIsclientreport() {
        return isclientreport;
    }

    public void setIsclientreport(String isclientreport) {
        this.isclientreport = isclientreport;
    }

    public String getIsdownload() {
        return isdownload;
    }

    public void setIsdownload(String isdownload) {
        this.isdownload = isdownload;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
