/*
 * Renders one reader ad card (book-detail, mid-chapter, chapter-end and book-end slots) and logs
 * its shows and clicks. showDSPInfo is the render path: it uses a supplied DSP ad or pops the head
 * of the slot's AdConstant queue (SDK, then API, then a local text card), then sizes the
 * container, loads the image and wires logging by mBaseAdInfo.ggtype. Preloading runs a page
 * ahead: preLoadDspAdInfo requests the next page's ad, preLoadAdInfo stores it in mPreLoadAdMap by
 * chapter-page flag, and initAd looks it up by the current flag.
 */
package com.cyralin.meihu.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bdtt.sdk.wmsdk.TTNativeAd;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.readerengine.ReaderPageFactory;
import com.cyralin.meihu.ad.AdCacheManager;
import com.cyralin.meihu.ad.AdConstant;
import com.cyralin.meihu.ad.AdInfoBase;
import com.cyralin.meihu.ad.bean.AdBaseInfo;
import com.cyralin.meihu.ad.bean.DspAdInfoBean;
import com.cyralin.meihu.ad.bean.ReadPageDspInfo;
import com.cyralin.meihu.ad.bean.SdkAdInfoBean;
import com.cyralin.meihu.ad.contract.AdContract;
import com.cyralin.meihu.ad.presenter.AdPresenter;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.BookPageBean;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.novellibrary.image.ImageLoader;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 站内
 */
