/*
 * Ties one DSP ad data bean to the reading page and chapter it belongs to.
 */
package com.cyralin.meihu.ad.bean;

public class ReadPageDspInfo {
    public DspAdInfoBean.DataBean mDspAdInfo;
    public String pagenum;
    /**
     * 章节type
     */
    public String pagetype;
    /**
     * 章节id
     */
    public String chapterInfoId;
}
