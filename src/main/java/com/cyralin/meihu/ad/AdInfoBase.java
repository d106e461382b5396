/*
 * Base FrameLayout for ad views. It holds the current ad in the shared mBaseAdInfo, which is
 * filled from a DSP bean, from an SDK bean or as a local placeholder, and it reports shows and
 * clicks for that ad. A tap caught by onCustomViewTouchEvent goes through doAdClick to
 * doSplashAdClick, which picks a reporting path by ggtype: 1 sends each click URL through
 * upDSPLog, and 0 sends one union report plus optional per-URL client reports. Click reports run
 * inside RxUtil's doInBackground callback, and show reports run after a 1000 ms
 * AppUtil.postDelayed. Subclasses hook in through viewClick and getIsretreatad.
 */
package com.cyralin.meihu.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.cyralin.meihu.activity.WebViewActivity;
import com.cyralin.meihu.ad.bean.AdBaseInfo;
import com.cyralin.meihu.ad.bean.AdDownloadInfoBean;
import com.cyralin.meihu.ad.bean.DspAdInfoBean;
import com.cyralin.meihu.ad.bean.SdkAdInfoBean;
import com.cyralin.meihu.ad.presenter.AdPresenter;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.utils.RxUtil;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.net.NetworkUtils;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.net.URLEncoder;
import java.util.List;

/**
 * description 广告基类
 */

public class AdInfoBase extends FrameLayout {
    /**
     * SDK feed ad object, assigned only in getSdkAdInfo.
     */
    protected TTFeedAd feedAd = null;
    /**
     * The current ad's data, shared by every click and report method. The delayed show runnables
     * read it when they run, not when they are scheduled, so an ad loaded within that delay
     * changes what gets reported.
     */
    protected AdBaseInfo mBaseAdInfo = new AdBaseInfo();
    /**
     * Stays -1 until getSdkAdInfo copies the SDK bean's custom id.
     */
    protected long sdkAdId = -1;
    protected long showSdkId;
    /**
     * Stored by setHideListener; this class itself never calls it.
     */
    protected ClickListener mHideListener;

    public interface ClickListener {
        void closeClickEvent();
    }

    /**
     * Sends every show, click and download-report request made by this class.
     */
    private AdPresenter mAdPresenter = new AdPresenter();

    public AdInfoBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The local placeholder (ggtype 4) for when no ad is queued. The link, summary and download flag
     * of an ad this view showed before are cleared, so a tap does not open that ad.
     */
    protected void setLocalAdInfo(String topic) {
        mBaseAdInfo.ggtype = 4;
        mBaseAdInfo.topic = topic;
        mBaseAdInfo.url = "";
        mBaseAdInfo.summary = "";
        mBaseAdInfo.isdownload = 0;
    }

    /**
     * 获取广告详解
     *
     * @param mAdInfoBean
     */
    public void getAdInfo(final DspAdInfoBean.DataBean mAdInfoBean) {
        // Passes both the DSP bean and the shared mBaseAdInfo to AdConstant.loudConfigAdInfo; this
        // method does no other work of its own.
        AdConstant.loudConfigAdInfo(mAdInfoBean, mBaseAdInfo);
    }

    /**
     * A null bean leaves the current ad data unchanged. For a non-null bean, ggtype is forced to
     * 2, so the ggtype 0 and 1 reporting branches skip this ad.
     */
    public void getSdkAdInfo(SdkAdInfoBean sdkAdInfoBean) {
        if (sdkAdInfoBean != null) {
            mBaseAdInfo.topic = sdkAdInfoBean.getTopic();
            mBaseAdInfo.summary = sdkAdInfoBean.getSummary();
            mBaseAdInfo.url = sdkAdInfoBean.getUrl();
            mBaseAdInfo.logourl = sdkAdInfoBean.getLogourl();
            mBaseAdInfo.imgurl = sdkAdInfoBean.getImgurl();
            mBaseAdInfo.isdownload = sdkAdInfoBean.getDownload();
            feedAd = sdkAdInfoBean.getFeedAd();
            sdkAdId = sdkAdInfoBean.getCustomId();
            mBaseAdInfo.ggtype = 2;
        }
    }

