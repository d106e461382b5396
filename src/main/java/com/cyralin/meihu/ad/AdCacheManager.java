/*
 * Keeps pools of prefetched feed ads for each ad placement in the static lists on AdConstant. The
 * pools are filled from two sources: the native-feed SDK through mTTAdNative, and a DSP API
 * through AdPresenter. A cloud-config switch gates each placement, and a pool is refilled only
 * while it holds fewer than 2 items. Every load is keyed on a pgtype/pgnum pair, which must match
 * the same pair in the routing branches of onFeedAdLoad and doCacheApiAdSync. SDK items are
 * dropped after two hours by checkCacheSdkAd, while API items carry their own cache time in
 * minutes and are reported and dropped by checkCacheApiAd. getInstance must run before any load,
 * because it creates the shared static SDK client and presenter.
 */
package com.cyralin.meihu.ad;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdManager;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.cyralin.meihu.ad.bean.DspAdInfoBean;
import com.cyralin.meihu.ad.bean.SdkAdInfoBean;
import com.cyralin.meihu.ad.presenter.AdPresenter;
import com.cyralin.meihu.manager.AppCloudConfigManager;
import com.cyralin.meihu.utils.RxUtil;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.List;

public class AdCacheManager {

    private static AdCacheManager singleton;
    /**
     * Set only inside getInstance, and dereferenced by loadSdkNativeAd, so it is null for an
     * instance made with new if getInstance has never run.
     */
    private static TTAdNative mTTAdNative;
    /**
     * Used by loadApiAd to send requests and by cacheApiTime to report timed-out items.
     */
    private static AdPresenter mAdPresenter;

    /**
     * Creates the singleton, the SDK client and the presenter, checking each for null separately
     * on every call, so later calls return the existing objects.
     */
    public static AdCacheManager getInstance() {
        if (singleton == null) {
            singleton = new AdCacheManager();
        }

        // The manager is fetched from TTAdManagerHolder on every call, even when mTTAdNative
        // already exists; only the createAdNative step is guarded.
        TTAdManager adManager = TTAdManagerHolder.getInstance(AppUtil.getAppContext());
        if (mTTAdNative == null) {
            mTTAdNative = adManager.createAdNative(AppUtil.getAppContext());
        }
        if (mAdPresenter == null) {
            mAdPresenter = new AdPresenter();
        }

        return singleton;
    }

    /**
     * 热启动是否需要显示
     */
    public boolean needShowHotSplash() {
        return AppCloudConfigManager.getInstance().getAdConfigData("retreat");
    }


    /**
     * 是否需要dsp广告
     */
    public boolean needDspAd() {
        return AppCloudConfigManager.getInstance().getAdConfigData("all_dsp");
    }

    //缓存广告
    public void doCahceAdAsync() {
        //详情页第一屏
        if (AppCloudConfigManager.getInstance().getAdConfigData("bookdetail") && AdConstant.mDetailSdkData.size() < 2) {
            // Both detail-page branches test the same "bookdetail" switch but separate pools, so
            // each source refills on its own: if the SDK pool already holds 2 items, the API pool
            // is still topped up. These calls only start requests, and results are filed later.
            getInstance().loadSdkNativeAd("bookdetail_ad1", "1");
        }
        //详情页第一屏
        if (AppCloudConfigManager.getInstance().getAdConfigData("bookdetail") && AdConstant.mDetailApiData.size() < 2) {
            getInstance().loadApiAd("bookdetail_ad1", "1", "ABOOKDETAIL");
        }



        //阅读页底部
        doCacheAdAsyncReadPageBottom();
        //阅读全文底部
        doCacheAdAsyncReadPage();
        //开屏
        loadOpenAd();
        //文字链和书架
        loadTextLinkAd();
        //书末
        loadBookEndAd();
    }

    /**
     * 缓存书末
     */
    public void loadBookEndAd() {
        // The size is read now, but items are appended only when a load completes, so two quick
        // calls can both pass the size < 2 check before the pool grows.
        if (AppCloudConfigManager.getInstance().getAdConfigData("bookend") && AdConstant.mBookEndSdkData.size() < 2) {
            getInstance().loadSdkNativeAd("bookend", "1");
        }


        if (AppCloudConfigManager.getInstance().getAdConfigData("bookend") && AdConstant.mBookEndApiData.size() < 2) {
            getInstance().loadApiAd("bookend", "1", "ABOOKEND");
        }

    }

