/*
 * Shows a one-line text ad in the bookshelf slot when cloud config enables it. loadAdInfo either
 * asks AdPresenter, which holds this view as its AdContract.AdViewInfo, to fetch a DSP ad, or
 * calls showAdInfo directly with just the slot fields. showAdInfo then uses the fetched ad, or
 * else the head of the shared cached list in AdConstant. It binds the title, logs the impression,
 * stamps page fields on mBaseAdInfo and hands clicks to the base class. With no ad available, it
 * only requests a cache refill.
 */
package com.cyralin.meihu.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.ad.AdCacheManager;
import com.cyralin.meihu.ad.AdConstant;
import com.cyralin.meihu.ad.AdInfoBase;
import com.cyralin.meihu.ad.bean.AdContractInfo;
import com.cyralin.meihu.ad.bean.DspLoadAdBean;
import com.cyralin.meihu.ad.contract.AdContract;
import com.cyralin.meihu.ad.presenter.AdPresenter;
import com.cyralin.meihu.manager.AppCloudConfigManager;

public class TextLinkAdFrameLayout extends AdInfoBase implements AdContract.AdViewInfo {
    private Context mContext;
    private View mView;
    private TextView mTvLinkTitle;
    private AdPresenter mAdPresenter;//文字链广告加载类
    /**
     * Request fields are fixed once in initLayout and reused for every network load and for the
     * cache fallback.
     */
    private DspLoadAdBean dspLoadAdBean = new DspLoadAdBean();

    public TextLinkAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initLayout();
    }

    public TextLinkAdFrameLayout(@NonNull Context context) {
        this(context, null);
        mContext = context;
        initLayout();
    }

    public TextLinkAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        initLayout();
    }

    private void initLayout() {
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.text_link_ad_item, this);
            mTvLinkTitle = findViewById(R.id.tv_link_title);

            // The presenter gets this view as the target for its load results.
            mAdPresenter = new AdPresenter(this);
            dspLoadAdBean.pagenum = "1";
            dspLoadAdBean.pagetype = "shujiaadv1";
            dspLoadAdBean.slotid = "ASHUJIAADV1";
        }
    }

    /**
     * 加载广告
     */
    public void loadAdInfo() {
        if (AppCloudConfigManager.getInstance().getAdConfigData("shujiaadv1")) {
            // AdCacheManager decides whether to make a fresh DSP request or to use the local
            // cache.
            if (AdCacheManager.getInstance().needDspAd()) {
                mAdPresenter.loadDspAdInfo(dspLoadAdBean);
            } else {
                // Carries only the slot fields and leaves dataBean unset, so showAdInfo uses the
                // cached list.
                AdContractInfo adContractInfo = new AdContractInfo();
                adContractInfo.pagenum = dspLoadAdBean.pagenum;
                adContractInfo.pagetype = dspLoadAdBean.pagetype;
                adContractInfo.slotid = dspLoadAdBean.slotid;
                showAdInfo(adContractInfo);
            }
        } else {
            this.setVisibility(GONE);
        }
    }


    /**
     * 广告显示
     */
    @Override
    public void showAdInfo(AdContractInfo adContractInfo) {
        if (mView != null) {
            // A directly delivered DSP ad is shown without touching the cache, so no refill is
            // requested on this path.
            if (adContractInfo.dataBean != null) {
                //使用dsp广告
                getAdInfo(adContractInfo.dataBean);
                mTvLinkTitle.setText(mBaseAdInfo.topic);
                setVisibility(VISIBLE);
            } else if (AdConstant.mBookShuJiaLinkApiData.size() > 0) {
                //使用缓存中的广告
                getAdInfo(AdConstant.mBookShuJiaLinkApiData.get(0));
                // Removes the used cache head so each cached ad is shown once, then requests a
                // refill.
                AdConstant.mBookShuJiaLinkApiData.remove(0);
                setVisibility(VISIBLE);
                AdCacheManager.getInstance().loadTextLinkAd();
                mTvLinkTitle.setText(mBaseAdInfo.topic);
            } else {
                // With no ad at all, this requests a refill and returns before logging or changing
                // visibility.
                AdCacheManager.getInstance().loadTextLinkAd();
                return;
            }

            // 上报广告日志
            upAdLog(adContractInfo.pagetype, adContractInfo.pagenum, "");
            // The log call above takes the contract's page fields directly; they are copied onto
            // mBaseAdInfo afterwards for the click handling set up next.
            mBaseAdInfo.pagenum = adContractInfo.pagenum;
            mBaseAdInfo.pagetype = adContractInfo.pagetype;
            //广告点击事件处理
            onCustomViewTouchEvent(mView);
        }
    }
}
