/*
 * Hosts three fragments in a pager with a three-tab bottom bar and keeps the highlighted tab and
 * the pager page in step through change(TAB). A tab can be chosen by a click, by the "type" extra
 * read in getBunder and again in onNewIntent, or by RxBus events: MAIN_PAGE_SWITCH switches in
 * place, while event code 14 restarts this activity with FLAG_ACTIVITY_CLEAR_TOP and the tab as
 * the extra. Back needs two presses within 2000 ms to finish, and onDestroy clears the
 * running-activity registry.
 */
package com.cyralin.meihu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyralin.meihu.R;
import com.cyralin.meihu.adapter.MyRimPagerAdapter;
import com.cyralin.meihu.base.BaseActivity;
import com.cyralin.meihu.event.RxBus;
import com.cyralin.meihu.event.RxCodeConstants;
import com.cyralin.meihu.fragment.BookMarketFragment;
import com.cyralin.meihu.fragment.BookRecommendFragment;
import com.cyralin.meihu.fragment.UserCenterFragment;
import com.cyralin.meihu.iView.MainView;
import com.cyralin.meihu.iView.UnreadMessageListener;
import com.cyralin.meihu.presenter.MainPresenter;
import com.cyralin.meihu.utils.HandleExceptionSubscriber;
import com.cyralin.meihu.utils.StatusBarUtil;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.meihu.widget.CustomViewPager;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.RunningActivityManagerUtil;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 项目主页面
 * 1.推荐
 * 2.关注
 * 3.我的
 */
public class MainActivity extends BaseActivity implements MainView, UnreadMessageListener {

    @BindView(R.id.pager)
    CustomViewPager pager;

