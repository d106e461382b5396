/*
 * Holds the ad slot keys, page-type strings, request codes and numeric field codes used for ad
 * requests. It also holds static lists and a map of ad data shared by every caller, plus helpers
 * that read ad beans. Each getter takes a bean and one field code, gathers every field it knows
 * with defaults, and returns only the one asked for. The bean can be a served ad bean, a feed ad
 * object or a page bean. loudConfigAdInfo copies the same fields from a served bean into an
 * AdBaseInfo in one pass. getGdtAdLog puts touch coordinates into the placeholders of a report
 * URL.
 */
package com.cyralin.meihu.ad;

import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.bdtt.sdk.wmsdk.TTImage;
import com.cyralin.meihu.ad.bean.AdBaseInfo;
import com.cyralin.meihu.ad.bean.AdDownloadInfoBean;
import com.cyralin.meihu.ad.bean.BigFloatInfoBean;
import com.cyralin.meihu.ad.bean.DspAdInfoBean;
import com.cyralin.meihu.ad.bean.SdkAdInfoBean;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告的相关信息类
 *
 */
public class AdConstant {

    // 广告控制
    public static final String CLOUD_ALL_DSP = "all_dsp";

    // 福利 - 开屏
    public static final String CLOUD_OPEN_DSP = "openwindow";
    /**
     * 广告位的唯一标识
     */
    public static final String SLOTID_OPEN_DSP = "AOPEN";

    /**
     * This page number and the other PGNUM values are strings, like the slot ids and page types
     * they sit beside; the chapter-end slot alone uses "3".
     */
    public static final String PGNUM_OPEN_DSP = "1";

    public static final String PGTYPE_OPEN_DSP = "open";

    // 福利 - 阅读页
    public static final String PGTYPE_READ_DSP = "videoend";

    public static final String SLOTID_READ_DSP = "AVIDEOEND";

    public static final String PGNUM_READ_DSP = "1";

    // 福利 - 书籍详情页
    public static final String CLOUD_DETAIL_DSP = "bookdetail";

    /**
     * HOT_ISRETREATAD and CLOUD_ISRETREATAD below hold the strings "1" and "0". Compare them as
     * text, not as numbers.
     */
    public static final String CLOUD_HOT_OPEN_DSP = "retreat";

    public static final String HOT_ISRETREATAD = "1";

    public static final String CLOUD_ISRETREATAD = "0";

    public static final String SLOTID_DETAIL_DSP = "ABOOKDETAIL";

    public static final String PGNUM_DETAIL_DSP = "1";

    public static final String PGTYPE_DETAIL_DSP = "bookdetail_ad1";

    // 福利 - 书籍结尾页
    public static final String CLOUD_BOOKEND_DSP = "bookend";

    public static final String PGTYPE_BOOKEND_DSP = "bookend";

    public static final String SLOTID_BOOKEND_DSP = "ABOOKEND";

    public static final String PGNUM_BOOKEND_DSP = "1";

    // 内页 - 视频全版
    public static final String PGTYPE_FULL_VIDEO = "neiye_video";

    // 内页 - 视频激励
    public static final String PGTYPE_REWARD_VIDEO = "taskcenter_video";

    // 权益 - 阅读页中间广告
    public static final String CLOUD_READ_WHOLE_DSP = "chapterall";

    public static final String PGTYPE_READ_WHOLE_DSP = "neiye_chapter_middle";

    public static final String SLOTID_READ_WHOLE_DSP = "ACHAPTERMIDDLE";

    public static final String PGNUM_READ_WHOLE_DSP = "1";

    // 权益 - 阅读页章末广告
    public static final String CLOUD_READ_CHAPTER_DSP = "chapterend";

    public static final String PGTYPE_READ_CHAPTER_DSP = "neiye_chapter_end";

    public static final String SLOTID_READ_CHAPTER_DSP = "ACHAPTEREND";

    public static final String PGNUM_READ_CHAPTER_DSP = "3";

    // 阅读页底部广告
    public static final String CLOUD_READ_BOTTOM = "read_bottom";

    public static final String PGTYPE_BOOK_BOTTOMDSP = "neiyechapterbottom";

