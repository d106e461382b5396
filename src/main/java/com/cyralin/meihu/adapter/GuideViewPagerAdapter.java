/*
 * Shows a fixed list of views as ViewPager pages, one view per page. Each view is added to the
 * container when its page is created and removed when it is destroyed.
 */
package com.cyralin.meihu.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页viewpager适配器，每页就是传入的一个view
 */
public class GuideViewPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public GuideViewPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // addView throws if the view still has a parent, so destroyItem must remove it before this
        // page is made again.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal lets the same view instance be added again later.
        container.removeView((View) object);
    }
}
