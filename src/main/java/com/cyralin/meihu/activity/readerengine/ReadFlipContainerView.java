/*
 * One reader page: a FrameLayout that inflates the text view, the loading or error view, a bottom
 * bar with progress, time and battery, and an ad frame. ReaderPageFactory supplies all of its
 * state, so setPageFactory must come before initData or updateWithLoad; controlView returns early
 * without a factory. controlView decides whether the page shows text, a review notice, a loading
 * indicator or a network error, and where an ad frame goes for free books. finishUpdate retries
 * opening the book after a failed load and saves reading progress.
 */
package com.cyralin.meihu.activity.readerengine;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.cyralin.meihu.R;
import com.cyralin.meihu.ad.view.ReadPageAdFrameLayout;
import com.cyralin.meihu.manager.ThemeManager;
import com.cyralin.meihu.utils.ScreenUtils;

/**
 * 书籍阅读页面
 */

public class ReadFlipContainerView extends FrameLayout {
    private ReadTextContentView mReadTextView;       // 正文内容
    private ReadLoadAndShowView mReadLoadShowView;
    private ProgressBar mProgreeBarBattery;           //电量显示
    private TextView mTvProgreeRead;         //阅读进度显示
    private ReaderPageFactory mPageFactory;
    private TextView mTvTimeRead;         //阅读时间显示
    /**
     * Top margin given to the chapter-end ad frame, based on the height of the last chapter
     * content.
     */
    private int height;   //章末广告距离顶部的距离
    private ReadPageAdFrameLayout adFrameLayout;
    /**
     * Top margin for the full-page ad, read once when the view is built.
     */
    private int adWholeHeight = ScreenUtils.getReadWholeAdHeight();

    public ReadFlipContainerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ReadFlipContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReadFlipContainerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ReadFlipContainerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Passes the factory on to the loading view and the ad frame as well.
     */
    public void setPageFactory(ReaderPageFactory factory) {
        mPageFactory = factory;
        if (mReadLoadShowView != null) {
            mReadLoadShowView.setmPageFactory(mPageFactory);
            adFrameLayout.setPageFactory(factory);
        }
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's children directly to this
        // FrameLayout; the loading view starts out visible.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.base_read_text, this);
        mReadTextView = view.findViewById(R.id.reader_view);
        mReadLoadShowView = view.findViewById(R.id.readLoadShowView);
        mReadLoadShowView.setVisibility(View.VISIBLE);
        setBackgroundColor(ThemeManager.getThemeColor());
        mProgreeBarBattery = view.findViewById(R.id.progreeBarBattery);
        mTvProgreeRead = view.findViewById(R.id.tvProgreeRead);
        mTvTimeRead = view.findViewById(R.id.tvTimeRead);
        adFrameLayout = view.findViewById(R.id.adFrameLayout);
    }

    /**
     * Reapplies the theme background and text colours, then requests a redraw.
     */
    public void setBackgroundTheme() {
        //设置view背景色
        setBackgroundColor(ThemeManager.getThemeColor());
        mTvProgreeRead.setTextColor(ThemeManager.getThemeContentTextColor());
        mTvTimeRead.setTextColor(ThemeManager.getThemeContentTextColor());
        postInvalidate();
    }

    /**
     * 翻页时绘制调用
     *
     * @param isLoading
     */
    public void updateWithLoad(boolean isLoading, int adPlatform) {
        controlView(isLoading, adPlatform);
        if (mReadTextView.factoryIsNull()) {
            mReadTextView.init(mPageFactory);
        }
        mReadTextView.updateView();
    }

    /**
     * Needs a non-null factory; it is only called from controlView, after that method's null
     * check.
     */
    private void setBottomInfo() {
        mTvProgreeRead.setText(mPageFactory.getPercent());
        mTvTimeRead.setText(mPageFactory.getTime());
        mProgreeBarBattery.setProgress(mPageFactory.getBattery());
    }

    /**
     * 加载和网络错误处理方式
     *
     * @param adPlatform
     */
    public void finishUpdate(int adPlatform) {
        if (mPageFactory != null && mReadLoadShowView != null) {
            if (!mPageFactory.isShowSuccess()) {
                boolean openOk = mPageFactory.reOpenBook();
                if (openOk) {
                    mPageFactory.setLoadSuccess();
                    updateWithLoad(false, adPlatform);
                } else {
                    if (mReadTextView.getVisibility() == View.VISIBLE) {
                        mReadTextView.setVisibility(View.INVISIBLE);
                    }
                    if (mReadLoadShowView.getVisibility() != View.VISIBLE) {
                        mReadLoadShowView.setVisibility(View.VISIBLE);
                    }
                    if (mPageFactory.isAuditedPass()) {
                        mReadLoadShowView.showErrPage(R.drawable.book_not_reviewed, "章节审核中...");
                    } else {
                        mReadLoadShowView.showErrPage(R.drawable.no_novel_icon, "网络异常,点击屏幕刷新");
                    }
                }
            }
            mPageFactory.saveReadProgress();
        }
    }