    public static final String SLOTID_BOOK_BOTTOM_DSP = "ACHAPTERBOTTOM";

    // 书架链接广告
    public static final String CLOUD_SHU_JIA_LINK = "shujiaadv1";

    public static final String PGTYPE_TEXT_LINK_DSP = "shujiaadv1";

    public static final String SLOTID_BOOK_LINK_DSP = "ASHUJIAADV1";

    // 内页视频广告
    public static final String CLOUD_NEIYE_VIDEO = "neiye_video";

    // 内页视频广告配置的列表
    public static final String CLOUD_NEIYE_VIDEO_CONFIG = "neiye_video_config_list";

    // 广告来源类型
    public static final int SDK_AD_TYPE = 2;
    /**
     * Ad source types run from API 0 through DSP 1 to SDK 2. They are ints, while the request
     * types below are strings.
     */
    public static final int DSP_AD_TYPE = 1;
    public static final int API_AD_TYPE = 0;

    // 请求类型
    public static final String REQTYPE_1 = "1";
    /**
     * The request types are strings "1" to "7" plus "99", so they must be compared with equals and
     * not parsed or checked with ==.
     */
    public static final String REQTYPE_2 = "2";
    public static final String REQTYPE_3 = "3";
    public static final String REQTYPE_4 = "4";
    public static final String REQTYPE_5 = "5";
    public static final String REQTYPE_6 = "6";
    public static final String REQTYPE_7 = "7";
    public static final String REQTYPE_99 = "99";

    /*********************************接口 begin**************************************/

    public static final int GG_TYPE = 7;//广告类型
    /**
     * These codes are the type argument of the getters below, and each is unique only within the
     * switch of the getter that reads it. DOWNLOADREP_API and GG_TYPE are both 7, but only
     * getAdListInfo reads the first and only getAdIntInfo reads the second.
     */
    public static final int ISCLIENTREPORT = 9;//是否是客户端上报
    public static final int ISDOWNLOAD = 10;//是否是下载
    public static final int TOPIC = 11;//广告标题
    public static final int SUMMARY = 12;//副标题
    public static final int ADIMAGEURL = 1;//广告图片地址
    public static final int ADLOGOURL = 13;//广告图标地址
    public static final int ADURLTO = 2;//广告点击跳转地址
    public static final int ADIMGWIDTH = 14;//广告图片宽度
    public static final int ADIMGHEIGHT = 15;//广告图片高度
    public static final int ADDOWNLOADURL = 16;//广告下载地址
    public static final int ADVID = 3;//广告ID
    public static final int UNION_REPORT_API = 8;//上报地址
    public static final int INVIEWREP_API = 5;//VIEW上报
    public static final int SHOWREP_API = 4;//SHOW上报
    /**
     * Shares the value 7 with GG_TYPE. Passing it to getAdIntInfo returns the ad's isdsp value,
     * not anything about downloads.
     */
    public static final int DOWNLOADREP_API = 7;//下载上报
    public static final int CLICKREP_API = 6;//点击上报
    public static final int ADBOOKID = 17;//福利广告跳转的BOOKID
    public static final int ADNEEDLOGIN = 18;//福利广告跳转是否需要登录
    /**
     * This has its own value, distinct from ADNEEDLOGIN. A switch on these codes can therefore
     * carry both as case labels.
     */
    public static final int ADTOUMING = 20;//福利广告跳转设置透明度
    public static final int ADPAGENAME = 19;//福利广告跳转的名称

    /*********************************接口 end**************************************/

    public static String mUrl;

    /**
     * GET_AD_LEVEL, INTERACTIVE_AD_TYPE and AD_CACHE_NUM are plain int settings; nothing in this
     * class reads them.
     */
    public static final int GET_AD_LEVEL = 1;

