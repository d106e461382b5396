/*
 * Shows a two-page notice/message centre: a TabLayout bound to a ViewPager whose adapter lazily
 * creates a NoticeMsgListFragment for page 0 and a MessageListFragment for page 1. The fragments
 * are cached in mFragments and mirrored into typed fields, which showMessageStatus uses to forward
 * presenter results to both lists. The title bar's right button opens a confirmation dialog;
 * confirming calls the presenter's setMessageReadStatus, whose outcome comes back through
 * showMessageStatus. After the tabs are built, a posted task widens each tab's side margins by
 * reaching into the TabLayout's private tab strip.
 */
package com.cyralin.meihu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyralin.meihu.R;
import com.cyralin.meihu.base.BaseActivity;
import com.cyralin.meihu.base.BaseFragment;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.UserMessageInfo;
import com.cyralin.meihu.fragment.MessageListFragment;
import com.cyralin.meihu.fragment.NoticeMsgListFragment;
import com.cyralin.meihu.iView.MessageView;
import com.cyralin.meihu.presenter.MessagePersenter;
import com.cyralin.meihu.widget.CommonDialog;
import com.cyralin.meihu.widget.TitleBar;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class MessageCenterActivity extends BaseActivity<MessagePersenter> implements MessageView {
    private TitleBar mTitleBar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Indexed by NOTICE_PAGER and MESSAGE_PAGER; its length is also the adapter's page count, so
     * adding a title adds a page.
     */
    private String[] titles = new String[]{"通知", "消息"};
    /**
     * Scratch slot shared by getItem calls; it holds the last fragment returned.
     */
    private BaseFragment temp;
    private static final int NOTICE_PAGER = 0;  //通知
    private static final int MESSAGE_PAGER = 1; //消息
    public static final String INTENT_LOG_JSON = "json_log";
    /**
     * Keyed by page index so getItem hands back the same fragment instance each time the pager
     * asks for a page.
     */
    private HashMap<Integer, BaseFragment> mFragments;
    private MessageListFragment mMessageListFragment;
    private NoticeMsgListFragment mNoticeMsgListFragment;
    private CommonDialog mCommonDialog;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP reuses
     * an existing instance by clearing activities above it.
     */
    public static void startActivity(Context context, ActiveLogInfo jsonLogParam) {
        context.startActivity(new Intent(context, MessageCenterActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(INTENT_LOG_JSON, jsonLogParam));
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initPresenter() {
        // The activity is passed both as context and as the MessageView that receives results.
        mPresenter = new MessagePersenter(this, this);
        mPresenter.init();
    }

    @Override
    public void initView() {
        initTitleBar();
        finadView();
    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.messageTitleBar);
        mTitleBar.showBottomDivider(false);
        mTitleBar.setTitelText(getString(R.string.user_message));
        mTitleBar.showLeftImgBtnText(4);
        mTitleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        mTitleBar.showTitelText(true);
        mTitleBar.setRightTextColor(R.color.text_color5);
        mTitleBar.showRightBtn(true);
        mTitleBar.setRightBtnText(StringUtils.getResourcesString(R.string.read_all));
        mTitleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {
                shaowDialog();
            }
        });
    }

    private void finadView() {
        mFragments = new HashMap<>();
        mTabLayout = findViewById(R.id.tabsMessage);
        mViewPager = findViewById(R.id.viewPagerMessage);
        // With only two pages, a limit of 2 keeps both fragments attached, so both typed fields
        // stay set once created.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.text_color7), getResources().getColor(R.color.theme));
        TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(tabFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[NOTICE_PAGER]));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[MESSAGE_PAGER]));
        // setupWithViewPager clears the manually added tabs and rebuilds them from the adapter's
        // getPageTitle, so titles still come from the titles array.
        mTabLayout.setupWithViewPager(mViewPager);
        reflex();
    }

    public void reflex() {
        // Posted so the margins are applied once the tab strip holds its tab views; calling
        // directly during view setup could find them not yet in place.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabLayout, 60, 60);
            }
        });
    }

    // Adjusts the tab margins through the TabLayout's private tab strip field
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // support design 28 names the tab strip slidingTabIndicator (mTabStrip before)
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display density, e.g. 60 dp at density 2.0 gives
        // 120 px per side.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        int num = llTab.getChildCount();
        for (int i = 0; i < num; i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 makes the tabs split the width left after margins equally,
            // whatever their label length.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.rightMargin = right;
            params.leftMargin = left;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void showError() {

    }

    @Override
    public void showStatusError() {

    }

    @Override
    public void showMessageList(List<UserMessageInfo> messageBeanList) {

    }

    /**
     * Either fragment may still be null if the pager has not created it yet, so each is checked
     * separately.
     */
    @Override
    public void showMessageStatus(boolean isSuccess, int pageType) {
        if (mMessageListFragment != null) {
            mMessageListFragment.setMessageStatus(isSuccess, pageType);
        }
        if (mNoticeMsgListFragment != null) {
            mNoticeMsgListFragment.setMessageStatus(isSuccess, pageType);
        }
    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            if (i == NOTICE_PAGER) {
                temp = mFragments.get(NOTICE_PAGER);
                if (temp == null) {
                    mNoticeMsgListFragment = new NoticeMsgListFragment();
                    temp = mNoticeMsgListFragment;
                    mFragments.put(NOTICE_PAGER, temp);
                }
            } else if (i == MESSAGE_PAGER) {
                temp = mFragments.get(MESSAGE_PAGER);
                if (temp == null) {
                    mMessageListFragment = new MessageListFragment();
                    temp = mMessageListFragment;
                    mFragments.put(MESSAGE_PAGER, temp);
                }
            } else {
                // Any index other than the two known pages gets an empty placeholder fragment.
                return new Fragment();
            }
            return temp;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments restored by the fragment manager skip getItem, so the typed fields are
            // also taken from whatever instance the pager ends up showing.
            Object item = super.instantiateItem(container, position);
            // The instanceof checks keep a wrong type from being assigned if the manager returns
            // something else for that position.
            if (position == NOTICE_PAGER && item instanceof NoticeMsgListFragment) {
                mNoticeMsgListFragment = (NoticeMsgListFragment) item;
            } else if (position == MESSAGE_PAGER && item instanceof MessageListFragment) {
                mMessageListFragment = (MessageListFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * The dialog is built and wired once, then reused; later calls only show it again.
     */
    private void shaowDialog() {
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(this);
            mCommonDialog.builder();
            mCommonDialog.setBottomText("是否确定已读？");
            mCommonDialog.setTopTextShow(View.GONE);
            mCommonDialog.setRightText(getString(R.string.confirm));
            mCommonDialog.setLeftText(getString(R.string.cancel));
            mCommonDialog.setOnclickListener();
            mCommonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
                @Override
                public void onDialogClickListener(int id) {
                    if (id == R.id.text_left) {
                        mCommonDialog.disMiss();
                    } else if (id == R.id.text_right) {
                        // Only the right (confirm) button sends the read-status request; the left
                        // button just dismisses.
                        mPresenter.setMessageReadStatus(-1, 0);
                        mCommonDialog.disMiss();
                    }
                }
            });
        }
        mCommonDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity, and clearing the
        // field drops its listener's reference to this activity.
        if (mCommonDialog != null) {
            mCommonDialog.disMiss();
            mCommonDialog = null;
        }
    }


}
