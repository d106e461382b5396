/*
 * Shows the splash ad when the app comes back to the foreground. onAppResume asks AdCacheManager
 * whether a hot splash is due. If it is, it starts this activity with no transition animation;
 * otherwise it only has the manager load the open ad. The activity runs fullscreen, takes its
 * whole view from a WelcomeActivityDelegate, and forwards each lifecycle call to it.
 */
package com.cyralin.meihu.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cyralin.meihu.R;
import com.cyralin.meihu.ad.splash.WelcomeActivityDelegate;
import com.cyralin.meihu.base.BaseActivity;

/**
 * 热启动闪屏广告页面
 */
public class HotWelcomeActivity extends BaseActivity {



    private WelcomeActivityDelegate mWelcomeActivityDeletage;

    public static void onAppResume(Activity activity) {
        if (AdCacheManager.getInstance().needShowHotSplash()) {
            Intent intent = new Intent(activity, HotWelcomeActivity.class);
            activity.startActivity(intent);
            // Zero animations make the splash appear in place of the resumed screen with no
            // visible transition.
            activity.overridePendingTransition(0, 0);
        } else {
            AdCacheManager.getInstance().loadOpenAd();
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the splash is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWelcomeActivityDeletage = new WelcomeActivityDelegate(this, false, true);
        setContentView(mWelcomeActivityDeletage.onCreateView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Called after setContentView, so the delegate's view is already attached when its
        // onCreate runs.
        mWelcomeActivityDeletage.onCreate();
    }

    @Override
    protected boolean isNeedAds() {
        // Keeps BaseActivity's own ads off this splash screen.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle forward comes after the super call.
        mWelcomeActivityDeletage.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mWelcomeActivityDeletage.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWelcomeActivityDeletage.onDestroy();
    }
}
