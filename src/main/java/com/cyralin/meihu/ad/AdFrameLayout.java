/*
 * Shows one ad in a book-detail layout, fed either by a DSP result passed to showDSPInfo or by
 * cached SDK and API ads queued in AdConstant, with a local placeholder when both queues are
 * empty. init and onResume decide, from cloud config and AdCacheManager, whether to ask an
 * AdPresenter for a DSP ad or to go straight to the cached path. showDSPInfo then sizes the image
 * by page type and page number, binds text and logo from mBaseAdInfo, and wires click and
 * impression reporting according to ggtype. onPause marks the ad stale so the next onResume loads
 * a new one.
 */
package com.cyralin.meihu.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTNativeAd;
import com.cyralin.meihu.R;
import com.cyralin.meihu.ad.bean.DspAdInfoBean;
import com.cyralin.meihu.ad.bean.SdkAdInfoBean;
import com.cyralin.meihu.ad.contract.AdContract;
import com.cyralin.meihu.ad.presenter.AdPresenter;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.manager.AppCloudConfigManager;
import com.cyralin.meihu.utils.CropIwaUtils;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.novellibrary.image.ImageLoader;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AdFrameLayout extends AdInfoBase
        implements AdContract.BookdetailView,
        AdContract.ReadWholeView,
        AdContract.ReadChapterView,
        AdContract.BookEndView {


    private Context mContext;

    private View mView;
    private int mFrom;
    /**
     * Result of the config check in the last init; onResume refreshes only while it is true.
     */
    private boolean mCanShowAd = false;

    /**
     * Set by onPause and cleared only by init; onResume loads a new ad only while it is true.
     */
    private boolean mFreshAd;

    private String mBookid;
    private String mPgtype;
    private String mPgnum;
    private LinearLayout mLlAdBookdetail;
    private ImageView mDetailIvMain;
    private ImageView mImgDetailLogo;
    private TextView mIvDetailTitle;
    private TextView mIvDetailSummary;
    private TextView mIvDetailTag;
    private TextView mTvDetailButton;
    private RelativeLayout mRrDetailRight;
    private FrameLayout mDetailFlContainer;

    private AdPresenter mAdPresenter;
    /**
     * Last entry taken off the AdConstant.mDetailSdkData queue.
     */
    private SdkAdInfoBean sdkAdInfoBean = null;

    /**
     * Read by dispatchTouchEvent; nothing in this class sets it to false.
     */
    private boolean viewIsShow = true;


    /**
     * Goes through the two- and three-argument constructors, so initLayout runs three times; the
     * mView null check keeps the layout from being inflated more than once, and only the view
     * lookups repeat.
     */
    public AdFrameLayout(@NonNull Context context) {
        this(context, null);
        initLayout();
    }

    /**
     * On this path initLayout runs twice, once in the three-argument constructor and once here.
     */
    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initLayout();
    }

    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initLayout();
    }


    /**
     * 初始化布局
     */
    private void initLayout() {
        if (mView == null) {
            // inflate with this as root attaches ad_frame_layout to this view, which is why the
            // plain findViewById calls below find its children.
            mView = inflate(mContext, R.layout.ad_frame_layout, this);
        }
        mLlAdBookdetail = (LinearLayout) mView.findViewById(R.id.llAdBookdetail);
        mDetailIvMain = (ImageView) findViewById(R.id.detail_feed_orgin_iv_main);
        mDetailFlContainer = (FrameLayout) findViewById(R.id.detail_feed_orgin_fl_container);
        mImgDetailLogo = (ImageView) findViewById(R.id.detail_feed_orgin_iv_adlogo);
        mIvDetailTitle = (TextView) findViewById(R.id.detail_feed_orgin_iv_title);
        mIvDetailSummary = (TextView) findViewById(R.id.detail_feed_orgin_iv_summary);
        mIvDetailTag = (TextView) findViewById(R.id.detail_feed_orgin_iv_tag);
        mTvDetailButton = (TextView) findViewById(R.id.detail_feed_orgin_iv_button);
        mRrDetailRight = (RelativeLayout) findViewById(R.id.detail_feed_orgin_iv_right);
    }


    /**
     * 初始化广告
     */
    public void init(String pgtype, String pgnum, String bookid, int type,boolean preload) {
        // A new init clears the stale mark left by onPause.
        mFreshAd = false;
        mPgtype = pgtype;
        mPgnum = pgnum;
        mBookid = bookid;
        // When the bookdetail switch is off, the container is hidden and mCanShowAd is false,
        // which also stops onResume from loading.
        if (AppCloudConfigManager.getInstance().getAdConfigData("bookdetail")) {
            mLlAdBookdetail.setVisibility(View.VISIBLE);
            mCanShowAd = true;
            /**
             * 获取详情广告
             * */
            if (type == 1 && AdCacheManager.getInstance().needDspAd()) {
                // Only type 1 may ask for a DSP ad, and only when AdCacheManager wants one;
                // anything else goes to the cached path.
                fetchDspAd(bookid, preload);
            } else {
                loadSdkAd(pgtype, pgnum, bookid);
            }
        } else {
            mCanShowAd = false;
            mLlAdBookdetail.setVisibility(View.GONE);
        }
    }


    /**
     * 查询广告
     */
    private void fetchDspAd(String bookid, boolean preload) {
        clearCacheAd(bookid);
        if (mView != null) {
            try {
                // The presenter gets this view as its BookdetailView; if creating it or starting
                // the load throws, the ad area is made invisible instead of the exception reaching
                // the caller.
                mAdPresenter = new AdPresenter((AdContract.BookdetailView) this);
                mAdPresenter.loadDSPAdInfo("bookdetail_ad1", "1", "ABOOKDETAIL", bookid, preload, 1000, 1500);
            } catch (Exception e) {
                e.printStackTrace();
                mView.setVisibility(View.INVISIBLE);
            }
        }
    }


    private void loadSdkAd(String pgtype, String pgnum, String bookid) {
        // A null dataBean sends showDSPInfo to the AdConstant queues, and preload false lets the
        // impression log go out.
        showDSPInfo(null, pgtype, pgnum, bookid, false);
    }


    private boolean canUpSdkLog;

    public void setIBackgroundColor(int color) {
        if (mView != null)
            mView.setBackgroundColor(color);
    }


    /**
     * 展示广告数据
     */
    @Override
    public void showDSPInfo(DspAdInfoBean.DataBean dataBean, final String pagetype, final String pagenum, final String bookid, boolean preload) {
        clearCacheAd(bookid);
        // A DSP result counts only when it carries a non-empty adv_id; otherwise one cached ad is
        // used and removed from its queue, SDK entries first, then API entries.
        if (dataBean != null && !StringUtils.isEmpty(dataBean.getAdv_id())) {
            getAdInfo(dataBean);
        } else {
            if (AdConstant.mDetailSdkData != null && AdConstant.mDetailSdkData.size() > 0) {
                sdkAdInfoBean = AdConstant.mDetailSdkData.get(0);
                getSdkAdInfo(sdkAdInfoBean);
                AdConstant.mDetailSdkData.remove(0);
            } else if (AdConstant.mDetailApiData != null && AdConstant.mDetailApiData.size() > 0) {
                getAdInfo(AdConstant.mDetailApiData.get(0));
                AdConstant.mDetailApiData.remove(0);
            } else {
                // Both queues are empty, so a local ad with this title is shown.
                setLocalAdInfo("限时抢红包！惊喜等你拿！");
            }
            // Called on every pass through the cache path, after an entry may have been used up.
            AdCacheManager.getInstance().doCahceAdAsync();
        }


        // Created once per showDSPInfo call and captured by the touch listener below, so every
        // click on this ad passes the same object to doAdClick.
        final ActiveLogInfo jsonLogParam = new ActiveLogInfo();


        // Undoes the INVISIBLE that fetchDspAd sets on failure.
        mView.setVisibility(View.VISIBLE);

        // Example: for bookdetail_ad1 page 1, if 88dp comes to 264px, the container and image are
        // 264 by 132.
        final int with = getAdWidth(pagetype, pagenum);
        int height = getAdHeight(with, pagetype, pagenum);

        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(with, height);
        FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(with, height);

        mRrDetailRight.setVisibility(View.VISIBLE);
        mDetailFlContainer.setLayoutParams(params);
        mDetailIvMain.setLayoutParams(ivParams);
        mIvDetailTag.setVisibility(View.VISIBLE);

        // ggtype picks the click handling: 2 is bound to the feedAd SDK object, 4 shows a fixed
        // icon and opens the url in a web view, and any other value uses doAdClick with touch
        // coordinates.
        if (mBaseAdInfo.ggtype != 2) {
            if (mBaseAdInfo.ggtype != 4) {
                ImageLoader.with(AppUtil.getContext(), mDetailIvMain, mBaseAdInfo.imgurl, R.mipmap.imgeload_default);
                // The listener returns true for every event, so it takes all touches on mView; the
                // down and up positions are handed to doAdClick.
                mView.setOnTouchListener(new View.OnTouchListener() {
                    // kept across events so ACTION_UP sees the ACTION_DOWN position
                    private float down_x = -999, down_y = -999;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                down_x = event.getX();
                                down_y = event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                float up_x = event.getX();
                                float up_y = event.getY();
                                float finalDown_x = down_x, finalDown_y = down_y, finalUp_x = up_x, finalUp_y = up_y;
                                // If no ACTION_DOWN reached this listener, the -999 starting
                                // values go out as the down position.
                                doAdClick(mBaseAdInfo.url, finalDown_x,
                                        finalDown_y, finalUp_x, finalUp_y, mBaseAdInfo.ggtype, mBaseAdInfo.clickrep, mBaseAdInfo.advid, pagetype, pagenum,
                                        mBaseAdInfo.isdownload, bookid, mBaseAdInfo.reporturlapi, mBaseAdInfo.isclientreport, jsonLogParam);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                // A preloaded ad is not counted as shown here.
                if (!preload) {
                    upAdLog(pagetype, pagenum, bookid);
                }
            } else {
                ImageLoader.with(AppUtil.getContext(), mDetailIvMain, R.drawable.book_bottom_ad_icon);
                // Drops any touch listener left from an earlier ad, which would consume the
                // touches and keep onClick from firing.
                mView.setOnTouchListener(null);
                mView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upInteractiveAdLog(pagetype, pagenum, bookid, 2);
                        openAdWebView(mBaseAdInfo.url);
                    }
                });
                // Logs code 1 as soon as the ad is bound; code 2 is logged on each click.
                upInteractiveAdLog(pagetype, pagenum, bookid, 1);
            }
        } else {
            ImageLoader.with(AppUtil.getContext(), mDetailIvMain, mBaseAdInfo.imgurl, R.mipmap.imgeload_default);

            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(mView);
            List<View> creativeViewList = new ArrayList<>();
            creativeViewList.add(mView);
            // Reset on each showDSPInfo so onAdShow reports the impression once per bind, even if
            // the SDK calls it again.
            canUpSdkLog = true;
            //可以被点击的view, 也可以把convertView放进去意味item可被点击
            feedAd.registerViewForInteraction((ViewGroup) mView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    // Both click callbacks report code 2.
                    upSdkAdLog(pagetype, pagenum, bookid, 2);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    upSdkAdLog(pagetype, pagenum, bookid, 2);
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    if (canUpSdkLog) {
                        upSdkAdLog(pagetype, pagenum, bookid, 1);
                        canUpSdkLog = false;
                    }
                }
            });
        }

        mIvDetailTitle.setText(mBaseAdInfo.topic);
        mIvDetailSummary.setText(mBaseAdInfo.summary);
        // isdownload 1 gets the download label; any other value gets the details label.
        if (mBaseAdInfo.isdownload == 1) {
            mTvDetailButton.setText("立即下载");
        } else {
            mTvDetailButton.setText("查看详情");
        }
        // Logo: ggtype 2 gets the SDK icon, 0 its own logourl when present, 1 none; for other
        // values, or 0 without a logourl, the visibility from an earlier ad stays.
        if (mBaseAdInfo.ggtype == 2) {
            mImgDetailLogo.setVisibility(View.VISIBLE);
            mImgDetailLogo.setImageResource(R.drawable.sdk_defaule_icon);
        } else if (mBaseAdInfo.ggtype == 0) {
            if (!StringUtils.isEmpty(mBaseAdInfo.logourl)) {
                mImgDetailLogo.setVisibility(View.VISIBLE);
                ImageLoader.with(AppUtil.getContext(), mImgDetailLogo, mBaseAdInfo.logourl, R.mipmap.imgeload_default);
            }
        } else if (mBaseAdInfo.ggtype == 1) {
            mImgDetailLogo.setVisibility(View.GONE);
        }
    }


    @Override
    public void preLoadAdInfo(DspAdInfoBean.DataBean dataBean, String loadChapter, String pagetype, String pagenum) {
    }


    private int  getAdWidth(String pagetype, String pagenum) {
        // mWidthPixels comes from the display metrics, while width defaults to
        // ScreenUtils.getScreenWidth for page combos not listed below.
        int mWidthPixels = AppUtil.getContext().getResources().getDisplayMetrics().widthPixels;
        int width = ScreenUtils.getScreenWidth();

        if ("bookdetail_ad1".equals(pagetype) && "1".equals(pagenum)) {
            // Fixed 88dp thumbnail for the detail page.
            width = CropIwaUtils.dpToPx(88);
        } else if ("neiye_chapter_middle".equals(pagetype) && "1".equals(pagenum)) {
            int marginLR = CropIwaUtils.dpToPx(28);
            // Example: if 28dp comes to 84px, a 1080px display gives 996.
            width = mWidthPixels - marginLR;
        } else if ("neiye_chapter_end".equals(pagetype) && "3".equals(pagenum)) {
            int marginLR = CropIwaUtils.dpToPx(28);
            width = mWidthPixels - marginLR;
        } else if ("bookend".equals(pagetype) && "1".equals(pagenum)) {
            int marginLR = CropIwaUtils.dpToPx(28);
            width = mWidthPixels - marginLR;
        }
        return width;
    }


    private int getAdHeight(int width, String pagetype, String pagenum) {
        // Pages not listed keep the screen width as their height; with getAdWidth's default width
        // that makes a square.
        int height = ScreenUtils.getScreenWidth();

        if ("bookdetail_ad1".equals(pagetype) && "1".equals(pagenum)) {
            // Integer division rounds odd widths down, so 265 gives 132; the four listed combos
            // all use half the width, matching getAdWidth's list.
            height = width / 2;
        } else if ("neiye_chapter_middle".equals(pagetype) && "1".equals(pagenum)) {
            height = width / 2;
        } else if ("neiye_chapter_end".equals(pagetype) && "3".equals(pagenum)) {
            height = width / 2;
        } else if ("bookend".equals(pagetype) && "1".equals(pagenum)) {
            height = width / 2;
        }
        return height;
    }


    /**
     * Unlike init there is no type check here, so needDspAd alone picks a DSP request or the
     * cached path; bookid is used as passed, and mBookid keeps the value from init.
     */
    public void onResume(String pgtype, String pgnum, String bookid, boolean preload) {
        mPgtype = pgtype;
        mPgnum = pgnum;
        // mFreshAd is not cleared here, so every resume after a pause loads again until init runs.
        if (AppCloudConfigManager.getInstance().getAdConfigData("bookdetail") && mFreshAd && mCanShowAd) {
            if (AdCacheManager.getInstance().needDspAd()) {
                fetchDspAd(bookid, preload);
            } else {
                loadSdkAd(pgtype, pgnum, bookid);
            }
        }
    }

    public void onPause() {
        mFreshAd = true;
    }

    public void setForm(int form) {
        mFrom = form;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When viewIsShow is false, returning false keeps the touch from every child and listener.
        if (viewIsShow)
            return super.dispatchTouchEvent(ev);
        else
            return false;
    }

}
