/*
 * Runs the cold-start splash ad, then starts MainActivity and finishes the welcome screen.
 * onCreate creates the SDK ad loader; with no network or the openwindow switch off it waits 2000
 * ms before going to main, otherwise it schedules a 1000 ms fallback jump and asks the presenter
 * for a DSP ad or the SDK for a splash ad. SDK errors and timeouts fall back to loadOpenApiAd,
 * which shows a queued fallback entry through showDSPOpenInfo or a bundled image. Each ad display
 * cancels the fallback jump; image ads then run a five-second Handler countdown, and skip,
 * countdown end, an ad tap or a resume after a pause all lead to jumpToMain.
 */
package com.cyralin.meihu.ad.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdManager;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTSplashAd;
import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.MainActivity;
import com.cyralin.meihu.ad.AdCacheManager;
import com.cyralin.meihu.ad.AdConstant;
import com.cyralin.meihu.ad.AdInfoBase;
import com.cyralin.meihu.ad.IAdSpash;
import com.cyralin.meihu.ad.TTAdManagerHolder;
import com.cyralin.meihu.ad.bean.DspAdInfoBean;
import com.cyralin.meihu.ad.contract.AdContract;
import com.cyralin.meihu.ad.presenter.AdPresenter;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.WakeUpDealWithBean;
import com.cyralin.meihu.manager.AppCloudConfigManager;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.novellibrary.image.ImageLoader;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.net.NetworkUtils;
import com.cyralin.novellibrary.utils.text.StringUtils;

/**
 * 启动时的开屏广告，展示结束或点击跳过后进入主页
 */
public class NormalAdSplash extends AdInfoBase implements IAdSpash, AdContract.OpenView {
    /**
     * Delay of the fallback JUMP_TO_MAIN message in ms, also passed as both DSP load timeouts in
     * onCreate.
     */
    private static final long JUMP_MAIN_DELAY_TIME = 1000;
    /**
     * Message that opens main when no ad display has removed it in time.
     */
    private static final int JUMP_TO_MAIN = 1001;
    private static final int AD_COUNT_DOWN = 1002;
    /**
     * Passed to the SDK as the load timeout in ms; it exceeds the 1000 ms fallback jump, so an SDK
     * callback arriving after that jump finds the activity finishing and returns without effect.
     */
    private static final int SDK_AD_DELAY_TIME = 2500;//sdk广告的超时时间
    private static final int NO_AD_DELAYED_ENTER_MAIN_TIME = 2000;//无广告情况下的延迟进入主页
    private boolean isHotStart;
    private boolean isColdStart;
    /**
     * Counts down from 5: ticks show 5s to 0s and the tick that shows 0s opens main, about five
     * seconds after the first tick.
     */
    private int time = 5;//多少秒跳转到主页
    /**
     * Set on the first pause and never cleared, so every later onResume opens main.
     */
    private boolean canJumpMain;//是否可以跳转
    private WelcomeActivityDelegate.ViewHolder mViewHolder;
    private Activity mActivity;
    private TTAdNative mTTAdNative;
    private AdPresenter mAdPresenter;//广告的操作类
    private DspAdInfoBean.DataBean mDataBean;
    /**
     * Kept so onDestroy can cancel the delayed jump posted through AppUtil rather than mHandler.
     */
    private Runnable mRunnable;
    /**
     * Built on an image ad tap and saved under "wake_save" before main opens.
     */
    private WakeUpDealWithBean mWakeUpDealWithBean;


    public NormalAdSplash(@NonNull Activity context) {
        this(context, null);
    }

