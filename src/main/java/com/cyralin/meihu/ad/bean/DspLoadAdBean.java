/*
 * Public fields naming the slot, page number and page type for a load.
 */
package com.cyralin.meihu.ad.bean;

public class DspLoadAdBean {

    public String slotid;
    public String pagenum;

    /**
     * 广告页面类型
     */
    public String pagetype;
}
