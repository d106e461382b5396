/*
 * Describes one promotion record: an activity type code, original and current prices in both real
 * and virtual-coin form, and a remaining time for the VIP-free unlock. ActivityDetiaData holds up
 * to three of these and reads only activityType to decide which offer shows. Prices are kept as
 * strings and never parsed in this class.
 */
package com.cyralin.meihu.bean;

import java.io.Serializable;

public class ActivityDetial implements Serializable {

    /**
     * Fixed identifier for Java serialization, so instances stay readable across builds that keep
     * it.
     */
    public static final long serialVersionUID = 412121021644L;
    private String activityType;//活动类型

    private String originalPrice;//原价

    private String currentPrice;//现价

    private String virtualOriginalPrice;//原价折合分币

    private String virtualCurrentPrice;//现价折合分币

    /**
     * A primitive long, so it reads 0 when never set, never null.
     */
    private long timeRemaining;//vip免费解锁剩余时间


    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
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

    public long getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(long timeRemaining) {
        this.timeRemaining = timeRemaining;
    }
}
