/*
 * Loads one rewarded video ad on request and shows it on the given activity. startLoadVideo builds
 * the ad slot and starts an asynchronous load. The load callback attaches a listener that reports
 * show and click events through AdPresenter, then posts the show to the main handler. onDestroy
 * drops the activity and the ad, which turns any later show attempt into a no-op.
 */
package com.cyralin.meihu.ad.manager;

import android.app.Activity;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdManager;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTRewardVideoAd;
import com.cyralin.meihu.R;
import com.cyralin.meihu.ad.TTAdManagerHolder;
import com.cyralin.meihu.ad.presenter.AdPresenter;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.net.NetworkUtils;

public class RewardVideoManager {

    private Activity mActivity;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private AdPresenter adPresenter;
    /**
     * True while a load is in flight. startLoadVideo ignores calls until the load callback clears
     * this flag on success or error.
     */
    private boolean isStartLoad;

    public RewardVideoManager(Activity mActivity){
        this.mActivity = mActivity;
        adPresenter = new AdPresenter();
    }

    public void startLoadVideo() {
        if (!isStartLoad) {
            isStartLoad = true;
            TTAdManager ttAdManager = TTAdManagerHolder.getInstance(AppUtil.getAppContext());

            //创建TTAdNative对象
            if (mTTAdNative == null) {
                // Created once and reused for later loads.
                mTTAdNative = ttAdManager.createAdNative(AppUtil.getAppContext());
            }

            // The slot code id, image size and orientation are fixed here, so every load asks for
            // the same slot.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("909088556") //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("金币") //奖励的名称
                    .setOrientation(1)
                    .build();
            //请求广告，调用激励视频异步请求接口
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // A failed load shows a network-error toast and clears the flag so the next
                    // call can retry; there is no automatic retry.
                    ToastUtils.showToast(R.string.net_error);
                    isStartLoad = false;
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    isStartLoad = false;
                    mttRewardVideoAd = ttRewardVideoAd;
                    // When the activity is gone or finishing, the ad is kept in mttRewardVideoAd,
                    // but no listener is set and nothing is shown.
                    if (mActivity != null && !mActivity.isFinishing()){
                        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                if (NetworkUtils.isNetworkAvailable(AppUtil.getContext())) {
                                    // Unlike the full-screen manager, this passes the literal
                                    // "null" as the summary argument rather than a book id.
                                    adPresenter.upSdkAdShowOrClickLog("taskcenter_video","null","1","1","null","null","null",1);
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                if (NetworkUtils.isNetworkAvailable(AppUtil.getContext())) {
                                    // Logged with behave 2 on click. onAdShow above logs behave 1.
                                    adPresenter.upSdkAdShowOrClickLog("taskcenter_video","null","1","1","null","null","null",2);
                                }
                            }

                            @Override
                            public void onAdClose() {}

                            @Override
                            public void onVideoComplete() {}

                            @Override
                            public void onVideoError() {}

                            @Override
                            public void onRewardVerify(boolean b, int i, String s) {}

                        });

                        //展示激励视频广告
                        AppUtil.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked inside the posted task because onDestroy may clear the
                                // ad or activity before it runs.
                                if (mttRewardVideoAd != null && mActivity != null && !mActivity.isFinishing()){
                                    mttRewardVideoAd.showRewardVideoAd(mActivity);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onRewardVideoCached() {
                }
            });
        }
    }

    public void onResume(){

    }

    public void onPause(){

    }

    /**
     * Leaves isStartLoad unchanged. A load still in flight clears the flag when its callback
     * fires, but finds a null activity and shows nothing.
     */
    public void onDestroy(){
        mActivity = null;
        mttRewardVideoAd = null;
    }


}