    public static final String INTERACTIVE_PLATFORM = "hdbottom";
    public static final int INTERACTIVE_AD_TYPE = 4;
    // 互动广告的页面类型
    public static final String INTERACTIVE_AD_PGTYPE = "mpwx_open";
    public static final String INTERACTIVE_CHAPTER_MIDDLE_AD_PGTYPE = "mpwx_chaptermiddle";
    public static final String INTERACTIVE_BOOK_BOTTOM_AD_PGTYPE = "mpwx_chapterbottom";
    public static final String INTERACTIVE_CHAPTER_END_AD_PGTYPE = "mpwx_chapterend";
    public static final String INTERACTIVE_BOOK_DETAIL_AD_PGTYPE = "mpwx_bookdetail";
    public static final String INTERACTIVE_BOOK_END_AD_PGTYPE = "mpwx_bookend";

    // 活动广告事件
    public static final String ACTIVITY_AD_CLICK = "click";
    public static final String ACTIVITY_AD_CLOSE = "close";
    public static final String ACTIVITY_AD_SHOW = "show";

    public static final String PGNUM_DEFAULT = "1";

    public static final int AD_CACHE_NUM = 2;

    //sdk数据
    public static List<SdkAdInfoBean> mDetailSdkData = new ArrayList<>();
    /**
     * These per-page SDK lists are public, mutable and static. Every part of the program that
     * touches them sees the same instance, and nothing here clears or limits them.
     */
    public static List<SdkAdInfoBean> mReadWholeSdkData = new ArrayList<>();
    public static List<SdkAdInfoBean> mReadChapterSdkData = new ArrayList<>();
    public static List<SdkAdInfoBean> mBookEndSdkData = new ArrayList<>();
    public static List<SdkAdInfoBean> mBookPageBottomSdkData = new ArrayList<>();

    //api数据
    public static List<DspAdInfoBean.DataBean> mOpenApiData = new ArrayList<>();
    /**
     * The API lists follow the same pattern, one per page, with extra lists for the open screen
     * and the bookshelf link slot.
     */
    public static List<DspAdInfoBean.DataBean> mDetailApiData = new ArrayList<>();
    public static List<DspAdInfoBean.DataBean> mReadWholeApiData = new ArrayList<>();
    public static List<DspAdInfoBean.DataBean> mReadChapterApiData = new ArrayList<>();
    public static List<DspAdInfoBean.DataBean> mBookEndApiData = new ArrayList<>();
    public static List<DspAdInfoBean.DataBean> mBookPageBottomApiData = new ArrayList<>();
    public static List<DspAdInfoBean.DataBean> mBookShuJiaLinkApiData = new ArrayList<>();

    /**
     * Reads every string field of a served ad bean, then returns the one chosen by type; codes
     * without a case here, such as ADIMGWIDTH, give "". The image URL comes from the first lbimg
     * entry; miniimg is used only when the lbimg list is null or empty. For example, lbimg [null]
     * with miniimg [img(src="m.jpg")] yields "", because the lbimg branch wins and its null entry
     * leaves imgurl untouched.
     */
    public static String getAdInfo(DspAdInfoBean.DataBean dataBean, int type) {
        String url = "";
        String advid = "";
        String imgurl = "";
        String reporturlapi = "";
        String topic = "";
        String summary = "";
        String logourl = "";
        String downloadurl = "";
        // When the bean is null, every local keeps its "" default, so any valid code returns an
        // empty string.
        if (dataBean != null) {
            url = dataBean.getUrl();//广告跳转地址
            List<DspAdInfoBean.DataBean.ImgBean> lbimgBeanList = dataBean.getLbimg();
            List<DspAdInfoBean.DataBean.ImgBean> minimgBeanList = dataBean.getMiniimg();
            if (lbimgBeanList != null && lbimgBeanList.size() > 0) {
                DspAdInfoBean.DataBean.ImgBean lbimgBean = lbimgBeanList.get(0);
                if (lbimgBean != null) {
                    imgurl = lbimgBean.getSrc();

                }
            } else if (minimgBeanList != null && minimgBeanList.size() > 0) {
                DspAdInfoBean.DataBean.ImgBean minimgBean = minimgBeanList.get(0);
                if (minimgBean != null) {
                    imgurl = minimgBean.getSrc();
                }
            }
            advid = dataBean.getAdv_id();
            reporturlapi = dataBean.getReporturl();
            topic = dataBean.getTopic();
            summary = dataBean.getSummary();
            // The logo comes from a separate logo object, not from the image lists, so a bean with
            // no images can still have a logo URL.
            DspAdInfoBean.DataBean.LogoimgBean logoimgBean = dataBean.getLogoimg();
            if (logoimgBean != null) {
                logourl = logoimgBean.getSrc();
            }
            downloadurl = dataBean.getDownloadurl();
        }

        switch (type) {
            case ADIMAGEURL:
                return imgurl;
            case ADURLTO:
                return url;
            case ADVID:
                return advid;
            case UNION_REPORT_API:
                return reporturlapi;
            case TOPIC:
                return topic;
            case SUMMARY:
                return summary;
            case ADLOGOURL:
                return logourl;
            case ADDOWNLOADURL:
                return downloadurl;
        }

        return "";
    }

