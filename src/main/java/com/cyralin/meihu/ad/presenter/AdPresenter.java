/*
 * Bundles the ad screen views behind the contract's Presenter interface and offers entry points
 * for loading ads and for sending show, click, download and activity logs. Each constructor except
 * the no-argument one stores exactly one view and leaves the other five view fields null, so one
 * instance serves one kind of screen. The bean-based loadDspAdInfo unpacks page type, page number
 * and slot id and hands them to the seven-argument loadDSPAdInfo.
 */
package com.cyralin.meihu.ad.presenter;

import com.cyralin.meihu.ad.bean.DspLoadAdBean;
import com.cyralin.meihu.ad.contract.AdContract;

public class AdPresenter implements AdContract.Presenter {
    /**
     * Only the field set by the chosen constructor is non-null; any code reading one of these six
     * fields has to allow for null.
     */
    private AdContract.AdViewInfo mAdViewInfo;
    private AdContract.OpenView mOpenView;
    private AdContract.BookdetailView mBookdetailView;
    private AdContract.ReadWholeView mReadWholeView;
    private AdContract.ReadChapterView mReadChapterView;
    private AdContract.BookEndView mBookEndView;

    /**
     * Leaves all six view fields null.
     */
    public AdPresenter() {
    }

    public AdPresenter(AdContract.AdViewInfo adViewInfo) {
        mAdViewInfo = adViewInfo;
    }

    public AdPresenter(AdContract.OpenView openView) {
        mOpenView = openView;
    }

    public AdPresenter(AdContract.BookdetailView bookdetailView) {
        mBookdetailView = bookdetailView;
    }

    public AdPresenter(AdContract.ReadWholeView readWholeView) {
        mReadWholeView = readWholeView;
    }

    public AdPresenter(AdContract.ReadChapterView readChapterView) {
        mReadChapterView = readChapterView;
    }

    public AdPresenter(AdContract.BookEndView bookEndView) {
        mBookEndView = bookEndView;
    }

    public void preLoadDSPAdInfo(String pagetype, String pagenum, String slotid, String chapter) {

    }

    /**
     * Fills the remaining arguments with an empty book id, preload false and timeouts of 5 * 1000
     * = 5000 and 6 * 1000 = 6000; a null bean throws NullPointerException on the first field read.
     */
    public void loadDspAdInfo(DspLoadAdBean dspLoadAdBean) {
        loadDSPAdInfo(dspLoadAdBean.pagetype, dspLoadAdBean.pagenum, dspLoadAdBean.slotid, "", false, 5 * 1000, 6 * 1000);
    }

    @Override
    public void loadDSPAdInfo(String pagetype, String pagenum, String slotid, String bookid, boolean preload, long timeout1, long timeout2) {

    }

    @Override
    public void upDSPLog(String api, String url, String adv_id, String pgtype, String pgnum, String isdownload, String bookid, String isretreatad) {

    }

    @Override
    public void upUnionLog(String api, String reporturl, String url, String adv_id, String reqtype, String pgnum, String isclientreport, String isdownload, String bookid, String isretreatad) {

    }

    public void upDspDownLoadLog(String api, String reporturl, String url, String adv_id, String reqtype, String pgnum, String isclientreport, String isdownload, String bookid, String isretreatad, String pagetype, String gg_id, String status, String gg_url) {

    }

    @Override
    public void upUnionLog(String api) {

    }

    @Override
    public void loadApiAdInfo(String pagetype, String pagenum, String slotid) {

    }

    @Override
    public void upApiAdLog(String slotid, String advid, String pgnum, String idx, String currentcache, String type, String adsource, String bookid) {

    }

    @Override
    public void upSdkAdShowOrClickLog(String pgtype, String url, String adpgnum, String adidx, String adtitle, String adurl, String bookid, int isShowOrClick) {

    }

    public void upSdkAdShowOrClickForInteractiveLog(String pgtype, String url, String adpgnum, String adidx, String adtitle, String adurl, String bookid, int isShowOrClick) {

    }

    @Override
    public void upActivityAdLog(String thisurl, String actentryid, String actid, String materialid, String type) {

    }
}