    private BookRecommendFragment bookRecommendFragment;//推荐
    private BookMarketFragment bookMarketFragment;//关注
    private UserCenterFragment mainFragment4;//我的
    MyRimPagerAdapter pagerAdapter;
    /**
     * Insertion order sets the pager index: 0 recommend, 1 market, 2 user center, matching the TAB
     * ordinals used by change(TAB).
     */
    ArrayList<Fragment> list = new ArrayList<Fragment>();
    private boolean isQuit = false;


    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.iv_recommend)
    ImageView ivRecommend;
    @BindView(R.id.tv_attention)
    TextView tvAttention;
    @BindView(R.id.iv_attention)
    ImageView ivAttention;
    @BindView(R.id.tv_Finance)
    TextView tvFinance;
    @BindView(R.id.iv_Finance)
    ImageView ivFinance;

    private static final String TYPE_TO_KEY = "type";
    /**
     * Integer tab code as taken by change(Integer): 0, 1 or 3.
     */
    int type = 0;

    @Override
    public void showUreadIcon(boolean isShow) {
    }

    /**
     * Ordinals 0, 1 and 2 double as pager page indexes.
     */
    private enum TAB {
        RECOMMEND, FOLLOW, FINANCE
    }

    /**
     * The tab code goes in the "type" extra, read back by getBunder or onNewIntent.
     */
    public static void startMainTabActivity(Context context, int type) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(TYPE_TO_KEY, type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MainPresenter(this, this);
        mPresenter.init();
    }

    @Override
    protected void getBunder(Bundle extras) {
        // getInt yields 0, the recommend tab, when the key is absent.
        type = extras.getInt(TYPE_TO_KEY);
    }

    @Override
    public void initView() {


        StatusBarUtil.setTransparentForWindow(this);
        // Turns off the swipe-back gesture so the main page cannot be dismissed by swiping.
        getSwipeBackLayout().setEnableGesture(false);//不能后退

        Fragmentlayout();
        //RxBus添加订阅者:切换标签
        addSubscriber(RxBus.getDefault().toObservable(RxCodeConstants.MAIN_PAGE_SWITCH, Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HandleExceptionSubscriber<Integer>() {

                    @Override
                    public void onNext(Integer type) {
                        change(type);
                    }

                }));
        //RxBus添加订阅者:重新打开主页面并切换标签
        addSubscriber(RxBus.getDefault().toObservable(14, Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HandleExceptionSubscriber<Integer>() {

                    @Override
                    public void onNext(Integer type) {
                        // Restarts this activity with the received code, which then reaches change
                        // through the intent extra.
                        startMainTabActivity(mContext, type);
                    }

                }));
        // Applies the tab from the launch extras once the fragments exist.
        change(type);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch without the extra falls back to 0, the recommend tab.
        type = intent.getIntExtra(TYPE_TO_KEY, 0);
        change(type);
    }

    public void Fragmentlayout() {

        pager.setScanScroll(false);
        bookRecommendFragment = new BookRecommendFragment();
        bookMarketFragment = new BookMarketFragment();
        mainFragment4 = new UserCenterFragment();

        list.add(bookRecommendFragment);
        list.add(bookMarketFragment);
        list.add(mainFragment4);
        pagerAdapter = new MyRimPagerAdapter(getSupportFragmentManager(),
                list);
        pager.setAdapter(pagerAdapter);
        // A limit of 4 is above the three pages, so every fragment stays attached when switching
        // tabs.
        pager.setOffscreenPageLimit(4);
    }

    @OnClick({R.id.layout_recommend, R.id.layout_lives,
            R.id.layout_Finance})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_recommend:
                change(TAB.RECOMMEND);
                break;
            case R.id.layout_lives:
                change(TAB.FOLLOW);
                break;
            case R.id.layout_Finance:
                change(TAB.FINANCE);
                break;
            default:
                break;
        }

    }

    /**
     * Codes 0, 1 and 3 map to the tabs; any other value, including 2, leaves the current tab
     * unchanged.
     */
    private void change(Integer type) {

        switch (type) {
            case 0:
                change(TAB.RECOMMEND);
                break;
            case 1:
                change(TAB.FOLLOW);
                break;
            case 3:
                change(TAB.FINANCE);
                break;

        }
    }

    private void change(MainActivity.TAB tab) {
        // The selected tab label takes main_color and the others a gray of rgb(0x66, 0x66, 0x66).
        tvAttention.setTextColor(tab == TAB.FOLLOW ? getResources().getColor(R.color.main_color) : Color.rgb(0x66, 0x66, 0x66));
        tvFinance.setTextColor(tab == TAB.FINANCE ? getResources().getColor(R.color.main_color) : Color.rgb(0x66, 0x66, 0x66));
        tvRecommend.setTextColor(tab == TAB.RECOMMEND ? getResources().getColor(R.color.main_color) : Color.rgb(0x66, 0x66, 0x66));

        ivRecommend.setImageResource(tab == TAB.RECOMMEND ? R.mipmap.book_recommend_selected : R.mipmap.book_recommend);
        ivAttention.setImageResource(tab == TAB.FOLLOW ? R.mipmap.book_marke_selected : R.mipmap.book_marke);

        ivFinance.setImageResource(tab == TAB.FINANCE ? R.mipmap.mine_selected : R.mipmap.mine);


        // The page is moved only when it differs from the current one.
        if (pager.getCurrentItem() != tab.ordinal())
            pager.setCurrentItem(tab.ordinal());


    }

    @Override
    public void onBackPressed() {

        if (bookRecommendFragment != null) {
            // The fragment is told about every back press; the double-press exit below still runs
            // afterwards.
            bookRecommendFragment.onBackKeyDown();
        }
        if (!isFinishing()) {

            // The first press arms isQuit. A task posted with a 2000 ms delay clears it, and a
            // press while it is still set finishes the activity.
            if (!isQuit) {
                ToastUtils.showToast("再按一次退出程序");
                isQuit = true;
                AppUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isQuit = false;
                    }
                }, 2000);

            } else {
                onStateNotSaved();
                finish();
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除正在运行的应用中的Activity
        RunningActivityManagerUtil.clearAll();
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Reads the system dimension "status_bar_height"; getIdentifier returns 0 when it is
        // absent, and the method then returns 0.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
