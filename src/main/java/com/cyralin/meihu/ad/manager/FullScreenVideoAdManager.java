/*
 * Shows full-screen video ads on a repeating schedule while the reader is open. The constructor
 * builds a queue of waits in milliseconds. delayShowAd waits out the head of the queue, then
 * startLoadVideo loads and shows an ad, removes that wait and schedules the next one, so ads stop
 * once the queue is empty. onPause records the part of the wait already elapsed and the next
 * delayShowAd subtracts it, so time spent paused does not count.
 */
package com.cyralin.meihu.ad.manager;

import android.app.Activity;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdManager;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTFullScreenVideoAd;
import com.cyralin.meihu.ad.TTAdManagerHolder;
import com.cyralin.meihu.ad.presenter.AdPresenter;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.net.NetworkUtils;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FullScreenVideoAdManager {

    private Activity mActivity;
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mShowAd;
    /**
     * Pending waits in ms. The head is the current wait; it is removed after each load or after
     * repeated failures.
     */
    private List<Long> adTaskList = new ArrayList<>();
    private int count;
    private AdPresenter adPresenter;
    private boolean initFirst = true;
    private String bookId = "null";
    private boolean isNeedAd;
    private long overTime;
    /**
     * Time the current wait notionally began, shifted back by overTime. It is 0 while loading, so
     * a pause during a load records nothing.
     */
    private long mStartTime;

    public FullScreenVideoAdManager(Activity mActivity,String mBookId){
        this.adPresenter = new AdPresenter();
        this.mActivity = mActivity;
        this.bookId = mBookId;
        List<String> configObj = SharedPreferencesUtil.getInstance().getObject("neiye_video_config_list", List.class);
        if (configObj!= null && configObj.size() > 0){
            for (int i = 0; i < configObj.size(); i++) {
                // Config values are minutes, so "5" gives 5*60*1000 = 300000 ms. A result of 1000
                // ms or less, such as 0 minutes, falls back to 20 minutes (1200000 ms).
                long  getStartTime = StringUtils.toInt(configObj.get(i)) * 60 * 1000L;
                if (getStartTime > 1000){
                    adTaskList.add(getStartTime);
                }else {
                    adTaskList.add(20 * 60 * 1000L);
                }
            }
        }else {
            adTaskList.add(20 * 60 * 1000L);
            adTaskList.add(20 * 60 * 1000L);
            adTaskList.add(20 * 60 * 1000L);
        }
    }

    private void startLoadVideo(){
        if (mActivity == null){
            return;
        }
        mStartTime = 0;
        TTAdManager ttAdManager = TTAdManagerHolder.getInstance(AppUtil.getAppContext());

        //创建TTAdNative对象
        if (mTTAdNative == null){
            mTTAdNative = ttAdManager.createAdNative(AppUtil.getAppContext());
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("909088763") //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();

        mShowAd = null;
        //请求广告，调用全屏视频异步请求接口
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Retries at once until count passes 2. The first three errors raise count to 3
                // and reload; the fourth drops the current wait, resets count and schedules the
                // next, so each wait gets four load attempts.
                if (count > 2){
                    if (adTaskList.size() > 0){
                        adTaskList.remove(0);
                    }
                    count = 0;
                    delayShowAd();
                }else {
                    count++;
                    startLoadVideo();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                count = 0;
                mShowAd = ad;
                if (adTaskList.size() > 0){
                    adTaskList.remove(0);
                }

                // The wait is consumed even when the activity is finishing and no ad is shown.
                if (mActivity != null && !mActivity.isFinishing()){
                    mShowAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (NetworkUtils.isNetworkAvailable(AppUtil.getContext())) {
                                // Passes bookId in the summary position and behave 1 for a show;
                                // the click below sends behave 2.
                                adPresenter.upSdkAdShowOrClickLog("neiye_video","null","1","1","null","null",bookId,1);
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            if (NetworkUtils.isNetworkAvailable(AppUtil.getContext())) {
                                adPresenter.upSdkAdShowOrClickLog("neiye_video","null","1","1","null","null",bookId,2);
                            }
                        }

                        @Override
                        public void onAdClose() {

                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onSkippedVideo() {

                        }

                    });
                    mShowAd.showFullScreenVideoAd(mActivity);
                }
                // Schedules the next wait whether or not the ad was shown. After onDestroy,
                // delayShowAd sees a null activity and stops.
                delayShowAd();
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startLoadVideo();
        }
    };

    private void delayShowAd(){
        if (mActivity != null && adTaskList.size() > 0){
            // Example: a 20-minute wait paused after 5 minutes has overTime 300000, so the
            // remaining wait is 900000 ms. mStartTime moves 5 minutes back so that a later pause
            // measures the total time waited.
            long showTime = adTaskList.get(0) - overTime;
            mStartTime = System.currentTimeMillis() - overTime;
            overTime = 0;
            if (showTime > 0){
                AppUtil.getMainHandler().postDelayed(runnable,showTime);
            }else {
                startLoadVideo();
            }
        }
    }

    /**
     * Only the first call starts the schedule; later calls just set the flag and leave scheduling
     * to onResume.
     */
    public void setNeedShowAd(){
        isNeedAd = true;
        if (initFirst){
            onResume();
        }
        initFirst = false;
    }

    public void onResume(){
        // Removes the pending Runnable first so that repeated resumes don't stack two timers.
        AppUtil.getMainHandler().removeCallbacks(runnable);
        if (isNeedAd){
            // The "neiye_video" preference defaults to true, so the schedule runs unless it was
            // stored as false.
            boolean neiyeVideo = SharedPreferencesUtil.getInstance().getBoolean("neiye_video",true);
            if (neiyeVideo){
                delayShowAd();
            }
        }
    }

    public void onPause(){
        if (mStartTime > 0){
            overTime = System.currentTimeMillis() - mStartTime;
        }
        AppUtil.getMainHandler().removeCallbacks(runnable);
    }

    public void onDestroy(){
        mShowAd = null;
        mActivity = null;
        overTime = 0;
        AppUtil.getMainHandler().removeCallbacks(runnable);
    }


}