    /**
     * 缓存文字链和书架
     */
    public void loadTextLinkAd() {

    }

    /**
     * 缓存开屏
     */
    public void loadOpenAd() {

        //缓存开屏
        if (AppCloudConfigManager.getInstance().getAdConfigData("openwindow") && AdConstant.mOpenApiData.size() < 2) {
            // Only the API source fills the opening pool; no SDK request is made for this
            // placement.
            getInstance().loadApiAd("open", "1", "AOPEN");
        }

    }

    /**
     * 阅读全文底部
     */
    public void doCacheAdAsyncReadPage() {
        //全文底部
        if (AppCloudConfigManager.getInstance().getAdConfigData("chapterall") && AdConstant.mReadWholeSdkData.size() < 2) {
            getInstance().loadSdkNativeAd("neiye_chapter_middle", "1");
        }


        //全文底部
        if (AppCloudConfigManager.getInstance().getAdConfigData("chapterall") && AdConstant.mReadWholeApiData.size() < 2) {
            getInstance().loadApiAd("neiye_chapter_middle", "1", "ACHAPTERMIDDLE");
        }

        //阅读章节底部
        if (AppCloudConfigManager.getInstance().getAdConfigData("chapterend") && AdConstant.mReadChapterSdkData.size() < 2) {
            // This placement uses pgnum "3", not "1". The routing branches in loadSdkNativeAd and
            // doCacheApiAdSync test the same "3", so changing it here alone would leave results
            // unfiled.
            getInstance().loadSdkNativeAd("neiye_chapter_end", "3");
        }

        //阅读章节底部
        if (AppCloudConfigManager.getInstance().getAdConfigData("chapterend") && AdConstant.mReadChapterApiData.size() < 2) {
            getInstance().loadApiAd("neiye_chapter_end", "3", "ACHAPTEREND");
        }

    }


    /**
     * 阅读页底部
     * 获取2条广告数据缓存
     */
    public void doCacheAdAsyncReadPageBottom() {
        //检测开关
        if (AppCloudConfigManager.getInstance().getAdConfigData("read_bottom")) {

            // Under one shared switch, each source is checked against its own pool size.
            if (AdConstant.mBookPageBottomSdkData.size() < 2) {
                getInstance().loadSdkNativeAd("neiyechapterbottom", "1");
            }

            if (AdConstant.mBookPageBottomApiData.size() < 2) {
                getInstance().loadApiAd("neiyechapterbottom", "1", "ACHAPTERBOTTOM");
            }

        }

    }

