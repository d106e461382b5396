/*
 * Declares the contract between ad-showing views and the presenter that loads ads and sends their
 * logs. The views receive a DSP data bean together with the channel id, page number and page type
 * they asked for. The presenter side offers loading for API and DSP ads and several reporting
 * calls for show and click events. The ad managers in this document call upSdkAdShowOrClickLog
 * with behave 1 on show and 2 on click.
 */
package com.cyralin.meihu.ad.contract;

import com.cyralin.meihu.ad.bean.AdContractInfo;
import com.cyralin.meihu.ad.bean.DspAdInfoBean;

/**
 * @desc: 广告的Contract
 */
public class AdContract {


    /**
     * Receives the ad already bundled with its slot and page context in one AdContractInfo.
     */
    public interface AdViewInfo {

        void showAdInfo(AdContractInfo dspAdInfo);

    }

    /**
     * 阅读页广告回调接口
     */
    public interface ReadView {
        void showDSPInfo(DspAdInfoBean.DataBean dataBean,
                         String channeldId,
                         String pagenum,
                         String pagetype,
                         boolean isshowauthor);
    }

    public interface BookEndView {
        void showDSPInfo(DspAdInfoBean.DataBean dataBean,
                         String channeldId,
                         String pagenum,
                         String pagetype,
                         boolean isshowauthor);
    }

    public interface ReadWholeView {
        void showDSPInfo(DspAdInfoBean.DataBean dataBean,
                         String channeldId,
                         String pagenum,
                         String pagetype,
                         boolean isshowauthor);

        /**
         * Delivers an ad for preloading, so unlike showDSPInfo it carries no isshowauthor flag.
         */
        void preLoadAdInfo(DspAdInfoBean.DataBean dataBean,
                           String channeldId,
                           String pagenum,
                           String pagetype);
    }

    /**
     * 阅读页广告回调接口
     */
    public interface ReadChapterView {
        /**
         * The last boolean here means isPreLoad, not isshowauthor as in ReadView, even though it
         * sits in the same position.
         */
        void showDSPInfo(DspAdInfoBean.DataBean dataBean, String channeldId, String pagenum, String pagetype, boolean isPreLoad);
    }

    public interface OpenView {
        /**
         * Gets only the data bean and an int open mode, with no page context.
         */
        void showDSPOpenInfo(DspAdInfoBean.DataBean dataBean,
                             int openMode);
    }

    public interface BookdetailView {
        void showDSPInfo(DspAdInfoBean.DataBean dataBean, String channeldId, String pagenum, String pagetype, boolean isPreLoad);
    }


    /**
     * The two upUnionLog overloads differ by argument list: one takes the full ad and page context
     * plus report urls, the other takes only a url and sends no log.
     */
    public interface Presenter {

        /**
         * 加载API广告的数据
         */
        void loadApiAdInfo(String channeldId, String pagenum, String pagetype);

        /**
         * 获取dsp广告数据
         */
        void loadDSPAdInfo(String slotId, String channeldId, String pagenum, String pagetype, boolean isRandomShow,long selectTime,long getNetDataTime);

        /**
         * 上报活动广告show日志和点击日志
         */
        void upActivityAdLog(String topic,String summary,String channeldId, String pagenum, String pagetype);

        /**
         * 上传dsp广告日志
         *
         * @param type     广告请求类型
         */
        void upDSPLog(String url, String gdtUrl, String adImpId,String type, String channeldId, String pagenum, String pagetype, String isretreatad);

        /**
         * 上传优量汇的广告日志
         */
        void upApiAdLog(String adImpId,String type, String channeldId, String pagenum, String pagetype,String topic,String summary,String gdtUrl);

        /**
         * 上传联盟的广告日志
         */
        void upUnionLog(String adImpId,String type, String channeldId, String pagenum, String pagetype,String topic,String summary,String gdtUrl,String reportUrl,String reportUrlApi);


        /**
         * 上报穿山甲广告的曝光和点击日志
         *  type   广告类型
         */
        void upSdkAdShowOrClickLog(String adImpId,String type, String channeldId, String pagenum, String pagetype,String topic,String summary,int behave);

        /**
         * 无日志上报联盟接口
         */
        void upUnionLog(String url);

    }

}
