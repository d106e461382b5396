/*
 * Carries a book's purchase flag, balance, download permission and up to three promotion records,
 * and turns them into show or hide decisions for the UI. Each isNeed...Show method tests either
 * one promotion slot against its own activity type code or the booktype field, so a view can pick
 * which offer to display. A code is counted only in its matching slot, so "2" stored in the
 * special-price slot does not make the free-offer check true.
 */
package com.cyralin.meihu.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ActivityDetiaData implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; changing it makes instances that were
     * serialized before unreadable.
     */
    public static final long serialVersionUID = 412121021640L;

    private boolean isbuy;//true表示已经购买了

    private ActivityDetial limit_special_price;//限时特价

    private ActivityDetial limit_free_price;//限时免费

    private ActivityDetial vip_free_price;//VIP免费,数据包含在全本售中

    private String booktype;//小说类型，1表示全本售，2表示限时免费

    private String balance;

    private String canDownload;//是否可以下载，true则可以，否则不可以

    private boolean isShow;//根据是否可以播放适配ui

    private String reasonForDownload;//如果不可以下载提示

    public ActivityDetial getLimit_free_price() {
        return limit_free_price;
    }

    public void setLimit_free_price(ActivityDetial limit_free_price) {
        this.limit_free_price = limit_free_price;
    }

    public ActivityDetial getLimit_special_price() {
        return limit_special_price;
    }

    public void setLimit_special_price(ActivityDetial limit_special_price) {
        this.limit_special_price = limit_special_price;
    }

    public ActivityDetial getVip_free_price() {
        return vip_free_price;
    }

    public void setVip_free_price(ActivityDetial vip_free_price) {
        this.vip_free_price = vip_free_price;
    }

    public boolean isIsbuy() {
        return isbuy;
    }

    public void setIsbuy(boolean isbuy) {
        this.isbuy = isbuy;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBooktype() {
        return booktype;
    }

    public void setBooktype(String booktype) {
        this.booktype = booktype;
    }

    public String getCanDownload() {
        return canDownload;
    }

    public void setCanDownload(String canDownload) {
        this.canDownload = canDownload;
    }

    public String getReasonForDownload() {
        return reasonForDownload;
    }

    public void setReasonForDownload(String reasonForDownload) {
        this.reasonForDownload = reasonForDownload;
    }

    /**
     * 是否需要显示限时特价活动
     *
     * @return true show, false gone
     */
    public boolean isNeedSecKillShow() {
        // True only when the special-price slot exists and its type is "1". A missing slot, a null
        // or empty type, or any other code such as "2" gives false. The null check has to come
        // first, or reading the type of an absent slot would throw NullPointerException.
        return (limit_special_price != null
                && !TextUtils.isEmpty(limit_special_price.getActivityType())
                && "1".equalsIgnoreCase(limit_special_price.getActivityType()));
    }

    /**
     * 是否需要显示VIP免费活动
     *
     * @return true show, false gone
     */
    public boolean isNeedVipFreeShow() {
        // Same pattern as the special-price check, but it reads the VIP slot and accepts only code
        // "7". For example, a VIP slot of type "1" returns false.
        return vip_free_price != null
                && !TextUtils.isEmpty(vip_free_price.getActivityType())
                && "7".equalsIgnoreCase(vip_free_price.getActivityType());
    }

    /**
     * 是否需要显示限时免费活动
     *
     * @return true show, false gone
     */
    public boolean isNeedSecFreeShow() {
        // Accepts only code "2", and only in the limited-free slot; a null slot returns false
        // without throwing.
        return limit_free_price != null
                && !TextUtils.isEmpty(limit_free_price.getActivityType())
                && "2".equalsIgnoreCase(limit_free_price.getActivityType());
    }

    /**
     * 是否是限时免费
     *
     * @return true show, false gone
     */
    public boolean isNeedFreeShow() {
        // Reads booktype through the getter; a null booktype gives false, because
        // "2".equalsIgnoreCase(null) is false.
        return "2".equalsIgnoreCase(getBooktype());
    }

    /**
     * 是否是全本售
     *
     * @return true show, false gone
     */
    public boolean isNeedFullBuyShow() {
        // Because booktype holds a single value, this check and isNeedFreeShow can never both be
        // true; when booktype is null, both are false.
        return "1".equalsIgnoreCase(getBooktype());
    }
}