    public NormalAdSplash(@NonNull Activity context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalAdSplash(@NonNull Activity context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = context;
    }

    @Override
    public void setViewHolder(WelcomeActivityDelegate.ViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    @Override
    public void onCreate() {
        // With no view holder nothing is loaded or scheduled; only a pause then a resume opens
        // main.
        if (mViewHolder != null) {
            mViewHolder.mLlAdContainer.setVisibility(View.GONE);
            mAdPresenter = new AdPresenter(this);
            /**
             * step1:创建TTAdNative对象,并单例化,用于请求广告的方式
             */
            TTAdManager ttAdManager = TTAdManagerHolder.getInstance(AppUtil.getAppContext());
            mTTAdNative = ttAdManager.createAdNative(AppUtil.getAppContext());
            //无网络或开屏广告开关关闭时，延时进入主页
            if (!NetworkUtils.isNetworkAvailable(AppUtil.getContext()) || !AppCloudConfigManager.getInstance().getAdConfigData("openwindow")) {
                delayToMain();
            } else {
                // Fallback: opens main after 1000 ms unless an ad display removes this message
                // first.
                mHandler.sendEmptyMessageDelayed(JUMP_TO_MAIN, JUMP_MAIN_DELAY_TIME);
                //需要dsp广告时加载dsp，否则加载sdk开屏广告
                if (AdCacheManager.getInstance().needDspAd()) {
                    mAdPresenter.loadDSPAdInfo("open", "1", "AOPEN", "", false, JUMP_MAIN_DELAY_TIME, JUMP_MAIN_DELAY_TIME);
                } else {
                    loadOpenSdkAd();
                }
            }
        }
    }

    //无广告的情况下，延时进入主页
    private void delayToMain() {
        // Posts one jump to main 2000 ms later with no ad shown.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                jumpToMain();
            }
        };
        AppUtil.postDelayed(mRunnable, NO_AD_DELAYED_ENTER_MAIN_TIME);
    }

    /**
     * Checks only isFinishing, not isDestroyed as showDSPOpenInfo does.
     */
    private boolean isActivityGone() {
        return mActivity == null || mActivity.isFinishing();
    }

    /**
     * Does nothing when mActivity is null; otherwise starts main and finishes this screen.
     */
    private void jumpToMain() {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, MainActivity.class);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

    @Override
    public void onResume() {
        if (canJumpMain) {
            jumpToMain();
        }
    }