    /**
     * Runs the SDK cache check first, then the API cache check for the given book.
     */
    public void clearCacheAd(String bookid) {
        AdCacheManager.getInstance().checkCacheSdkAd();
        AdCacheManager.getInstance().checkCacheApiAd(bookid);
    }

    /**
     * 开屏广告点击事件
     */
    public void doSplashAdClick(final String url, final float finalDown_x, final float finalDown_y
            , final float finalUp_x, final float finalUp_y, final int ggtype, final List<String> clickrep
            , final String advid, final String pagetype, final String pagenum, final int isdownload
            , final String bookid, final String reporturlapi, final int isclientreport
            , ActiveLogInfo jsonLogParam, String isretreatad) {

        // Built from the raw url and the four touch coordinates. A tap whose ACTION_DOWN was never
        // seen arrives here as -999, the same value that show reports pass.
        final String gdturlkey = AdConstant.getGdtAdLog(url, finalDown_x, finalDown_y, finalUp_x, finalUp_y);

        // Only union ads (ggtype 0) rewrite reporturl and gdturl, and they write them into
        // mBaseAdInfo, so the new values persist. Other types keep whatever was stored before.
        if (ggtype == 0) {
            // 上报到聚合接口的url拼接
            mBaseAdInfo.reporturl = StringUtils.getSplitStr(clickrep, "\t");
            mBaseAdInfo.gdturl = url;

            // Both fields are set before the encoding, so if an encode throws, the unencoded
            // joined string or the raw url is what gets sent.
            try {
                mBaseAdInfo.reporturl = URLEncoder.encode(mBaseAdInfo.reporturl, "UTF-8");
                mBaseAdInfo.gdturl = URLEncoder.encode(gdturlkey, "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Copied into finals so the background task sends the values from the time of the click,
        // even if mBaseAdInfo changes meanwhile.
        final String clickReportUrl = mBaseAdInfo.reporturl;
        final String clickGdtUrl = mBaseAdInfo.gdturl;

        // The input is null and the result is ignored; nothing runs on completion.
        RxUtil.rxRunTime(null, new RxUtil.AsyncTaskListener<String, String>() {
            @Override
            public String doInBackground(String s) {
                // Without a network, the click reports are dropped with no retry.
                if (NetworkUtils.isNetworkAvailable(AppUtil.getContext())) {
                    // For ggtype 1 the url is encoded once and sent with each click URL. If
                    // encoding fails, an empty string is sent instead.
                    if (ggtype == 1) {
                        String encodeUrl = "";
                        try {
                            encodeUrl = URLEncoder.encode(url, "UTF-8");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (clickrep != null && clickrep.size() > 0) {
                            for (int i = 0; i < clickrep.size(); i++) {
                                String upLogUrl = clickrep.get(i);
                                mAdPresenter.upDSPLog(upLogUrl, encodeUrl, advid, pagetype
                                        , pagenum, StringUtils.intToString(isdownload), bookid, isretreatad);
                            }
                        }
                    } else if (ggtype == 0) {
                        // One union click report with reqtype "2", which is also the reqtype on
                        // the download bean. Show reports use "99" and "1".
                        mAdPresenter.upUnionLog(reporturlapi, clickReportUrl, clickGdtUrl, advid,
                                "2", pagenum, StringUtils.intToString(isclientreport),
                                StringUtils.intToString(isdownload), bookid,isretreatad);

                        // Each click URL is also hit directly, but only when isclientreport is 1.
                        // A null or empty list sends nothing.
                        if (isclientreport == 1 && clickrep != null && clickrep.size() > 0) {
                            for (int i = 0; i < clickrep.size(); i++) {
                                String upLogUrl = clickrep.get(i);
                                mAdPresenter.upUnionLog(upLogUrl);
                            }
                        }
                    }
                }
                return "";
            }

            @Override
            public void onPostExecute(String mCallBackBean) {

            }
        });

        // 点击自摸屏
        if (jsonLogParam != null) {
            // Marks the caller's log object. doAdClick always passes a fresh one from the touch
            // listener.
            jsonLogParam.touming = "1";
        }

        // 判断是否有下载链接，如果有状态是下载
        if (isdownload == 1) {
            String reportDownLoadUrl = reporturlapi;
            // The download report URL is the first downloadrep entry only for ggtype 1 with a
            // non-empty list. For example, ggtype 1 with an empty downloadrep falls back to
            // reporturlapi.
            if (mBaseAdInfo.downloadrep != null
                    && mBaseAdInfo.downloadrep.size() > 0
                    && ggtype == 1) {
                reportDownLoadUrl = mBaseAdInfo.downloadrep.get(0);
            }

            AdDownloadInfoBean adDownloadInfoBean = new AdDownloadInfoBean();
            adDownloadInfoBean.setReporturlapi(reportDownLoadUrl);
            adDownloadInfoBean.setReporturl(clickReportUrl);
            adDownloadInfoBean.setGdturl(clickGdtUrl);
            adDownloadInfoBean.setAdv_id(advid);
            adDownloadInfoBean.setReqtype("2");
            adDownloadInfoBean.setPgnum(pagenum);
            adDownloadInfoBean.setIsclientreport(StringUtils.intToString(isclientreport));
            adDownloadInfoBean.setIsdownload(StringUtils.intToString(isdownload));
            adDownloadInfoBean.setBookid(bookid);
            adDownloadInfoBean.setTopic(mBaseAdInfo.topic);
            adDownloadInfoBean.setIsretreatad(isretreatad);
            adDownloadInfoBean.setGg_id(advid);
            adDownloadInfoBean.setPagetype(pagetype);
            // URL有可能过期，要注意修改
            adDownloadInfoBean.setGg_url(mBaseAdInfo.url);

            // ggtype 1 downloads mBaseAdInfo.downloadurl and ggtype 0 downloads the url argument.
            // For ggtypes 2 and 4 the bean is built but no download starts.
            if (ggtype == 1) {
                AdDownloadAppNotifyUtil.getInstance().downLoad(mBaseAdInfo.downloadurl, adDownloadInfoBean);
            } else if (ggtype == 0) {
                AdDownloadAppNotifyUtil.getInstance().downLoad(url, adDownloadInfoBean);
            }
        }
    }


    /**
     * 广告点击事件
     *
     * @param url
     * @param finalDown_x
     * @param finalDown_y
     * @param finalUp_x
     * @param finalUp_y
     * @param ggtype
     * @param clickrep
     * @param advid
     * @param pagetype
     * @param pagenum
     * @param isdownload
     * @param bookid
     * @param reporturlapi
     * @param isclientreport
     */
    public void doAdClick(final String url, final float finalDown_x, final float finalDown_y
            , final float finalUp_x, final float finalUp_y, final int ggtype, final List<String> clickrep
            , final String advid, final String pagetype, final String pagenum, final int isdownload
            , final String bookid, final String reporturlapi, final int isclientreport, ActiveLogInfo jsonLogParam) {

        // Only the coordinates, pagetype, pagenum, bookid and jsonLogParam are taken from the
        // arguments. The url, ggtype, report lists, ids and flags come from mBaseAdInfo, and
        // isretreatad comes from getIsretreatad.
        doSplashAdClick(mBaseAdInfo.url, finalDown_x, finalDown_y, finalUp_x, finalUp_y, mBaseAdInfo.ggtype,
                mBaseAdInfo.clickrep, mBaseAdInfo.advid, pagetype, pagenum,
                mBaseAdInfo.isdownload, bookid, mBaseAdInfo.reporturlapi, mBaseAdInfo.isclientreport, jsonLogParam, getIsretreatad());
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void doActivityClick(ActiveLogInfo jsonLogParam) {
    }

    /**
     * 用webview打开广告页面
     *
     * @param url
     */
    public void openAdWebView(String url) {
        // 点击自摸屏
        ActiveLogInfo jsonLogParam = new ActiveLogInfo();
        jsonLogParam.touming = "1";
        // Opens WebViewActivity from this view's context with the current topic and the given url.
        WebViewActivity.startActivity(getContext(), mBaseAdInfo.topic, url);
    }

    /**
     * Replaces any touch listener already on mView. Reporting fires on ACTION_UP only, so a move
     * or cancel between down and up does not suppress a click.
     */
    public void onCustomViewTouchEvent(View mView) {
        mView.setOnTouchListener(new OnTouchListener() {
            // 按下坐标需在按下与抬起两次事件之间保留
            private float down_x = -999;
            // -999 stays in place if an ACTION_UP arrives without a prior ACTION_DOWN.
            private float down_y = -999;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        down_x = event.getX();
                        down_y = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        float up_x = event.getX();
                        float up_y = event.getY();
                        final float finalDown_x = down_x;
                        final float finalDown_y = down_y;
                        final float finalUp_x = up_x;
                        final float finalUp_y = up_y;

                        // 点击自摸屏
                        ActiveLogInfo jsonLogParam = new ActiveLogInfo();

                        // 点击
                        AdInfoBase.this.doAdClick(mBaseAdInfo.url, finalDown_x, finalDown_y, finalUp_x, finalUp_y, mBaseAdInfo.ggtype, mBaseAdInfo.clickrep,
                                mBaseAdInfo.advid, mBaseAdInfo.pagetype, mBaseAdInfo.pagenum, mBaseAdInfo.isdownload, mBaseAdInfo.bookid,
                                mBaseAdInfo.reporturlapi, mBaseAdInfo.isclientreport, jsonLogParam);

                        // Subclass hook, called after the click reports and any download have been
                        // started.
                        viewClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        break;
                }

                // Consuming every event stops the view's own onTouchEvent, so click listeners set
                // on mView do not fire.
                return true;
            }
        });
    }

    protected void viewClick() {

    }


    /**
     * 上报广告展示相关日志
     *
     * @param pgtype
     * @param pgnum
     * @param bookid
     * @param isretreatad
     */
    public void upSplashLog(final String pgtype, final String pgnum, final String bookid, final String isretreatad) {
        // Runs one second later on AppUtil's handler, reading mBaseAdInfo at that moment.
        AppUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkAvailable(AppUtil.getContext())) {

                    // For ggtype 1, both the showrep and inviewrep URLs go through upDSPLog with
                    // the same encoded url. ggtype 2 and 4 ads send nothing from here.
                    if (mBaseAdInfo.ggtype == 1) { // 畅思
                        String encodeUrl = "";
                        try {
                            encodeUrl = URLEncoder.encode(mBaseAdInfo.url, "UTF-8");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (mBaseAdInfo.showrep != null && mBaseAdInfo.showrep.size() > 0) {
                            for (int i = 0; i < mBaseAdInfo.showrep.size(); i++) {
                                String upLogUrl = mBaseAdInfo.showrep.get(i);
                                mAdPresenter.upDSPLog(upLogUrl, encodeUrl, mBaseAdInfo.advid, pgtype
                                        , pgnum, StringUtils.intToString(mBaseAdInfo.isdownload), bookid, isretreatad);
                            }
                        }


                        // 曝光上报
                        if (mBaseAdInfo.inviewrep != null && mBaseAdInfo.inviewrep.size() > 0) {
                            for (int i = 0; i < mBaseAdInfo.inviewrep.size(); i++) {
                                String upLogUrl = mBaseAdInfo.inviewrep.get(i);
                                mAdPresenter.upDSPLog(upLogUrl, encodeUrl, mBaseAdInfo.advid, pgtype
                                        , pgnum, StringUtils.intToString(mBaseAdInfo.isdownload), bookid, isretreatad);
                            }
                        }

                    } else if (mBaseAdInfo.ggtype == 0) {    // 聚合

                        // 上报到聚合接口的url拼接
                        String reporturl = StringUtils.getSplitStr(mBaseAdInfo.showrep, "\t");
                        String gdturl = mBaseAdInfo.url;

                        try {
                            reporturl = URLEncoder.encode(reporturl, "UTF-8");
                            // A show has no touch, so all four coordinates are -999.
                            gdturl = URLEncoder.encode(AdConstant.getGdtAdLog(mBaseAdInfo.url, -999, -999,
                                    -999, -999), "UTF-8");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Each show sends two union reports with the same data, first with reqtype
                        // "99" and then with "1".
                        mAdPresenter.upUnionLog(mBaseAdInfo.reporturlapi, reporturl, gdturl,
                                mBaseAdInfo.advid, "99", pgnum, StringUtils.intToString(mBaseAdInfo.isclientreport)
                                , StringUtils.intToString(mBaseAdInfo.isdownload), bookid, isretreatad);
                        mAdPresenter.upUnionLog(mBaseAdInfo.reporturlapi, reporturl, gdturl,
                                mBaseAdInfo.advid, "1", pgnum, StringUtils.intToString(mBaseAdInfo.isclientreport)
                                , StringUtils.intToString(mBaseAdInfo.isdownload), bookid, isretreatad);

                        // Per-URL client reports, sent only when isclientreport is 1 and showrep
                        // is non-empty.
                        if (mBaseAdInfo.isclientreport == 1 && mBaseAdInfo.showrep != null && mBaseAdInfo.showrep.size() > 0) {
                            for (int i = 0; i < mBaseAdInfo.showrep.size(); i++) {
                                String upLogUrl = mBaseAdInfo.showrep.get(i);
                                mAdPresenter.upUnionLog(upLogUrl);
                            }
                        }
                    }
                }
            }
        }, 1000);
    }

    /**
     * 上报广告展示日志
     *
     * @param pgtype
     * @param pgnum
     * @param bookid
     */
    public void upAdLog(String pgtype, String pgnum, String bookid) {
        // The retreat flag comes from the subclass override, "0" by default.
        upSplashLog(pgtype, pgnum, bookid, getIsretreatad());
    }

    /**
     * 上报显示或点击
     *
     * @param pagetype
     * @param pagenum
     * @param bookid
     * @param showOrClick 显示或点击
     */
    public void upSdkAdLog(String pagetype, String pagenum, String bookid, int showOrClick) {
        AppUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkAvailable(AppUtil.getContext())) {
                    // pagenum and mBaseAdInfo.url each fill two argument slots of this presenter
                    // call. Topic and url are read when the runnable runs.
                    mAdPresenter.upSdkAdShowOrClickLog(pagetype, mBaseAdInfo.url, pagenum,
                            pagenum, mBaseAdInfo.topic, mBaseAdInfo.url, bookid, showOrClick);
                }
            }
        }, 1000);
    }


    /**
     * 上报显示或点击，插屏广告
     *
     * @param pagetype
     * @param pagenum
     * @param bookid
     * @param showOrClick 显示或点击
     */
    public void upInteractiveAdLog(String pagetype, String pagenum, String bookid, int showOrClick) {
        AppUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkAvailable(AppUtil.getContext())) {
                    // Same as upSdkAdLog, except it calls the presenter's interstitial method.
                    mAdPresenter.upSdkAdShowOrClickForInteractiveLog(pagetype, mBaseAdInfo.url, pagenum,
                            pagenum, mBaseAdInfo.topic, mBaseAdInfo.url, bookid, showOrClick);
                }
            }
        }, 1000);
    }

    protected String getIsretreatad() {
        // Default retreat flag; subclasses override this to change what every report sends.
        return "0";
    }

    public void setHideListener(ClickListener hideListener) {
        mHideListener = hideListener;
    }
}
