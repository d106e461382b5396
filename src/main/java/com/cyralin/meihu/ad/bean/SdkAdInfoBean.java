/*
 * Holds one cached SDK feed ad. It copies the ad's display fields into plain strings and keeps the
 * TTFeedAd itself in feedAd. starttime and customId are set by the caller and are not read from
 * the ad. Every field has a getter and a setter.
 */
package com.cyralin.meihu.ad.bean;

import com.bdtt.sdk.wmsdk.TTFeedAd;

/**
 * 缓存的一条SDK信息流广告
 */
public class SdkAdInfoBean {

    /**
     * Set by the caller when the ad is cached.
     */
    private long starttime;
    /**
     * An id the caller assigns, separate from the SDK ad.
     */
    private long customId;
    private String topic;
    private String summary;
    private String url;
    private String logourl;
    private String imgurl;
    //是否下载类广告 0 否， 1 是
    private int download;
    /**
     * The SDK ad object itself is kept, alongside the copied strings.
     */
    private TTFeedAd feedAd;

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getCustomId() {
        return customId;
    }

    public void setCustomId(long customId) {
        this.customId = customId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public TTFeedAd getFeedAd() {
        return feedAd;
    }

    public void setFeedAd(TTFeedAd feedAd) {
        this.feedAd = feedAd;
    }
}
