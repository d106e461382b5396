/*
 * Overrides only preLoadAdInfo from ReadPageAdFrameLayout. It parses a DSP config into a separate
 * AdBaseInfo. When that info has an image URL, it stores a ReadPageDspInfo in mPreLoadAdMap keyed
 * by chapter id. It also starts loading the image into the hidden mHideImage view, so the image is
 * fetched before the ad page is displayed.
 */
package com.cyralin.meihu.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyralin.meihu.ad.AdConstant;
import com.cyralin.meihu.ad.bean.AdBaseInfo;
import com.cyralin.meihu.ad.bean.DspAdInfoBean;
import com.cyralin.meihu.ad.bean.ReadPageDspInfo;
import com.cyralin.novellibrary.image.ImageLoader;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

public class SimulationPageAdFrameLayout extends ReadPageAdFrameLayout {

    public SimulationPageAdFrameLayout(@NonNull Context context) {
        super(context);
    }

    public SimulationPageAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimulationPageAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 预加载广告信息
     *
     * @param dataBean    dsp 广告配置信息
     * @param loadChapter 章节 id，用作预加载缓存的键
     * @param pagetype    广告页面类型
     * @param pagenum     广告页面位置
     */
    @Override
    public void preLoadAdInfo(DspAdInfoBean.DataBean dataBean, String loadChapter, String pagetype, String pagenum) {
        // Does nothing until the base layout has set up mFlContainer.
        if (mFlContainer != null) {
            // Read into its own info before the imgurl check, so mBaseAdInfo keeps the ad on show.
            AdBaseInfo preLoadInfo = new AdBaseInfo();
            AdConstant.loudConfigAdInfo(dataBean, preLoadInfo);
            // Configs without an image URL are skipped entirely: nothing is cached and no image is
            // loaded.
            if (!StringUtils.isEmpty(preLoadInfo.imgurl)) {
                // Bundles the raw config with its chapter and page placement, so the cached entry
                // can be matched and shown later.
                ReadPageDspInfo mReadPageDspInfo = new ReadPageDspInfo();
                mReadPageDspInfo.chapterInfoId = loadChapter;
                mReadPageDspInfo.mDspAdInfo = dataBean;
                mReadPageDspInfo.pagetype = pagetype;
                mReadPageDspInfo.pagenum = pagenum;

                // Ad width comes from the base class for this page type and position, and the
                // height is then derived from that width.
                int with = getAdWidth(pagetype, pagenum);
                // The hidden preload image is resized to the computed ad size only when the
                // container's current width differs from it.
                if (mFlContainer.getLayoutParams().width != with) {
                    int height = getAdHeight(with, pagetype, pagenum);
                    FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(with, height);
                    mHideImage.setLayoutParams(ivParams);
                }

                //广告信息加入到预加载缓存中
                mPreLoadAdMap.put(loadChapter, mReadPageDspInfo);
                //预加载广告图片
                ImageLoader.withCenterCropForSource(AppUtil.getContext(),
                        mHideImage, preLoadInfo.imgurl, com.cyralin.meihu.R.mipmap.imgeload_default);
            }
        }
    }
}