    /**
     * 界面初始化
     *
     * @param adPlatform
     */
    public void initData(int adPlatform) {
        controlView(false, adPlatform);
        mReadTextView.init(mPageFactory);
    }

    /**
     * 控制view显示和大小
     *
     * @param isLoading    是否在加载
     * @param adPlatform 广告平台
     */
    private void controlView(boolean isLoading, int adPlatform) {
        if (mPageFactory == null || mReadLoadShowView == null) {
            return;
        }
        if (mPageFactory.isShowSuccess()) {
            if (mPageFactory.isAuditedPass()) {
                if (mReadTextView.getVisibility() == View.VISIBLE) {
                    mReadTextView.setVisibility(View.INVISIBLE);
                }
                if (mReadLoadShowView.getVisibility() != View.VISIBLE) {
                    mReadLoadShowView.setVisibility(View.VISIBLE);
                }
                mReadLoadShowView.showErrPage(R.drawable.book_not_reviewed, "章节审核中...");
            } else {
                if (mReadTextView.getVisibility() != View.VISIBLE) {
                    mReadTextView.setVisibility(View.VISIBLE);
                }
                // Ads are placed only for free books, and the full-page ad page takes precedence
                // over the chapter-end ad.
                if (isNeedShowAd() && mPageFactory.isShowAdPager()) {
                    setReadNativeWholeAdView(adPlatform);
                } else if (isNeedShowAd() && mPageFactory.isFreeBookLastPage()) {
                    setReadNativeAdView(adPlatform);
                } else {
                    // Only the plain text branch asks the factory to draw the bottom area and
                    // hides both overlays.
                    mPageFactory.setNeedDrawBottom(true);
                    mReadLoadShowView.setVisibility(View.INVISIBLE);
                    adFrameLayout.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (mReadTextView.getVisibility() == View.VISIBLE) {
                mReadTextView.setVisibility(View.INVISIBLE);
            }
            if (mReadLoadShowView.getVisibility() != View.VISIBLE) {
                mReadLoadShowView.setVisibility(View.VISIBLE);
            }
            if (mPageFactory.isAuditedPass()) {
                mReadLoadShowView.showErrPage(R.drawable.book_not_reviewed, "章节审核中...");
            } else {
                if (isLoading) {
                    mReadLoadShowView.showLoading();
                } else {
                    mReadLoadShowView.showErrPage(R.drawable.no_novel_icon, "网络异常,点击屏幕刷新");
                }
            }
        }

        setBottomInfo();
    }

    /**
     * 设置全屏广告
     *
     * @param adPlatform
     */
    private void setReadNativeWholeAdView(int adPlatform) {
        adFrameLayout.setVisibility(View.VISIBLE);
        //广告布局不在固定高度上，重新排版
        if (adFrameLayout.getTop() != adWholeHeight){
            ScreenUtils.setFrameLayoutLayMargins(adFrameLayout,0,adWholeHeight,0, DensityUtil.dp2px(15));
        }
        int ad_plaform;
        // The platform value is swapped: 2 becomes 1 and any other value becomes 2. For example,
        // adPlatform 1 becomes 2.
        if (2 != adPlatform) {
            ad_plaform = 2;
        } else {
            ad_plaform = 1;
        }
        adFrameLayout.initAd("neiye_chapter_middle", "1", mPageFactory.getBookId(), ad_plaform, false);
        adFrameLayout.setIBackgroundColor(ThemeManager.getThemeColor());
    }

    /**
     * 设置广告
     *
     * @param adPlatform
     */
    private void setReadNativeAdView(int adPlatform) {
        if (mPageFactory.isFreeBookLastPage()) {
            //计算所有广告位距离顶部的距离
            height = mPageFactory.getLastChapterContentHeight();
            height += DensityUtil.dp2px(30);
            //初始化广告
            adFrameLayout.setVisibility(View.VISIBLE);
            //广告布局不在本页位置，重新排版
            if (adFrameLayout.getTop() != height) {
                ScreenUtils.setFrameLayoutLayMargins(adFrameLayout, 0, height, 0, 0);
            }
            int ad_plaform;
            if (2 != adPlatform) {
                ad_plaform = 2;
            } else {
                ad_plaform = 1;
            }
            adFrameLayout.initAd("neiye_chapter_end", "3", mPageFactory.getBookId(), ad_plaform, false);
            adFrameLayout.setIBackgroundColor(ThemeManager.getThemeColor());
        } else {
            adFrameLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 预加载下一页广告
     */
    public void preLoadNextPageAd() {
        if (mPageFactory == null || mReadLoadShowView == null || !mPageFactory.isShowSuccess()) {
            return;
        }
        adFrameLayout.preLoadDspAdInfo();
    }

    /**
     * 设置当前adView是否显示
     *
     * @param currentIsShow
     */
    public void setViewIsShow(boolean currentIsShow) {
        adFrameLayout.setViewIsShow(currentIsShow);
    }

    //测试打桩
    public void setTest(String reduce) {

    }

    /**
     * 是否是免费书
     *
     * @return
     */
    private boolean isNeedShowAd(){
        return mPageFactory.isFreeBook();
    }
}