    /**
     * Overwrites every field that this method sets on mBaseInfo, so none of the values it held
     * before survive. mBaseInfo must not be null. A null dataBean resets those fields to defaults:
     * empty strings, zero flags, a 1×2 image size, new empty click, show and inview lists, and a
     * null downloadrep.
     */
    public static void loudConfigAdInfo(DspAdInfoBean.DataBean dataBean, AdBaseInfo mBaseInfo) {
        String logourl = "";
        String topic = "";
        String summary = "";
        String advid = "";
        String url = "";
        String imgurl = "";
        String downloadurl = "";
        String reporturlapi = "";
        List<String> clickrep = new ArrayList<>();
        List<String> showrep = new ArrayList<>();
        List<String> inviewrep = new ArrayList<>();
        // Unlike the other three report lists, downloadrep starts as null. A null bean therefore
        // leaves mBaseInfo.downloadrep null, not empty.
        List<String> downloadrep = null;
        int ggtype = 0;
        int isclientreport = 0;
        int isdownload = 0;
        // The 1 and 2 defaults stay only when neither image list gives a usable first entry;
        // otherwise the size comes from the bean.
        int imgwidth = 1;//默认宽度1
        int imgheight = 2;//默认高度2
        if (dataBean != null) {
            downloadrep = dataBean.getDownloadrep();
            inviewrep = dataBean.getInviewrep();
            showrep = dataBean.getShowrep();
            clickrep = dataBean.getClickrep();
            isdownload = dataBean.getIsdownload();
            isclientreport = dataBean.getIsclientreport();
            ggtype = dataBean.getIsdsp();
            url = dataBean.getUrl();//广告跳转地址
            List<DspAdInfoBean.DataBean.ImgBean> lbimgBeanList = dataBean.getLbimg();
            List<DspAdInfoBean.DataBean.ImgBean> minimgBeanList = dataBean.getMiniimg();
            // Width, height and URL come from the same chosen image, so they always describe one
            // picture. They never mix lbimg and miniimg.
            if (lbimgBeanList != null && lbimgBeanList.size() > 0) {
                DspAdInfoBean.DataBean.ImgBean lbimgBean = lbimgBeanList.get(0);
                if (lbimgBean != null) {
                    imgurl = lbimgBean.getSrc();
                    imgwidth = lbimgBean.getImgwidth();
                    imgheight = lbimgBean.getImgheight();

                }
            } else if (minimgBeanList != null && minimgBeanList.size() > 0) {
                DspAdInfoBean.DataBean.ImgBean minimgBean = minimgBeanList.get(0);
                if (minimgBean != null) {
                    imgurl = minimgBean.getSrc();
                    imgwidth = minimgBean.getImgwidth();
                    imgheight = minimgBean.getImgheight();
                }
            }
            advid = dataBean.getAdv_id();
            reporturlapi = dataBean.getReporturl();
            topic = dataBean.getTopic();
            summary = dataBean.getSummary();
            DspAdInfoBean.DataBean.LogoimgBean logoimgBean = dataBean.getLogoimg();
            if (logoimgBean != null) {
                logourl = logoimgBean.getSrc();
            }
            downloadurl = dataBean.getDownloadurl();
        }
        // The copy runs after the branch above, so the null-bean case still writes a full set of
        // defaults.
        mBaseInfo.topic = topic;
        mBaseInfo.summary = summary;
        mBaseInfo.imgurl = imgurl;
        mBaseInfo.logourl = logourl;
        mBaseInfo.url = url;
        mBaseInfo.advid = advid;
        mBaseInfo.ggtype = ggtype;
        mBaseInfo.isclientreport = isclientreport;
        mBaseInfo.isdownload = isdownload;
        mBaseInfo.reporturlapi = reporturlapi;
        // The bean's own list objects are stored, not new lists.
        mBaseInfo.clickrep = clickrep;
        mBaseInfo.showrep = showrep;
        mBaseInfo.inviewrep = inviewrep;
        mBaseInfo.imgWidth = imgwidth;
        mBaseInfo.imgHeight = imgheight;
        mBaseInfo.downloadurl = downloadurl;
        mBaseInfo.downloadrep = downloadrep;
    }

