/*
 * Sets up each screen and tracks app-wide foreground state. onCreate registers the activity, sets
 * the layout, binds views, reads extras and then calls initPresenter, in that order. A static
 * count of started activities tells when the app went to the background. The first start after
 * that shows the hot-start ad, unless the screen opts out. onDestroy unsubscribes the added
 * subscriptions, releases the presenter, dismisses the dialog and unregisters the activity.
 */
package com.cyralin.meihu.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.cyralin.meihu.ad.HotWelcomeActivity;
import com.cyralin.meihu.presenter.IBasePresenter;
import com.cyralin.meihu.widget.CustomDialog;
import com.cyralin.novellibrary.utils.RunningActivityManager;

import butterknife.ButterKnife;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity 基类：布局、ButterKnife、Presenter、订阅管理、加载框、侧滑返回，以及从后台回到前台时的热启动广告
 */
public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity {

    /**
     * 已启动（onStart 未 onStop）的页面数，为0时应用在后台
     */
    private static int sStartedCount;
    /**
     * Set when the last started activity stops, and cleared by the next first start; it is shared
     * by all activities.
     */
    private static boolean sInBackground;

    protected P mPresenter;
    protected Context mContext;

    private CompositeSubscription mCompositeSubscription;
    private CustomDialog mDialog;
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Set before super.onDestroy so that callbacks running during teardown already see the
     * activity as destroyed.
     */
    private boolean mIsDestroy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        RunningActivityManager.getInstance().addActivity(this);
        // Created before the layout is set and attached only in onPostCreate, once the window
        // content exists.
        mSwipeBackLayout = new SwipeBackLayout(this);
        setContentView(getContentId());
        // Has to follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBunder(extras);
        }
        // Called after getBunder, so subclasses can rely on their extras being read.
        initPresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The count goes up on every start, but the ad check runs only on the first start after
        // the app was marked as in the background, so cold launches and moves between screens skip
        // it.
        if (sStartedCount++ == 0 && sInBackground) {
            sInBackground = false;
            if (isNeedAds()) {
                HotWelcomeActivity.onAppResume(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stop caused by a configuration change such as rotation is not counted as going to the
        // background, so no ad shows when the activity comes back.
        if (--sStartedCount == 0 && !isChangingConfigurations()) {
            sInBackground = true;
        }
    }

    @Override
    protected void onDestroy() {
        mIsDestroy = true;
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        if (mPresenter != null) {
            mPresenter.release();
        }
        dismissDialog();
        RunningActivityManager.getInstance().removeActivity(this);
    }

    protected abstract int getContentId();

    protected void initPresenter() {
    }

    /**
     * 启动参数，只在有 extras 时调用
     */
    protected void getBunder(Bundle extras) {
    }

    /**
     * 从后台回到本页面时是否显示热启动广告
     */
    protected boolean isNeedAds() {
        return true;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    protected void addSubscriber(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    public boolean isDestroy() {
        return mIsDestroy;
    }

    public CustomDialog getDialog() {
        if (mDialog == null) {
            // Made on first use and reused for the activity's life.
            mDialog = CustomDialog.instance(this);
        }
        return mDialog;
    }

    public void showDialog() {
        // Skipped while the activity is finishing, so no dialog is opened on a closing window.
        if (!isFinishing()) {
            getDialog().show();
        }
    }

    public void hideDialog() {
        if (mDialog != null) {
            // hide keeps the dialog for reuse; dismissDialog in onDestroy closes it for good.
            mDialog.hide();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    protected boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void showStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
