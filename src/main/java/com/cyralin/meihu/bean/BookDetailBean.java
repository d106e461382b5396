/*
 * Extends BaseBook with a book's price, purchase, VIP, rating, category and statistics fields.
 * Almost every member is a plain accessor. The exceptions are getImgjs, which may turn a JSON
 * image list into a single URL, and isFreeBook, which reads booktype. Prices and counts are
 * strings, so no arithmetic or formatting happens in this class.
 */
package com.cyralin.meihu.bean;

import android.text.TextUtils;

import com.cyralin.meihu.utils.GsonUtils;

import java.util.List;

public class BookDetailBean extends BaseBook {

    private String booktype; //1 ：付费 2：限时免费
    /**
     * A primitive boolean, so it reads false until it is set.
     */
    private boolean buyFlag;
    private String realprice;
    private String tipsFlag;
    private String activityType;
    /**
     * A primitive int that reads 0 when unset; nothing here limits its range.
     */
    private int maxVip;
    private String originalPrice;
    private String currentPrice;
    private String vipDiscount;
    private String virtualOriginalPrice;
    private String virtualCurrentPrice;
    private String virtualVipDiscountPrice;
    private String score;
    private String imgjs;
    private String categoryId;
    private String keyWords;
    private String collection;
    private String hit;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getBooktype() {
        return booktype;
    }

    public void setBooktype(String booktype) {
        this.booktype = booktype;
    }

    public String getRealprice() {
        return realprice;
    }

    public void setRealprice(String realprice) {
        this.realprice = realprice;
    }

    public String getTipsFlag() {
        return tipsFlag;
    }

    public void setTipsFlag(String tipsFlag) {
        this.tipsFlag = tipsFlag;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public int getMaxVip() {
        return maxVip;
    }

    public void setMaxVip(int maxVip) {
        this.maxVip = maxVip;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(String vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public String getVirtualOriginalPrice() {
        return virtualOriginalPrice;
    }

    public void setVirtualOriginalPrice(String virtualOriginalPrice) {
        this.virtualOriginalPrice = virtualOriginalPrice;
    }

    public String getVirtualCurrentPrice() {
        return virtualCurrentPrice;
    }

    public void setVirtualCurrentPrice(String virtualCurrentPrice) {
        this.virtualCurrentPrice = virtualCurrentPrice;
    }

    public String getVirtualVipDiscountPrice() {
        return virtualVipDiscountPrice;
    }

    public void setVirtualVipDiscountPrice(String virtualVipDiscountPrice) {
        this.virtualVipDiscountPrice = virtualVipDiscountPrice;
    }

    public boolean isBuyFlag() {
        return buyFlag;
    }

    public void setBuyFlag(boolean buyFlag) {
        this.buyFlag = buyFlag;
    }

    /**
     * When imgjs is non-empty and GsonUtils reports it as JSON, it is parsed as a list of
     * ImgjsBean, and the field is replaced by the first item's URL. Later calls then return that
     * stored URL directly. For example, an array of two items with URLs a.jpg and b.jpg yields
     * a.jpg, and the second item is dropped. If parsing gives null or an empty list, the raw
     * string is returned unchanged. If the first item's URL is null, the field becomes null.
     */
    public String getImgjs() {
        if (!TextUtils.isEmpty(imgjs) && GsonUtils.isJson(imgjs)) {
            List<ImgjsBean> imgjsBean = GsonUtils.toList(imgjs, ImgjsBean.class);
            if (imgjsBean != null && imgjsBean.size() > 0)
                imgjs = imgjsBean.get(0).getUrl();
        }
        return imgjs;
    }

    public void setImgjs(String imgjs) {
        this.imgjs = imgjs;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getHit() {
        return hit;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }

    /**
     * A case-sensitive match on "2". A null or any other booktype, including "1", returns false.
     */
    public boolean isFreeBook() {
        return "2".equals(booktype);
    }
}