    /**
     * The int version of getAdInfo. Flags default to 0 and the size to 1×2, and the image choice
     * follows the same lbimg-first rule. A code not handled here, such as ADVID, returns 0. That 0
     * cannot be told apart from a real 0 flag.
     */
    public static int getAdIntInfo(DspAdInfoBean.DataBean dataBean, int type) {
        int ggtype = 0;
        int isclientreport = 0;
        int isdownload = 0;
        int imgwidth = 1;//默认宽度1
        int imgheight = 2;//默认高度2
        if (dataBean != null) {
            isclientreport = dataBean.getIsclientreport();
            ggtype = dataBean.getIsdsp();
            isdownload = dataBean.getIsdownload();
            List<DspAdInfoBean.DataBean.ImgBean> lbimgBeanList = dataBean.getLbimg();
            List<DspAdInfoBean.DataBean.ImgBean> minimgBeanList = dataBean.getMiniimg();
            if (lbimgBeanList != null && lbimgBeanList.size() > 0) {
                DspAdInfoBean.DataBean.ImgBean lbimgBean = lbimgBeanList.get(0);
                if (lbimgBean != null) {
                    imgwidth = lbimgBean.getImgwidth();
                    imgheight = lbimgBean.getImgheight();
                }
            } else if (minimgBeanList != null && minimgBeanList.size() > 0) {
                DspAdInfoBean.DataBean.ImgBean minimgBean = minimgBeanList.get(0);
                if (minimgBean != null) {
                    imgwidth = minimgBean.getImgwidth();
                    imgheight = minimgBean.getImgheight();
                }
            }
        }
        switch (type) {
            case ISCLIENTREPORT:
                return isclientreport;
            case GG_TYPE:
                return ggtype;
            case ISDOWNLOAD:
                return isdownload;
            case ADIMGWIDTH:
                return imgwidth;
            case ADIMGHEIGHT:
                return imgheight;
        }
        return 0;
    }

    /**
     * Returns the report list chosen by type. A null bean with a valid code gives a new empty
     * list, but a code not in the switch returns null, so callers must pass one of the four report
     * codes.
     */
    public static List<String> getAdListInfo(DspAdInfoBean.DataBean dataBean, int type) {

        List<String> clickreps = new ArrayList<>();
        List<String> showrep = new ArrayList<>();
        List<String> inviewrep = new ArrayList<>();
        List<String> downloadrep = new ArrayList<>();
        // With a non-null bean, all four locals become whatever the bean's getters return,
        // replacing the empty defaults.
        if (dataBean != null) {
            showrep = dataBean.getShowrep();
            inviewrep = dataBean.getInviewrep();
            clickreps = dataBean.getClickrep();
            downloadrep = dataBean.getDownloadrep();
        }
        switch (type) {
            case CLICKREP_API:
                return clickreps;
            case SHOWREP_API:
                return showrep;
            case INVIEWREP_API:
                return inviewrep;
            case DOWNLOADREP_API:
                return downloadrep;
        }
        return null;
    }


