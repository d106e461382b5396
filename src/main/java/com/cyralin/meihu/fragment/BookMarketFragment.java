/*
 * Builds a four-tab book market screen, where each tab is a DetailMarketFragment given one URL
 * from string resources, paged by a CustomViewPager and labelled by a MagicIndicator title strip.
 * Each child fragment reports its web page's scroll distance through the ScrollChange callback.
 * onScrollChange turns that distance into the header style: opaque white with black titles at 255
 * or more, otherwise white titles and a background whose alpha equals the distance. Switching
 * pages replays the new page's last stored distance so the header matches it. processLogic fills
 * the shared fragment list before building the adapter and the indicator, which both read it.
 */
package com.cyralin.meihu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.SearchActivity;
import com.cyralin.meihu.adapter.MarketAdapter;
import com.cyralin.meihu.base.BaseFragment;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.meihu.widget.CustomViewPager;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleViewCopy;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewCopy;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class BookMarketFragment extends BaseFragment implements DetailMarketFragment.ScrollChange {
    @BindView(R.id.vp_market)
    CustomViewPager vpMarket;
    @BindView(R.id.indicator_market)
    MagicIndicator indicatorMarket;
    @BindView(R.id.tv_recomm_top_sreach)
    ImageView tvRecommTopSreach;
    @BindView(R.id.ll_indicator)
    LinearLayout llIndicator;
    @BindView(R.id.v_line)
    View vLine;


    /**
     * The four pages, which are list indices 0 to 3 in the order link, male, girl, free, matching
     * mTabUrl and the cases in onPageSelected.
     */
    DetailMarketFragment detailMarketLink;
    DetailMarketFragment detailMarketFree;
    DetailMarketFragment detailMarketGirl;
    DetailMarketFragment detailMarketMale;
    MarketAdapter marketAdapter;
    CommonNavigator commonNavigator;
    CommonNavigatorAdapter adapter;
    /**
     * Set by setColor; getTitleView reads it to choose black titles when true and white titles
     * when false.
     */
    boolean isTrue = false;

    /**
     * Tab labels, index-aligned with mTabUrl and the fragment list; being static, they are
     * resolved once when the class is loaded, and mDataList's size gives the indicator its tab
     * count.
     */
    private static String[] mTabNameTotalArray = {
            StringUtils.getResourcesString(R.string.tab_recommend),
            StringUtils.getResourcesString(R.string.tab_male),
            StringUtils.getResourcesString(R.string.tab_girl),
            StringUtils.getResourcesString(R.string.tab_free)
    };

    private List<String> mDataList = Arrays.asList(mTabNameTotalArray);
    private static String[] mTabUrl = {
            StringUtils.getResourcesString(R.string.test_book_market_link),
            StringUtils.getResourcesString(R.string.test_book_market_male),
            StringUtils.getResourcesString(R.string.test_book_market_girl),
            StringUtils.getResourcesString(R.string.test_book_market_free),

    };

    /**
     * Pages handed to MarketAdapter; AddFragment appends to it, so the order of AddFragment calls
     * is the page order.
     */
    ArrayList<Fragment> list = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_book_market_layout;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void processLogic() {
        // Page index follows call order, so reordering these lines must be matched in
        // mTabNameTotalArray, mTabUrl and the onPageSelected switch.
        detailMarketLink = AddFragment(mTabUrl[0], detailMarketLink);
        detailMarketMale = AddFragment(mTabUrl[1], detailMarketMale);
        detailMarketGirl = AddFragment(mTabUrl[2], detailMarketGirl);
        detailMarketFree = AddFragment(mTabUrl[3], detailMarketFree);

        marketAdapter = new MarketAdapter(mActivity.getSupportFragmentManager(), list);
        vpMarket.setAdapter(marketAdapter);
        vpMarket.setScanScroll(true);
        initViewPagerIndicator();
        tvRecommTopSreach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startActivity(getActivity());
            }
        });
        vpMarket.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Re-applies the header style for the page just shown, e.g. selecting page 1 whose
                // web view last reported 300 calls setColor(true, 300).
                switch (i) {
                    case 0:
                        onScrollChange(detailMarketLink.getSlideDistance());
                        break;
                    case 1:
                        onScrollChange(detailMarketMale.getSlideDistance());
                        break;
                    case 2:
                        onScrollChange(detailMarketGirl.getSlideDistance());
                        break;
                    case 3:
                        onScrollChange(detailMarketFree.getSlideDistance());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {


            }
        });
        // Pads the tab strip down by the status bar height so it is drawn below the status bar.
        llIndicator.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
    }

    /**
     * 初始化viewpage顶部指示器
     */
    private void initViewPagerIndicator() {
        // When mActivity is null nothing here runs, leaving commonNavigator and adapter unset.
        if (mActivity != null) {
            commonNavigator = new CommonNavigator(getActivity());
            // Spreads the titles evenly across the strip's width instead of letting them scroll.
            commonNavigator.setAdjustMode(true);
            adapter = new CommonNavigatorAdapter() {

                @Override
                public int getCount() {
                    return mDataList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    // Normal and selected colours are the same value taken from isTrue, so the
                    // selected tab is marked only by the line indicator.
                    BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);

                    SimplePagerTitleViewCopy simplePagerTitleView = new ColorTransitionPagerTitleViewCopy(context);
                    simplePagerTitleView.setNormalColor(isTrue ? Color.parseColor("#000000") : Color.parseColor("#ffffff"));
                    simplePagerTitleView.setSelectedColor(isTrue ? Color.parseColor("#000000") : Color.parseColor("#ffffff"));
                    simplePagerTitleView.setText(mDataList.get(index));
                    // Tapping a title moves the pager to that index; ViewPagerHelper.bind below
                    // keeps the strip in step when the user swipes instead.
                    simplePagerTitleView.setOnClickListener(v -> {
                        vpMarket.setCurrentItem(index);

                    });
                    badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                    return badgePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                    linePagerIndicator.setColors(Color.parseColor("#ff436a"));
                    linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    // MODE_EXACTLY draws the line at this fixed width, e.g. 15 dp at density 3
                    // gives 45 px.
                    linePagerIndicator.setLineWidth(dip2px(getActivity(), 15));
                    return linePagerIndicator;
                }
            };
            commonNavigator.setAdapter(adapter);
            indicatorMarket.setNavigator(commonNavigator);
            LinearLayout titleContainer = commonNavigator.getTitleContainer();
            titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            ViewPagerHelper.bind(indicatorMarket, vpMarket);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The passed-in fragment is not used: a new one is created with the URL in its "url" argument,
     * given this fragment as its ScrollChange listener, appended to list and returned for the
     * caller to store.
     */
    public DetailMarketFragment AddFragment(String url, DetailMarketFragment detailMarketFragment) {
        detailMarketFragment = new DetailMarketFragment();
        Bundle data = new Bundle();
        data.putString("url", url);
        detailMarketFragment.setArguments(data);
        detailMarketFragment.setScrollChange(this);
        list.add(detailMarketFragment);
        return detailMarketFragment;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 15 dp at density 2.75 gives
     * 41.25 + 0.5 = 41.75, returned as 41.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置颜色
     *
     * @param isTrue
     */
    public void setColor(boolean isTrue, int y) {
        this.isTrue = isTrue;
        // The visible titles take the new colour when notifyDataSetChanged at the end rebuilds
        // them from isTrue.
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getTitleView(mContext, i);
        }
        if (isTrue) {
            llIndicator.setBackgroundColor(Color.parseColor("#ffffffff"));
            tvRecommTopSreach.setImageResource(R.drawable.icon_search_back);
            vLine.setVisibility(View.VISIBLE);
        } else {
            // The background is first set to opaque white and then its alpha set to y, so y = 128
            // gives a roughly half-transparent white header.
            llIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
            tvRecommTopSreach.setImageResource(R.drawable.icon_search_white);
            // At the very top of the page the divider line is hidden; any other distance shows it.
            if (y == 0) {
                vLine.setVisibility(View.GONE);
            } else {
                vLine.setVisibility(View.VISIBLE);
            }
            vLine.getBackground().setAlpha(y);
            llIndicator.getBackground().setAlpha(y);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onScrollChange(int y) {
        // 255 is the largest alpha, so from there on the header stays fully opaque, e.g. y = 100
        // gives setColor(false, 100) and y = 400 gives setColor(true, 400).
        if (y >= 255) {
            setColor(true, y);
        } else {
            setColor(false, y);
        }

    }

    /**
     * 设置是否可滑动
     *
     * @param isCanScroll
     */
    @Override
    public void setScanScroll(boolean isCanScroll) {
        // Inverts the flag, so a child passing true makes the pager receive setScanScroll(false).
        vpMarket.setScanScroll(!isCanScroll);
    }

}