    @Override
    public void onPause() {
        // Stopping both messages keeps anything in this Handler from navigating while paused;
        // canJumpMain then makes the next onResume open main at once.
        if (mHandler != null) {
            mHandler.removeMessages(AD_COUNT_DOWN);
            mHandler.removeMessages(JUMP_TO_MAIN);
        }
        canJumpMain = true;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // The runnable sits in AppUtil's queue, not mHandler's, so both must be cleared to stop a
        // jump after destruction.
        if (mRunnable != null) {
            AppUtil.removeCallbacks(mRunnable);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JUMP_TO_MAIN:
                    jumpToMain();
                    break;
                case AD_COUNT_DOWN:
                    if (mViewHolder != null && mViewHolder.mStartSkip != null) {
                        mViewHolder.mStartSkip.setText("" + time + "s 跳过");
                    }
                    // Example: time 5 shows 5s, drops to 4 and reposts after 1000 ms; the tick
                    // that shows 0s finds time 0 and calls jumpToMain.
                    if (time > 0) {
                        time--;
                        mHandler.sendEmptyMessageDelayed(AD_COUNT_DOWN, 1000);
                    } else {
                        jumpToMain();
                    }
                    break;
            }
        }
    };

    private void loadOpenApiAd() {
        //有兜底广告数据则展示第一条，否则展示默认图
        clearCacheAd("");
        // A queued entry is consumed even if it cannot be shown: a null entry shows nothing and
        // leaves any pending fallback jump to open main, and an entry with no adv id sends
        // showDSPOpenInfo back to loadOpenSdkAd, whose next error or timeout consumes the
        // following entry, until the list is empty and the bundled image appears.
        if (AdConstant.mOpenApiData != null && AdConstant.mOpenApiData.size() > 0) {
            mDataBean = AdConstant.mOpenApiData.get(0);
            getAdInfo(mDataBean);
            AdConstant.mOpenApiData.remove(0);//显示完最开始的集合就删除第一个
            if (mDataBean != null) {
                showDSPOpenInfo(mDataBean, 0);
            }
        } else {
            // Bundled-image branch: the fallback jump is cancelled because the image and its
            // countdown now decide when main opens.
            mHandler.removeMessages(JUMP_TO_MAIN);
            ImageView mImgDsp = new ImageView(AppUtil.getContext());
            mImgDsp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mImgDsp.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.with(AppUtil.getContext(), mImgDsp, R.drawable.open_ad_icon);
            mViewHolder.mLlOpenPush.addView(mImgDsp);
            mViewHolder.mLlOpenPush.setVisibility(View.VISIBLE);
            mImgDsp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdPresenter.upSdkAdShowOrClickForInteractiveLog("open", mBaseAdInfo.url, "1", "1",
                            mBaseAdInfo.topic, mBaseAdInfo.url, "", 2);
                    openAdWebView(mBaseAdInfo.url);
                }
            });
            // The show is logged with flag 1; the click handler above logs flag 2.
            mAdPresenter.upSdkAdShowOrClickForInteractiveLog("open", mBaseAdInfo.url, "1", "1",
                    mBaseAdInfo.topic, mBaseAdInfo.url, "", 1);//sdk展示
            AdCacheManager.getInstance().doCahceAdAsync();
            mViewHolder.mStartSkip.setVisibility(View.VISIBLE);//显示跳过
            mViewHolder.mStartSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHandler != null) {
                        mHandler.removeMessages(AD_COUNT_DOWN);
                    }
                    jumpToMain();
                }
            });
            mHandler.sendEmptyMessage(AD_COUNT_DOWN);//开始倒计时
        }
        // Runs on both branches, after the entry has been taken from the queue.
        AdCacheManager.getInstance().doCahceAdAsync();
    }

    /**
     * 加载openSdkAd广告
     */
    private void loadOpenSdkAd() {
        // Requests a splash sized 1080 by 1920 with deep links allowed.
        AdSlot adSlot = new AdSlot.Builder()
                //必填参数，广告位id
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                //开屏广告期望的宽高
                .setImageAcceptedSize(1080, 1920)
                .build();
        /**
         * step3:调用loadSplashAd在主进程中请求开屏广告
         */
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                // Error and timeout fall back to loadOpenApiAd only while the activity is alive;
                // once the fallback jump has finished it, they do nothing.
                if (isActivityGone()) {
                    return;
                }
                loadOpenApiAd();
            }

            @Override
            @MainThread
            public void onTimeout() {
                if (isActivityGone()) {
                    return;
                }
                loadOpenApiAd();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                if (isActivityGone()) {
                    return;
                }
                // Clearing every pending message stops both the fallback jump and any countdown.
                // After this, only onAdSkip or onAdTimeOver lead to main, and a null ad opens
                // main straight away.
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    jumpToMain();
                    return;
                }
                //get splashView
                View view = ad.getSplashView();
                // removeAllViews drops any view added earlier so only the SDK view remains.
                mViewHolder.mLlOpenPush.setVisibility(View.VISIBLE);
                mViewHolder.mLlOpenPush.removeAllViews();
                mViewHolder.mLlOpenPush.addView(view);
                // Click and show are logged with flags 2 and 1, the same flags the image paths
                // use.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        mAdPresenter.upSdkAdShowOrClickLog("open", mBaseAdInfo.url, "1", "1",
                                mBaseAdInfo.topic, mBaseAdInfo.url, "", 2);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        mAdPresenter.upSdkAdShowOrClickLog("open", mBaseAdInfo.url, "1", "1",
                                mBaseAdInfo.topic, mBaseAdInfo.url, "", 1);
                    }

                    @Override
                    public void onAdSkip() {
                        jumpToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        jumpToMain();
                    }
                });
            }
        }, SDK_AD_DELAY_TIME);
    }

    @Override
    public void showDSPOpenInfo(DspAdInfoBean.DataBean dataBean, int adType) {
        // A null bean or an empty adv id counts as no DSP ad and falls back to the SDK splash.
        if (dataBean == null || StringUtils.isEmpty(dataBean.getAdv_id())) {
            loadOpenSdkAd();
            return;
        }
        getAdInfo(dataBean);
        // The fallback jump is cancelled before the lifecycle checks, so a finishing or destroyed
        // activity returns with no fallback jump pending.
        mHandler.removeMessages(JUMP_TO_MAIN);
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Activity.isDestroyed exists only from API 17; older devices rely on the isFinishing
        // check.
        if (Build.VERSION.SDK_INT >= 17) {
            if (mActivity.isDestroyed()) {
                return;
            }
        }
        showAdInfo(adType);
    }

    private void showAdInfo(int adType) {
        // Nothing is shown without an image URL; the main screen then opens straight away.
        if (!StringUtils.isEmpty(mBaseAdInfo.imgurl)) {
            // Cancels the fallback jump, since the countdown started below now sets when main
            // opens.
            mHandler.removeMessages(JUMP_TO_MAIN);
            ImageView mImgDsp = new ImageView(AppUtil.getContext());
            mImgDsp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mImgDsp.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.with(AppUtil.getContext(), mImgDsp, mBaseAdInfo.imgurl, R.mipmap.imgeload_default);
            mViewHolder.mLlOpenPush.addView(mImgDsp);
            mViewHolder.mLlOpenPush.setVisibility(View.VISIBLE);
            // Down and up points start at -999 and keep that value if the matching event never
            // arrives.
            mImgDsp.setOnTouchListener(new View.OnTouchListener() {
                private float down_x = -999;
                private float down_y = -999;
                private float up_x = -999;
                private float up_y = -999;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            down_x = event.getX();
                            down_y = event.getY();
                            break;
                        // Each release reports the click with both points, saves a wake-up record
                        // of open type 16 whose URL is built from them, and opens main; returning
                        // true consumes every touch, so no click listener on this view runs.
                        case MotionEvent.ACTION_UP:
                            up_x = event.getX();
                            up_y = event.getY();
                            doSplashAdClick(mBaseAdInfo.url, down_x, down_y, up_x, up_y,
                                    mBaseAdInfo.ggtype, mBaseAdInfo.clickrep,
                                    mBaseAdInfo.advid, "open", "1",
                                    mBaseAdInfo.isdownload, "", mBaseAdInfo.reporturlapi,
                                    mBaseAdInfo.isclientreport, null, "0");
                            ActiveLogInfo jsonLogParam = new ActiveLogInfo();
                            jsonLogParam.urlfrom = "kaiping";
                            jsonLogParam.urlto = "ggxiangqing";
                            jsonLogParam.touming = "1";
                            mWakeUpDealWithBean = new WakeUpDealWithBean();
                            mWakeUpDealWithBean.openType = 16;
                            mWakeUpDealWithBean.url = AdConstant.getGdtAdLog(mBaseAdInfo.url, down_x, down_y, up_x, up_y);
                            mWakeUpDealWithBean.jsonLogParam = jsonLogParam;
                            SharedPreferencesUtil.getInstance().putObject("wake_save", mWakeUpDealWithBean);
                            jumpToMain();
                            break;
                    }
                    return true;
                }
            });
            // The show is logged with "0" as the last argument, where HotAdSplash passes "1".
            upSplashLog("open", "1", "", "0");
            mViewHolder.mStartSkip.setVisibility(View.VISIBLE);//显示跳过
            mViewHolder.mStartSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHandler != null) {
                        mHandler.removeMessages(AD_COUNT_DOWN);
                    }
                    jumpToMain();
                }
            });
            // The first tick runs at once, showing 5s before the first decrement.
            mHandler.sendEmptyMessage(AD_COUNT_DOWN);//开始倒计时
        } else {
            jumpToMain();
        }
    }
}