    /**
     * 加载信息流广告
     */
    public void loadSdkNativeAd(final String pgtype, final String pgnum) {
        // The slot is built and the request issued inside the doInBackground callback given to
        // RxUtil.rxRunTime. onPostExecute does nothing, and results arrive later through the
        // FeedAdListener rather than as a return value.
        RxUtil.rxRunTime(null, new RxUtil.AsyncTaskListener<String, String>() {
            @Override
            public String doInBackground(String text) {

                final AdSlot slot;
                // Each supported pgtype/pgnum pair maps to its own code id, all with a 640x320
                // image size and a request for 3 ads. These pairs must mirror the routing chain in
                // onFeedAdLoad.
                if ("bookdetail_ad1".equals(pgtype) && "1".equals(pgnum)) {
                    slot = new AdSlot.Builder()
                            .setCodeId("909088978")
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(640, 320)
                            .setAdCount(3)
                            .build();
                } else if ("neiye_chapter_middle".equals(pgtype) && "1".equals(pgnum)) {
                    slot = new AdSlot.Builder()
                            .setCodeId("909088680")
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(640, 320)
                            .setAdCount(3)
                            .build();
                } else if ("neiye_chapter_end".equals(pgtype) && "3".equals(pgnum)) {
                    slot = new AdSlot.Builder()
                            .setCodeId("909088311")
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(640, 320)
                            .setAdCount(3)
                            .build();
                } else if ("bookend".equals(pgtype) && "1".equals(pgnum)) {
                    slot = new AdSlot.Builder()
                            .setCodeId("909088032")
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(640, 320)
                            .setAdCount(3)
                            .build();
                } else if ("neiyechapterbottom".equals(pgtype) && "1".equals(pgnum)) {
                    slot = new AdSlot.Builder()
                            .setCodeId("909088016")
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(640, 320)
                            .setAdCount(3)
                            .build();
                } else {
                    // An unlisted pair gets a null slot, and even if ads came back for it, the
                    // routing chain below has no branch to file them in.
                    slot = null;
                }

                mTTAdNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
                    // Load errors are ignored, so the pool simply stays short until the next
                    // caching pass finds it below 2.
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        // A null or empty result adds nothing to any pool.
                        if (ads == null || ads.isEmpty()) {
                            return;
                        }

                        for (int i = 0; i < ads.size(); i++) {
                            TTFeedAd feedAd = ads.get(i);
                            SdkAdInfoBean sdkAdInfoBean = new SdkAdInfoBean();
                            // This stamp is the point from which cacheSdkTime measures the
                            // two-hour age.
                            sdkAdInfoBean.setStarttime(System.currentTimeMillis());
                            // Adding the loop index keeps ids distinct within one batch even when
                            // all items share a millisecond: at time t, three ads get t, t+1 and
                            // t+2.
                            sdkAdInfoBean.setCustomId(System.currentTimeMillis() + i);
                            // Each text or image field is pulled through
                            // AdConstant.getSdkFeedAdInfo, using the selector passed with it.
                            sdkAdInfoBean.setTopic(AdConstant.getSdkFeedAdInfo(feedAd, 11));
                            sdkAdInfoBean.setSummary(AdConstant.getSdkFeedAdInfo(feedAd, 12));
                            sdkAdInfoBean.setUrl(AdConstant.getSdkFeedAdInfo(feedAd, 2));
                            sdkAdInfoBean.setLogourl(AdConstant.getSdkFeedAdInfo(feedAd, 13));
                            sdkAdInfoBean.setImgurl(AdConstant.getSdkFeedAdInfo(feedAd, 1));
                            // 交互类型 4 为下载类广告
                            sdkAdInfoBean.setDownload(feedAd.getInteractionType() == 4 ? 1 : 0);
                            // The SDK ad object itself is stored as well, not only the extracted
                            // fields.
                            sdkAdInfoBean.setFeedAd(feedAd);

                            // Items are appended whatever the pool size, so a pool holding 1 item
                            // that receives all 3 requested ads ends up with 4.
                            if ("bookdetail_ad1".equals(pgtype) && "1".equals(pgnum)) {
                                AdConstant.mDetailSdkData.add(sdkAdInfoBean);
                            } else if ("neiye_chapter_middle".equals(pgtype) && "1".equals(pgnum)) {
                                AdConstant.mReadWholeSdkData.add(sdkAdInfoBean);
                            } else if ("neiye_chapter_end".equals(pgtype) && "3".equals(pgnum)) {
                                AdConstant.mReadChapterSdkData.add(sdkAdInfoBean);
                            } else if ("bookend".equals(pgtype) && "1".equals(pgnum)) {
                                AdConstant.mBookEndSdkData.add(sdkAdInfoBean);
                            } else if ("neiyechapterbottom".equals(pgtype) && "1".equals(pgnum)) {
                                AdConstant.mBookPageBottomSdkData.add(sdkAdInfoBean);
                            }
                        }

                    }
                });

                // The return value is ignored; all filing happens in the listener above.
                return null;
            }

