/*
 * Shows a warm-start splash ad on the welcome screen and finishes the hosting activity when its
 * countdown runs out, when skip is tapped, or on a resume after a pause. onCreate builds the
 * presenter, and loadOpenApiAd takes the first queued fallback entry from AdConstant.mOpenApiData
 * or else marks the ad as type 4 for the bundled image. showAdInfo adds the image view, logs the
 * show, wires clicks and starts a Handler countdown that ticks once a second. onPause stops the
 * countdown and sets canJumpMain, which makes the next onResume close the activity.
 */
package com.cyralin.meihu.ad.splash;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.ad.AdCacheManager;
import com.cyralin.meihu.ad.AdConstant;
import com.cyralin.meihu.ad.AdInfoBase;
import com.cyralin.meihu.ad.IAdSpash;
import com.cyralin.meihu.ad.bean.AdContractInfo;
import com.cyralin.meihu.ad.bean.DspAdInfoBean;
import com.cyralin.meihu.ad.contract.AdContract;
import com.cyralin.meihu.ad.presenter.AdPresenter;
import com.cyralin.novellibrary.image.ImageLoader;
import com.cyralin.novellibrary.utils.AppUtil;

/**
 * 热启动时的开屏广告，倒计时结束或点击跳过后关闭当前页面
 */
public class HotAdSplash extends AdInfoBase implements IAdSpash, AdContract.AdViewInfo {
    /**
     * Message code for a countdown tick; pause and skip remove pending ticks by this code.
     */
    private static final int AD_COUNT_DOWN = 1002;
    private WelcomeActivityDelegate.ViewHolder mViewHolder;
    private Activity mActivity;
    /**
     * Counts down from 5: ticks show 5s to 0s, six labels, and the tick that shows 0s closes the
     * activity about five seconds after the first tick.
     */
    private int time = 5;//倒计时秒数
    /**
     * Set on the first pause and never cleared, so every later onResume closes the activity.
     */
    private boolean canJumpMain;//是否可以跳转
    private AdPresenter mAdPresenter;//广告的操作类
    private DspAdInfoBean.DataBean mDataBean;

    public HotAdSplash(@NonNull Activity context) {
        this(context, null);
    }

    public HotAdSplash(@NonNull Activity context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotAdSplash(@NonNull Activity context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = context;
    }

    @Override
    public void setViewHolder(WelcomeActivityDelegate.ViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    @Override
    public void onCreate() {
        // With no view holder nothing is shown and no countdown starts; only the pause-then-resume
        // path closes the activity.
        if (mViewHolder != null) {
            mAdPresenter = new AdPresenter(this);
            mViewHolder.mLlAdContainer.setVisibility(View.GONE);
            loadOpenApiAd();
        }
    }

    private void closeActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onResume() {
        if (canJumpMain) {
            closeActivity();
        }
    }

    @Override
    public void onPause() {
        if (mHandler != null) {
            mHandler.removeMessages(AD_COUNT_DOWN);
        }
        canJumpMain = true;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds this splash.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AD_COUNT_DOWN:
                    if (mViewHolder != null && mViewHolder.mStartSkip != null) {
                        mViewHolder.mStartSkip.setText("" + time + "s 跳过");
                    }
                    if (time > 0) {
                        time--;
                        mHandler.sendEmptyMessageDelayed(AD_COUNT_DOWN, 1000);
                    } else {
                        //倒计时结束，关闭当前页面
                        closeActivity();
                    }
                    break;
            }
        }
    };

    private void loadOpenApiAd() {
        if (AdConstant.mOpenApiData != null && AdConstant.mOpenApiData.size() > 0) {//针对兜底的首条显示
            mDataBean = AdConstant.mOpenApiData.get(0);
            getAdInfo(mDataBean);
            AdConstant.mOpenApiData.remove(0);//显示完最开始的集合就删除第一个
            // Checked after the entry is removed, so a finishing activity still consumes it;
            // returning here also skips the async cache call at the end.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // Activity.isDestroyed exists only from API 17, so older devices rely on the
            // isFinishing check alone.
            if (Build.VERSION.SDK_INT >= 17) {
                if (mActivity.isDestroyed()) {
                    return;
                }
            }
            showAdInfo();
        } else {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (mActivity.isDestroyed()) {
                    return;
                }
            }
            // Type 4 selects the bundled-image branch in showAdInfo.
            mBaseAdInfo.ggtype = 4;
            showAdInfo();
        }
        //异步缓存广告
        AdCacheManager.getInstance().doCahceAdAsync();
    }

    private void showAdInfo() {
        ImageView mImgDsp = new ImageView(AppUtil.getContext());
        mImgDsp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mImgDsp.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The bundled image is set before the type check; the type 4 branch sets it again and
        // other types replace it with the remote image.
        ImageLoader.with(AppUtil.getContext(), mImgDsp, R.drawable.open_ad_icon);
        mViewHolder.mLlOpenPush.addView(mImgDsp);
        mViewHolder.mLlOpenPush.setVisibility(View.VISIBLE);
        mBaseAdInfo.bookid = "";
        mBaseAdInfo.pagenum = "1";
        mBaseAdInfo.pagetype = "open";
        // For type 4 a tap logs a click with flag 2 and opens mBaseAdInfo.url in a web view, and
        // the show is logged with flag 1; other types hand the view to onCustomViewTouchEvent and
        // log through upSplashLog.
        if (mBaseAdInfo.ggtype == 4) {
            ImageLoader.with(AppUtil.getContext(), mImgDsp, R.drawable.open_ad_icon);
            mImgDsp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdPresenter.upSdkAdShowOrClickForInteractiveLog("open", mBaseAdInfo.url, "1", "1",
                            mBaseAdInfo.topic, mBaseAdInfo.url, "", 2);
                    openAdWebView(mBaseAdInfo.url);
                }
            });
            mAdPresenter.upSdkAdShowOrClickForInteractiveLog("open", mBaseAdInfo.url, "1", "1",
                    mBaseAdInfo.topic, mBaseAdInfo.url, "", 1);//sdk展示
        } else {
            ImageLoader.with(AppUtil.getContext(), mImgDsp, mBaseAdInfo.imgurl, R.mipmap.imgeload_default);
            onCustomViewTouchEvent(mImgDsp);
            upSplashLog("open", "1", "", "1");
        }
        mViewHolder.mStartSkip.setVisibility(View.VISIBLE);//显示跳过
        mViewHolder.mStartSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.removeMessages(AD_COUNT_DOWN);
                }
                closeActivity();
            }
        });
        // The first tick runs at once, showing the full count before the first decrement.
        mHandler.sendEmptyMessage(AD_COUNT_DOWN);//开始倒计时
    }

    @Override
    protected void viewClick() {
        closeActivity();
    }

    @Override
    protected String getIsretreatad() {
        return "1";
    }

    @Override
    public void showAdInfo(AdContractInfo adContractInfo) {

    }
}
