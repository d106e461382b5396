/*
 * Holds one DSP ad data bean with its slot and page context.
 */
package com.cyralin.meihu.ad.bean;

public class AdContractInfo {

    public String slotid;
    public String pagenum;
    public String pagetype;
    public DspAdInfoBean.DataBean dataBean;

}