            @Override
            public void onPostExecute(String text) {
            }
        });
    }


    /**
     * 遍历广点通缓存容器，移除时间超过设置的集合
     * 目前缓存时间 2小时
     */
    public void checkCacheSdkAd() {
        // Sweeps the five SDK lists below; each is scanned only when it is non-empty.
        RxUtil.rxRunTime(null, new RxUtil.AsyncTaskListener<String, String>() {
            @Override
            public String doInBackground(String text) {


                //详情页第一屏下方
                if (AdConstant.mDetailSdkData != null && AdConstant.mDetailSdkData.size() > 0) {
                    cacheSdkTime(AdConstant.mDetailSdkData);
                }

                //内页-全文底部
                if (AdConstant.mReadWholeSdkData != null && AdConstant.mReadWholeSdkData.size() > 0) {
                    cacheSdkTime(AdConstant.mReadWholeSdkData);
                }

                //内页-倒数第二个章节广告
                if (AdConstant.mReadChapterSdkData != null && AdConstant.mReadChapterSdkData.size() > 0) {
                    cacheSdkTime(AdConstant.mReadChapterSdkData);
                }

                //书末
                if (AdConstant.mBookEndSdkData != null && AdConstant.mBookEndSdkData.size() > 0) {
                    cacheSdkTime(AdConstant.mBookEndSdkData);
                }

                //阅读页底部
                if (AdConstant.mBookPageBottomSdkData != null && AdConstant.mBookPageBottomSdkData.size() > 0) {
                    cacheSdkTime(AdConstant.mBookPageBottomSdkData);
                }

                return null;
            }

            @Override
            public void onPostExecute(String text) {

            }
        });
    }

    /**
     * Removes in place every entry older than two hours; null entries are skipped and left in the
     * list.
     */
    private void cacheSdkTime(List<SdkAdInfoBean> mDetailSdkData) {
        for (int i = 0; i < mDetailSdkData.size(); i++) {
            SdkAdInfoBean sdkAdInfoBean = mDetailSdkData.get(i);
            if (null == sdkAdInfoBean) {
                continue;
            }
            long startTime = sdkAdInfoBean.getStarttime();
            long currentTime = System.currentTimeMillis();
            // 60 * 60 * 1000 * 2 is 7,200,000 ms, which fits in an int. An item stamped at t is
            // still kept at exactly t + 7,200,000 and removed by any later check.
            if (currentTime - startTime > 60 * 60 * 1000 * 2) {
                mDetailSdkData.remove(i);
                // Stepping i back after remove makes the next iteration read the element that
                // shifted into slot i; without it, the item right after each removed one would be
                // skipped.
                i--;
            }
        }
    }


    /**
     * Only forwards to the presenter, passing pageid through unchanged; it depends on
     * mAdPresenter, which getInstance sets.
     */
    public void loadApiAd(final String pgtype, final String pgnum, String pageid) {
        //接口请求
        mAdPresenter.loadApiAdInfo(pgtype, pgnum, pageid);
    }


    /**
     * Files each non-null item of an API response into the pool for its pgtype/pgnum pair. Every
     * item is stamped first, so an item whose pair has no branch is stamped but filed nowhere.
     */
    public void doCacheApiAdSync(final String pgtype, final String pgnum, DspAdInfoBean dspAdInfoBean) {
        if (dspAdInfoBean != null) {
            List<DspAdInfoBean.DataBean> dataBeans = dspAdInfoBean.getData();
            if (dataBeans != null && dataBeans.size() > 0) {
                for (int i = 0; i < dataBeans.size(); i++) {
                    DspAdInfoBean.DataBean dataBean = dataBeans.get(i);
                    if (dataBean == null) {
                        continue;
                    }
                    // cacheApiTime measures each item's expiry from this stamp.
                    dataBean.setStarttime(System.currentTimeMillis());
                    if ("open".equals(pgtype) && "1".equals(pgnum)) {
                        AdConstant.mOpenApiData.add(dataBean);
                    } else if ("bookdetail_ad1".equals(pgtype) && "1".equals(pgnum)) {
                        AdConstant.mDetailApiData.add(dataBean);
                    } else if ("neiye_chapter_middle".equals(pgtype) && "1".equals(pgnum)) {
                        AdConstant.mReadWholeApiData.add(dataBean);
                    } else if ("neiye_chapter_end".equals(pgtype) && "3".equals(pgnum)) {
                        AdConstant.mReadChapterApiData.add(dataBean);
                    } else if ("bookend".equals(pgtype) && "1".equals(pgnum)) {
                        AdConstant.mBookEndApiData.add(dataBean);
                    } else if ("neiyechapterbottom".equals(pgtype) && "1".equals(pgnum)) {
                        AdConstant.mBookPageBottomApiData.add(dataBean);
                    } else if ("shujiaadv1".equals(pgtype) && "1".equals(pgnum)) {
                        // The bookshelf pool is filled only here, for the pair "shujiaadv1"/"1".
                        AdConstant.mBookShuJiaLinkApiData.add(dataBean);
                    }

                }

            }

        }

        // The expiry sweep runs after every call, even for a null or empty response, so all seven
        // API pools are checked whenever a response is handled.
        checkCacheApiAd("");
    }


    /**
     * 遍历独家广告缓存容器，移除时间超过广告自带缓存时间（分钟）的数据
     */
    public void checkCacheApiAd(final String bookid) {
        // Each non-empty API pool is passed to cacheApiTime with its page id and pgnum, plus
        // bookid, which is used only in the timeout report.
        RxUtil.rxRunTime(null, new RxUtil.AsyncTaskListener<String, String>() {
            @Override
            public String doInBackground(String text) {

                //开屏
                if (AdConstant.mOpenApiData != null && AdConstant.mOpenApiData.size() > 0) {
                    cacheApiTime("AOPEN", "1", bookid, AdConstant.mOpenApiData);
                }


                //详情页第一屏下方
                if (AdConstant.mDetailApiData != null && AdConstant.mDetailApiData.size() > 0) {
                    cacheApiTime("ABOOKDETAIL", "1", bookid, AdConstant.mDetailApiData);
                }

                //内页-全文底部
                if (AdConstant.mReadWholeApiData != null && AdConstant.mReadWholeApiData.size() > 0) {
                    cacheApiTime("ACHAPTERMIDDLE", "1", bookid, AdConstant.mReadWholeApiData);
                }

                //内页-倒数第二个章节广告
                if (AdConstant.mReadChapterApiData != null && AdConstant.mReadChapterApiData.size() > 0) {
                    cacheApiTime("ACHAPTEREND", "3", bookid, AdConstant.mReadChapterApiData);
                }

                //书末
                if (AdConstant.mBookEndApiData != null && AdConstant.mBookEndApiData.size() > 0) {
                    cacheApiTime("ABOOKEND", "1", bookid, AdConstant.mBookEndApiData);
                }

                //阅读页底部（聚焦首屏底部）
                if (AdConstant.mBookPageBottomApiData != null && AdConstant.mBookPageBottomApiData.size() > 0) {
                    // The last two pools report under slot ids taken from AdConstant instead of a
                    // literal page id.
                    cacheApiTime(AdConstant.SLOTID_BOOK_BOTTOM_DSP, "1", bookid, AdConstant.mBookPageBottomApiData);
                }

                //书架推荐
                if (AdConstant.mBookShuJiaLinkApiData != null && AdConstant.mBookShuJiaLinkApiData.size() > 0) {
                    cacheApiTime(AdConstant.SLOTID_BOOK_LINK_DSP, "1", bookid, AdConstant.mBookShuJiaLinkApiData);
                }
                return null;
            }

            @Override
            public void onPostExecute(String text) {

            }
        });
    }

    //缓存时间处理
    private void cacheApiTime(String pgtype, String pgnum, String bookid, List<DspAdInfoBean.DataBean> mApiData) {
        // Removes in place every item whose age exceeds its own cachetime in minutes, reporting
        // each one through upApiAdLog before removing it. Null entries are skipped and stay in the
        // list.
        for (int i = 0; i < mApiData.size(); i++) {
            DspAdInfoBean.DataBean dspAdDataBean = mApiData.get(i);
            if (null == dspAdDataBean) {
                continue;
            }
            double cacheTime = dspAdDataBean.getCachetime();
            long startTime = dspAdDataBean.getStarttime();
            long currentTime = System.currentTimeMillis();
            // Because cachetime is a double, the limit can be a fractional number of minutes and
            // the comparison runs in double arithmetic. For example, cachetime 30 gives 1,800,000
            // ms and 0.5 gives 30,000 ms.
            if (currentTime - startTime > cacheTime * 60 * 1000) {
                //上报 自然超时
                String advid = dspAdDataBean.getAdv_id();
                int idx = dspAdDataBean.getIdx();
                String adsource = dspAdDataBean.getAdsource();
                // The report sends the item's idx and the pool size before this removal, so
                // removing the first of 3 items reports size 3. The pgtype argument here carries
                // the page id passed in by checkCacheApiAd.
                mAdPresenter.upApiAdLog(pgtype, advid, pgnum
                        , StringUtils.intToString(idx)
                        , StringUtils.intToString(mApiData.size())
                        , "0", adsource, bookid);

                //移除集合
                mApiData.remove(i);
                // Same step-back as in cacheSdkTime, so the element moved into slot i is checked
                // next.
                i--;
            }
        }

    }

}