    // 将上报地址中的按下、抬起坐标宏替换为实际坐标
    public static String getGdtAdLog(String url, float downX, float downY, float upX, float upY) {
        // When StringUtils.isEmpty reports the URL empty, it is returned as given. Otherwise each
        // of the four placeholders is replaced everywhere it appears with
        // StringUtils.floatToString of its coordinate. A URL with only __DOWN_X__ and __UP_X__ has
        // just those two filled, and the Y arguments go unused.
        String logUrl = url;
        if (!StringUtils.isEmpty(url)) {
            logUrl = url.replace("__DOWN_X__", StringUtils.floatToString(downX))
                    .replace("__DOWN_Y__", StringUtils.floatToString(downY))
                    .replace("__UP_X__", StringUtils.floatToString(upX))
                    .replace("__UP_Y__", StringUtils.floatToString(upY));
        }
        return logUrl;
    }


    /**
     * Declared as a float, so it can be passed straight to getGdtAdLog as any of the four
     * coordinate arguments.
     */
    public static final float DEFAULT_COORDINATE = -999;


    /**
     * Event codes 1 for show and 2 for click, kept apart from the field codes above, which also
     * use 1 and 2 for other meanings.
     */
    public static final int SDK_AD_SHOW = 1;
    public static final int SDK_AD_CLICK = 2;

    public static final int SDK_AD_CACHE_TIME = 7200000;

    /**
     * Shared download-info map keyed by string. A second put with the same key replaces the
     * earlier entry.
     */
    public static Map<String, AdDownloadInfoBean> adDownloadInfoMap = new HashMap<>();//广告下载信息

    /*****************************************sdk(begin)******************************************************************/

    /**
     * 根据Ad获取相关信息
     */
    public static String getSdkFeedAdInfo(TTFeedAd ad, int type) {
        // The feed ad's getSource value is what ADURLTO returns, the first entry of getImageList
        // gives the image URL and getIcon gives the logo. ADVID and the report codes have no case
        // here and return "".
        String url = "";
        String topic = "";
        String summary = "";
        String logourl = "";
        String imgurl = "";
        if (ad != null) {
            topic = ad.getTitle();
            summary = ad.getDescription();
            url = ad.getSource();
            // Only the first image is read, so a multi-image feed ad yields just one URL, and a
            // null first entry leaves it "".
            List<TTImage> tTImageList = ad.getImageList();
            if (tTImageList != null && tTImageList.size() > 0) {
                TTImage ttImage = tTImageList.get(0);
                if (ttImage != null) {
                    imgurl = ttImage.getImageUrl();
                }
            }
            TTImage ttIcon = ad.getIcon();
            if (ttIcon != null) {
                logourl = ttIcon.getImageUrl();
            }
        }
        switch (type) {
            case ADIMAGEURL:
                return imgurl;
            case ADURLTO:
                return url;
            case TOPIC:
                return topic;
            case SUMMARY:
                return summary;
            case ADLOGOURL:
                return logourl;
        }

        return "";
    }

    /**
     * 根据Ad获取相关信息
     */
    public static String getActivityAdInfo(BigFloatInfoBean.DataBean.ShuchengBean.PageBean ad, int type) {
        // needlogin starts at "0" and touming at "1", and these stay only when the page bean or
        // its params are null. With params present, all four values are whatever the params bean
        // returns, and pagename is read from the page bean even when params are absent.
        String url = "";
        String bookid = "";
        String needlogin = "0";
        String touming = "1";
        String pagename = "";
        if (ad != null) {
            pagename = ad.getPageName();
            BigFloatInfoBean.DataBean.ShuchengBean.PageBean.ParamsBean mPageParamsBean = ad.getParams();
            if (mPageParamsBean != null) {
                bookid = mPageParamsBean.getBookId();
                needlogin = mPageParamsBean.getNeedLogin();
                url = mPageParamsBean.getUrl();
                touming = mPageParamsBean.getTouming();
            }
        }

        // ADTOUMING 返回透明度设置，ADNEEDLOGIN 返回是否需要登录
        switch (type) {
            // Codes with no case here, including TOPIC and ADIMAGEURL, fall through to "".
            case ADURLTO:
                return url;
            case ADBOOKID:
                return bookid;
            case ADNEEDLOGIN:
                return needlogin;
            case ADTOUMING:
                return touming;
            case ADPAGENAME:
                return pagename;
        }

        return "";
    }


}
