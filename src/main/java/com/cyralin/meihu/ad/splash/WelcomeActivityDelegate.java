/*
 * Drives the welcome screen for a host activity: it inflates the welcome layout, then either shows
 * the first-run guide or hands the screen to a splash ad, and forwards lifecycle calls to
 * whichever is active. The host must call onCreateView before onCreate, because init reads the
 * ViewHolder that onCreateView builds. A cold start takes precedence over a hot start, choosing
 * NormalAdSplash or HotAdSplash; with neither flag set, the activity finishes. The chosen splash
 * receives the same ViewHolder, so it drives the ad views sized here.
 */
package com.cyralin.meihu.ad.splash;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.ad.IAdSpash;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.meihu.widget.WelcomeGuideView;

public class WelcomeActivityDelegate {

    private Activity mActivity;

    private ViewHolder mViewHolder;
    private boolean isColdStart, isHotStart;

    private IAdSpash adSplash;

    public WelcomeActivityDelegate(Activity activity, boolean isColdStart, boolean isHotStart) {
        mActivity = activity;
        this.isColdStart = isColdStart;
        this.isHotStart = isHotStart;
    }

    public View onCreateView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_welcome, null);
        mViewHolder = new ViewHolder(view);
        return view;
    }

    public void onCreate() {
        init();
    }

    private void init() {
        boolean isFirstOpen = SharedPreferencesUtil.getInstance().getBoolean(WelcomeGuideView.FIRST_OPEN);
        if (!isFirstOpen) {//若是第一次启动，则先进入引导页
            mViewHolder.mWelcomeGuideView.init();
            mViewHolder.mWelcomeGuideView.setVisibility(View.VISIBLE);

        } else {//若非第一次启动，则显示开屏广告
            // Cold start is checked first, so if both flags are true only NormalAdSplash is
            // created.
            if (isColdStart) {
                adSplash = new NormalAdSplash(mActivity);
                adSplash.setViewHolder(mViewHolder);
                adSplash.onCreate();

            } else if (isHotStart) {
                adSplash = new HotAdSplash(mActivity);
                adSplash.setViewHolder(mViewHolder);
                adSplash.onCreate();

            } else
                mActivity.finish();
        }

    }


    public void onResume() {
        // adSplash stays null on the guide path and when the activity finishes, so each lifecycle
        // forward is null-guarded.
        if (adSplash != null) {
            adSplash.onResume();
        }
    }


    public void onPause() {
        if (adSplash != null) {
            adSplash.onPause();
        }
    }

    public void onDestroy() {
        if (mViewHolder != null) {
            if (mViewHolder.mWelcomeGuideView != null) {
                mViewHolder.mWelcomeGuideView.onDestroy();
            }
        }

        if (adSplash != null) {
            adSplash.onDestroy();
        }
    }




    public  static class ViewHolder {
        public WelcomeGuideView mWelcomeGuideView;
        public RelativeLayout mRlAd;
        public LinearLayout mLlAdContainer;
        public TextView mStartSkip;
        public RelativeLayout mLlOpenPush;

        public ViewHolder(View view) {
            mWelcomeGuideView = (WelcomeGuideView) view.findViewById(R.id.welcome_view);
            mRlAd = (RelativeLayout) view.findViewById(R.id.splash_rl_ad);
            // The ad area is full screen width by four fifths of screen height; for example, a
            // 1080 x 1920 screen gives 1080 x 1536. mLlOpenPush gets the same size through
            // RelativeLayout params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()*4 / 5);
            mRlAd.setLayoutParams(params);
            RelativeLayout.LayoutParams rrParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()*4 / 5);
            mLlOpenPush = (RelativeLayout) view.findViewById(R.id.llOpenPush);
            mLlOpenPush.setLayoutParams(rrParams);
            mLlAdContainer = (LinearLayout) view.findViewById(R.id.splash_ll_container);
            mStartSkip = (TextView) view.findViewById(R.id.start_skip);
        }
    }

}
