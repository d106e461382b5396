/*
 * Splash screen shown at launch. The page view and the ad handling go to WelcomeActivityDelegate,
 * which gets onCreate, onResume, onPause and onDestroy in step with the activity. Setup fetches
 * the ad and floating-entry cloud configs. It records first-launch and first-today markers and the
 * version name in CacheUtils, and uploads a show log. The back key is swallowed. As a login
 * listener it stores the account the server returns, keeping the local sex when the server sends
 * none.
 */
package com.cyralin.meihu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.cyralin.meihu.R;
import com.cyralin.meihu.ad.splash.WelcomeActivityDelegate;
import com.cyralin.meihu.base.BaseActivity;
import com.cyralin.meihu.bean.MpAccountInfo;
import com.cyralin.meihu.log.AppEnterShowLogManager;
import com.cyralin.meihu.manager.AppCloudConfigManager;
import com.cyralin.meihu.manager.MpNovelAccountManager;
import com.cyralin.meihu.utils.AppParamUtil;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.meihu.widget.WelcomeGuideView;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.cache.CacheUtils;
import com.cyralin.novellibrary.utils.time.DateUtil;

/**
 * 启动页
 */
public class WelcomeActivity extends BaseActivity implements MpNovelAccountManager.BookLoginResponseListener {
    private WelcomeActivityDelegate mWelcomeActivityDeletage;

    private static final String APP_VERSION = "app_version";

    private Handler handler = new Handler();
    /**
     * 部署启动方法
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context,WelcomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_welcome;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.LoadingActivityTheme);
        initView();

    }

    private void initView() {
        //禁止手势
        getSwipeBackLayout().setEnableGesture(false);
        // The delegate supplies the page view, so it is created before setContentView.
        mWelcomeActivityDeletage = new WelcomeActivityDelegate(this,true,false);
        //设置页面view
        setContentView(mWelcomeActivityDeletage.onCreateView());
        //加载数据
        initData();
        // Records the time of this launch under "state_home".
        SharedPreferencesUtil.getInstance().putLong("state_home",System.currentTimeMillis());
    }

    private void initData() {
        //初始化云控广告配置
        AppCloudConfigManager.getInstance().getAdConfig();
        //广告操作
        mWelcomeActivityDeletage.onCreate();
        //初始化浮动入口云控
        AppCloudConfigManager.getInstance().getFloatCloudConfig();

        // Defaults to true when never stored, so only the very first launch enters this branch and
        // records its time under "days".
        boolean isFirstOpen = CacheUtils.getBoolean(AppUtil.getContext(), "is_app_first_open",true);//默认为true
        if (isFirstOpen){
            long currentTM = System.currentTimeMillis();
            CacheUtils.putBoolean(AppUtil.getContext(),"is_app_first_open",false);

            CacheUtils.putLong(AppUtil.getContext(),"days",currentTM);
        }

        //标记今日是否首次打开
        CacheUtils.putBoolean(AppUtil.getContext(),"is_app_today_first_open",false);

        // The today flag is reset to false on every launch and set to true only when today_days is
        // not today. today_days reads as 0 when it has never been written. For example, if the
        // last launch was yesterday, the flag becomes true and today_days moves to now; a second
        // launch the same day leaves it false.
        if (!DateUtil.isToday(CacheUtils.getLong(AppUtil.getContext(),"today_days",0L))){
            CacheUtils.putBoolean(AppUtil.getContext(),"is_app_today_first_open",true);
            CacheUtils.putLong(AppUtil.getContext(),"today_days",System.currentTimeMillis());
        }

        CacheUtils.putString(AppUtil.getContext(),APP_VERSION,AppParamUtil.getVersionName());

        //日志上报
        AppEnterShowLogManager.getInstance().uploadShowLog();

    }
    @Override
    public void response(MpAccountInfo userInfoBean) {
        MpAccountInfo accountInfo = SharedPreferencesUtil.getInstance().getObject("mp_account", MpAccountInfo.class);
        // When the server sends an empty sex and a local account exists, the local sex is kept, so
        // a sex chosen on this device is not wiped. userInfoBean must not be null.
        if (TextUtils.isEmpty(userInfoBean.getSex()) && accountInfo != null) {
            userInfoBean.setSex(accountInfo.getSex());
        }
        SharedPreferencesUtil.getInstance().putObject("mp_account",userInfoBean);
    }

    @Override
    public void errCode(String errCode) {
        // Only code "1" triggers upErrLoginInfo; null and all other codes are ignored.
        if (errCode!=null && errCode.equals("1")){
            MpNovelAccountManager.instance().upErrLoginInfo();
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
        if (mWelcomeActivityDeletage!=null){
            mWelcomeActivityDeletage.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // This flag is written on every pause, not only the first.
        SharedPreferencesUtil.getInstance().putBoolean(WelcomeGuideView.FIRST_OPEN,true);
        if (mWelcomeActivityDeletage!=null){
            mWelcomeActivityDeletage.onPause();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//屏蔽返回键

        // Consuming the back key keeps the splash from being left with it; other keys go to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending callbacks and messages before the handler is released.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        if (mWelcomeActivityDeletage!=null){
            mWelcomeActivityDeletage.onDestroy();
        }
    }

    @Override
    protected boolean isNeedAds() {
        // Answers false to the base class's isNeedAds query.
        return false;
    }

}