public class ReadPageAdFrameLayout extends AdInfoBase implements AdContract.BookdetailView,
        AdContract.ReadWholeView, AdContract.ReadChapterView, AdContract.BookEndView {

    private Context mContext;

    private View mView;

    protected LinearLayout mLlAdNormal;

    private RelativeLayout mRrBottom;

    private RelativeLayout mRrTop;

    protected ImageView mIvMain;

    protected FrameLayout mFlContainer;

    private ImageView mImgLogo;

    private TextView mIvTitle;

    private TextView mIvSummary;

    private TextView mTvButton;

    private TextView mIvTag;

    private View mLine;

    private ReaderPageFactory mPageFactory;

    /**
     * Holds the SDK ad taken from the head of a queue in showDSPInfo; it is overwritten on each
     * SDK render.
     */
    private SdkAdInfoBean sdkAdInfoBean=null;

    /**
     * Reset to true on each SDK render and cleared after the first onAdShow, so only one show is
     * logged per render even if the SDK reports the ad shown again.
     */
    private boolean canUpSdkLog;

    /**
     * When false, dispatchTouchEvent drops every touch for this view and its children.
     */
    private boolean viewIsShow = true;

    private int mWidthPixels;

    /**
     * Created in initLayout bound as a ReadWholeView; subclasses may replace it.
     */
    protected AdPresenter mAdPresenter;

    /**
     * Target for preloaded ad images in preLoadAdInfo.
     */
    protected ImageView mHideImage;

    /**
     * Keyed by chapter-page flag. Cleared by each preLoadDspAdInfo call, filled by preLoadAdInfo,
     * and read by initAd for the current page.
     */
    protected Map<String, ReadPageDspInfo> mPreLoadAdMap = new HashMap<>();

    //是否显示DSP广告
    protected boolean currentShowDspAd = false;
    /**
     * Computed once at construction: 88dp is the book-detail ad width, and 28dp is the total side
     * margin subtracted for reader slots (84px at density 3).
     */
    private int offset88Px = (int)ScreenUtils.dpToPx(88.0F);
    private int offset28Px = (int)ScreenUtils.dpToPx(28.0F);


    public ReadPageAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initLayout();
    }

    public ReadPageAdFrameLayout(@NonNull Context context) {
        this(context, null);
        mContext = context;
        initLayout();
    }


    public ReadPageAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        initLayout();
    }

    private void initLayout() {
        // The one- and two-argument constructors chain down to the three-argument one, so
        // initLayout runs up to three times; this null check makes only the first call inflate.
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.read_page_ad_view, this);
            mLlAdNormal = (LinearLayout) mView.findViewById(R.id.llAdNormal);
            mIvMain = (ImageView) findViewById(R.id.feed_orgin_iv_main);
            mFlContainer = (FrameLayout) findViewById(R.id.feed_orgin_fl_container);
            mImgLogo = (ImageView) findViewById(R.id.feed_orgin_iv_adlogo);
            mIvTitle = (TextView) findViewById(R.id.feed_orgin_iv_title);
            mIvSummary = (TextView) findViewById(R.id.feed_orgin_iv_summary);
            mIvTag = (TextView) findViewById(R.id.feed_orgin_iv_tag);
            mTvButton = (TextView) findViewById(R.id.feed_orgin_iv_button);
            mRrTop = (RelativeLayout) findViewById(R.id.feed_orgin_iv_top);
            mLine = findViewById(R.id.feed_orgin_iv_line);
            mRrBottom = (RelativeLayout) findViewById(R.id.feed_orgin_iv_bottom);
            mAdPresenter=new AdPresenter((AdContract.ReadWholeView)this);
            mHideImage = (ImageView) findViewById(R.id.im_hind_view);
        }
    }


    /**
     * 初始化广告
     */
    public void initAd(String pgtype, String pgnum,String bookid,int type, final boolean preload) {
        mLlAdNormal.setVisibility(View.VISIBLE);
        currentShowDspAd = false;
        // Only type 1 with DSP ads enabled may use a preloaded entry; every other case renders
        // from the queues with preload forced to false.
        if (type == 1 && AdCacheManager.getInstance().needDspAd()) {
            final ReadPageDspInfo mReadPageDspInfo = mPreLoadAdMap.get(mPageFactory.getChapterPageFlag());
            // On a hit, currentShowDspAd becomes true, which lets later preLoadAdInfo results be
            // stored; on a miss, it stays false from the reset above.
            if (isShowDsp(mReadPageDspInfo)) {
                currentShowDspAd = true;
                showDSPInfo(mReadPageDspInfo.mDspAdInfo, mReadPageDspInfo.pagetype, mReadPageDspInfo.pagenum, bookid,preload);
            } else {
                showDSPInfo(null, pgtype, pgnum, bookid,false);
            }
        } else {
            showDSPInfo(null, pgtype, pgnum, bookid,false);
        }
    }


    /**
     * True only for a non-null entry whose chapterInfoId equals the current chapter-page flag and
     * which carries DSP data; any null along the way yields false.
     */
    public boolean isShowDsp(ReadPageDspInfo mReadPageDspInfo) {
        return mReadPageDspInfo != null
                && mReadPageDspInfo.chapterInfoId != null
                && mReadPageDspInfo.chapterInfoId.equals(mPageFactory.getChapterPageFlag()) && mReadPageDspInfo.mDspAdInfo != null;
    }

    @Override
    public void showDSPInfo(final DspAdInfoBean.DataBean dataBean, final String pagetype, final String pagenum, final String bookid,boolean preload) {
        mBaseAdInfo.bookid = bookid;
        mBaseAdInfo.pagenum = pagenum;
        mBaseAdInfo.pagetype = pagetype;
        // A supplied DSP ad is used only when it has a non-empty adv_id; otherwise the ad comes
        // from the queue matching pagetype.
        if (dataBean != null && !StringUtils.isEmpty(dataBean.getAdv_id())) {
            getAdInfo(dataBean);
        } else {
            // Each slot drains its own pair of shared queues: the head SDK ad if any, else the
            // head API ad, else a local text card. The used head is removed so the next render
            // takes the next ad. A pagetype outside these three picks no new ad, so only the page
            // fields of mBaseAdInfo change.
            if ("neiye_chapter_middle".equals(pagetype)) {
                if (AdConstant.mReadWholeSdkData != null && AdConstant.mReadWholeSdkData.size() > 0) {
                    sdkAdInfoBean = AdConstant.mReadWholeSdkData.get(0);
                    getSdkAdInfo(sdkAdInfoBean);
                    AdConstant.mReadWholeSdkData.remove(0);
                } else if (AdConstant.mReadWholeApiData != null && AdConstant.mReadWholeApiData.size() > 0) {
                    DspAdInfoBean.DataBean dataBean1 = AdConstant.mReadWholeApiData.get(0);
                    getAdInfo(dataBean1);
                    AdConstant.mReadWholeApiData.remove(0);
                }else {
                    setLocalAdInfo("实时提醒！抢红包啦！");
                }
            } else if ("neiye_chapter_end".equals(pagetype)) {
                if (AdConstant.mReadChapterSdkData != null && AdConstant.mReadChapterSdkData.size() > 0) {
                    sdkAdInfoBean = AdConstant.mReadChapterSdkData.get(0);
                    getSdkAdInfo(sdkAdInfoBean);
                    AdConstant.mReadChapterSdkData.remove(0);
                } else if (AdConstant.mReadChapterApiData != null && AdConstant.mReadChapterApiData.size() > 0) {
                    DspAdInfoBean.DataBean dataBean1 = AdConstant.mReadChapterApiData.get(0);
                    getAdInfo(dataBean1);
                    AdConstant.mReadChapterApiData.remove(0);
                }else {
                    setLocalAdInfo("实时提醒！抢红包啦！");
                }
            } else if ("bookend".equals(pagetype)) {
                if (AdConstant.mBookEndSdkData != null && AdConstant.mBookEndSdkData.size() > 0) {
                    sdkAdInfoBean = AdConstant.mBookEndSdkData.get(0);
                    getSdkAdInfo(sdkAdInfoBean);
                    AdConstant.mBookEndSdkData.remove(0);
                } else if (AdConstant.mBookEndApiData != null && AdConstant.mBookEndApiData.size() > 0) {
                    DspAdInfoBean.DataBean dataBean1 = AdConstant.mBookEndApiData.get(0);
                    getAdInfo(dataBean1);
                    AdConstant.mBookEndApiData.remove(0);
                } else {
                    setLocalAdInfo("实时提醒！抢红包啦！");
                }
            }
            // Called on every queue-based pick, even when all queues were empty, but not for a
            // supplied DSP ad.
            AdCacheManager.getInstance().doCacheAdAsyncReadPage();
        }
        ActiveLogInfo activeLogInfo;
        activeLogInfo = new ActiveLogInfo();


        // The main image stays hidden until its load settles, so the previous ad's image is not
        // shown beside the new text; the listeners below reveal it on success and on failure
        // alike.
        mIvMain.setVisibility(View.INVISIBLE);
        mView.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.VISIBLE);
        mRrTop.setVisibility(View.VISIBLE);
        mRrBottom.setVisibility(View.VISIBLE);
        mIvTag.setVisibility(View.VISIBLE);
        int with = getAdWidth(pagetype,pagenum);
        // Layout params are rebuilt only when the width changes; for example, a 1080px display at
        // density 3 gives a reader slot 1080 - 84 = 996 wide and 498 high.
        if (mFlContainer.getLayoutParams().width != with) {
            int height = getAdHeight(with,pagetype,pagenum);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, height);
            FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(with, height);
            mFlContainer.setLayoutParams(params);
            mIvMain.setLayoutParams(ivParams);
        }
        // ggtype 4 uses a bundled drawable chosen by pagetype instead of a remote image, so
        // mIvMain can be shown right away.
        if (mBaseAdInfo.ggtype != 4) {
            ImageLoader.withCenterCropForSource(AppUtil.getContext(), mIvMain, mBaseAdInfo.imgurl, R.mipmap.imgeload_default,new RequestListener(){

                @Override
                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                    mIvMain.setVisibility(View.VISIBLE);
                    // Returning false leaves Glide to set the resource or error drawable on the
                    // target itself.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    mIvMain.setVisibility(View.VISIBLE);
                    return false;
                }
            });
        } else {
            if("bookend".equals(pagetype)){
                ImageLoader.with(AppUtil.getContext(),mIvMain,R.drawable.book_end_ad_icon);
            }else if("neiye_chapter_end".equals(pagetype)){
                ImageLoader.with(AppUtil.getContext(),mIvMain,R.drawable.charpter_end_ad_icon);
            }else {
                ImageLoader.with(AppUtil.getContext(),mIvMain,R.drawable.book_midddle_ad_icon);
            }

            mIvMain.setVisibility(View.VISIBLE);
        }
        // ggtype 2 hands clicks and shows to the SDK feed ad. ggtype 4 logs a show (1) now, and on
        // tap logs a click (2) and opens mBaseAdInfo.url. Any other value uses the base touch
        // handling plus upAdLog.
        if (mBaseAdInfo.ggtype != 2) {
            if (mBaseAdInfo.ggtype != 4) {
                onCustomViewTouchEvent(mView);
                upAdLog(pagetype, pagenum,bookid);
            } else {
                // Clears any touch listener left on mView before the click listener is attached.
                mView.setOnTouchListener(null);
                mView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upInteractiveAdLog(pagetype, pagenum,bookid,2);
                        openAdWebView(mBaseAdInfo.url);
                    }
                });
                upInteractiveAdLog(pagetype, pagenum,bookid,1);
            }
        } else {
            canUpSdkLog = true;
            // With no feedAd, ggtype 2 gets no click or show logging.
            if (feedAd != null) {
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(mView);
                List<View> creativeViewList = new ArrayList<>();
                creativeViewList.add(mView);
                feedAd.registerViewForInteraction((ViewGroup) mView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        upSdkAdLog(pagetype, pagenum, bookid,2);

                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        upSdkAdLog(pagetype, pagenum, bookid,2);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (canUpSdkLog) {
                            upSdkAdLog(pagetype, pagenum, bookid,1);
                            canUpSdkLog = false;
                        }

                    }
                });
            }
        }

        mIvTitle.setText(mBaseAdInfo.topic);
        mIvSummary.setText(mBaseAdInfo.summary);
        // An isdownload value of 1 labels the button for download; any other value labels it for
        // viewing details.
        if (mBaseAdInfo.isdownload == 1) {
            mTvButton.setText("立即下载");
        } else {
            mTvButton.setText("查看详情");

        }

            // ggtype 2 shows the bundled SDK icon, 0 loads logourl, and 1 hides the logo; other
            // values, including 4, keep the logo's previous visibility.
            if (mBaseAdInfo.ggtype == 2) {
                mImgLogo.setVisibility(VISIBLE);
                ImageLoader.withFileNoCache(AppUtil.getContext(), mImgLogo, R.drawable.sdk_defaule_icon);
            } else if (mBaseAdInfo.ggtype == 0) {
                mImgLogo.setVisibility(VISIBLE);
                ImageLoader.with(AppUtil.getContext(), mImgLogo, mBaseAdInfo.logourl,  R.mipmap.imgeload_default);
            } else if (mBaseAdInfo.ggtype == 1) {
                mImgLogo.setVisibility(GONE);
            }

    }

    @Override
    public void preLoadAdInfo(DspAdInfoBean.DataBean dataBean, String loadChapter, String pagetype, String pagenum) {
        // Only acts while DSP display is enabled. The next page's ad is read into its own info, so
        // mBaseAdInfo keeps the ad on show.
        if (mFlContainer != null && currentShowDspAd) {
            AdBaseInfo preLoadInfo = new AdBaseInfo();
            AdConstant.loudConfigAdInfo(dataBean, preLoadInfo);
            // An entry is stored only when the ad has an image URL. The image is loaded into the
            // hidden mHideImage at once, so mIvMain keeps the shown ad's image.
            if (!StringUtils.isEmpty(preLoadInfo.imgurl)) {
                ReadPageDspInfo mReadPageDspInfo = new ReadPageDspInfo();
                mReadPageDspInfo.chapterInfoId = loadChapter;
                mReadPageDspInfo.mDspAdInfo = dataBean;
                mReadPageDspInfo.pagetype = pagetype;
                mReadPageDspInfo.pagenum = pagenum;
                // The container is resized here too, ahead of the next render, using the preloaded
                // slot's width and height rules.
                int with = getAdWidth(pagetype,pagenum);
                if (mFlContainer.getLayoutParams().width != with) {
                    int height = getAdHeight(with,pagetype,pagenum);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, height);
                    FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(with, height);
                    mFlContainer.setLayoutParams(params);
                    mIvMain.setLayoutParams(ivParams);
                }
                // A later preload for the same chapter-page flag replaces the earlier entry.
                mPreLoadAdMap.put(loadChapter, mReadPageDspInfo);
                ImageLoader.withCenterCropForSource(AppUtil.getContext(), mHideImage, preLoadInfo.imgurl,  R.mipmap.imgeload_default);
            }
        }

    }

    public void preLoadDspAdInfo() {
        // Sets currentShowDspAd so results reaching preLoadAdInfo are kept, and clears old entries
        // so only the newly requested ad can be found; the flag is set even when no request is
        // made.
        currentShowDspAd = true;
        mPreLoadAdMap.clear();
        // Looks one page ahead. A mid-chapter ad page requests pagenum "1" and a chapter-end ad
        // page requests "3", matching the size rules in getAdWidth; the result is keyed by
        // getOtherChapterPageFlag(1).
        BookPageBean pageBean = mPageFactory.getChapterPageInfo(mPageFactory.getCurrentPage() + 1);
        if (pageBean != null
                && AdCacheManager.getInstance().needDspAd()) {
            if (pageBean.isAdPage) {
                mAdPresenter.preLoadDSPAdInfo("neiye_chapter_middle", "1", "ACHAPTERMIDDLE", mPageFactory.getOtherChapterPageFlag(1));
            } else if (pageBean.isLastAdPage) {
                mAdPresenter.preLoadDSPAdInfo("neiye_chapter_end", "3", "ACHAPTEREND", mPageFactory.getOtherChapterPageFlag(1));
            }
        }
    }

    /**
     * Reads the display width on each call. The four known slot/page pairs get a fixed 88dp (book
     * detail) or display width minus 28dp; anything else falls back to ScreenUtils' screen width.
     */
    protected int getAdWidth(String pagetype,String pagenum) {
        mWidthPixels = AppUtil.getContext().getResources().getDisplayMetrics().widthPixels;
        int width = ScreenUtils.getScreenWidth();
        if ("bookdetail_ad1".equals(pagetype) && "1".equals(pagenum)) {
            width = offset88Px;
        } else if ("neiye_chapter_middle".equals(pagetype) && "1".equals(pagenum)) {
            int marginLR = offset28Px;
            width = mWidthPixels - marginLR;
        } else if ("neiye_chapter_end".equals(pagetype) && "3".equals(pagenum)) {
            int marginLR = offset28Px;
            width = mWidthPixels - marginLR;
        } else if ("bookend".equals(pagetype)&&"1".equals(pagenum)){
            int marginLR = offset28Px;
            width = mWidthPixels - marginLR;
        }
        return width;
    }

    /**
     * Known slots are 2:1, so a width of 996 gives a height of 498; other slots use the screen
     * width as height, so with the default width they are square.
     */
    protected int getAdHeight(int width,String pagetype,String pagenum) {
        int height = ScreenUtils.getScreenWidth();
        if ("bookdetail_ad1".equals(pagetype) && "1".equals(pagenum)) {
            height = width / 2;
        } else if ("neiye_chapter_middle".equals(pagetype) && "1".equals(pagenum)) {
            height = width / 2;
        } else if ("neiye_chapter_end".equals(pagetype) && "3".equals(pagenum)) {
            height = width / 2;
        } else if ("bookend".equals(pagetype)&&"1".equals(pagenum)){
            height=width/2;
        }
        return height;
    }


    //设置阅读页面背景色
    public void setIBackgroundColor(int color) {
        if (mView != null) {
            mView.setBackgroundColor(color);
        }
    }


    /**
     * Must be called before initAd's type-1 path, isShowDsp or preLoadDspAdInfo, each of which
     * dereferences mPageFactory.
     */
    public void setPageFactory(ReaderPageFactory pageFactory) {
        this.mPageFactory = pageFactory;
    }

    public void setViewIsShow(boolean isShow) {
        this.viewIsShow = isShow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without dispatching means neither this view nor its children see or
        // consume the touch while hidden.
        if (!viewIsShow) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
