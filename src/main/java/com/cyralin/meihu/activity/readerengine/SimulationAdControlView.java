/*
 * Places an ad container over the reading page and has the page factory draw it into a bitmap.
 * loadAdInfo picks one of two placements. If the factory reports an ad page, the container goes
 * below a top margin of adWholeHeight with slot "neiye_chapter_middle". Otherwise, only on the
 * last page of a free book, it goes just below the chapter text with slot "neiye_chapter_end".
 * During loading this view stays invisible and the container is GONE, and controlAdView later
 * makes this view visible for the same two cases. resetDrawCurrentAd redraws at the same positions
 * without loading the ad again.
 */
package com.cyralin.meihu.activity.readerengine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cyralin.meihu.R;
import com.cyralin.meihu.ad.view.SimulationPageAdFrameLayout;
import com.cyralin.meihu.manager.ThemeManager;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.meihu.utils.StatusBarUtil;

public class SimulationAdControlView extends FrameLayout {
    private SimulationPageAdFrameLayout adFrameLayout;
    private ReaderPageFactory mPageFactory;
    private int adWholeHeight = ScreenUtils.getReadWholeAdHeight();
    private int offset15Px = (int) ScreenUtils.dpToPx(15);
    private int offset30Px = (int) ScreenUtils.dpToPx(30);
    private int bottomAdTop;

    public SimulationAdControlView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SimulationAdControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimulationAdControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The container is found in initView, so the factory reaches it whenever the layout holds that
     * id.
     */
    public void setPageFactory(ReaderPageFactory mPageFactory) {
        this.mPageFactory = mPageFactory;
        if (adFrameLayout != null) {
            adFrameLayout.setPageFactory(mPageFactory);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.simulation_ad_control_view, this);
        adFrameLayout = (SimulationPageAdFrameLayout) findViewById(R.id.adFrameLayout);
        bottomAdTop = (int) (ScreenUtils.getScreenHeight() - getResources().getDimension(R.dimen.read_page_bottom_ad));
        if (ScreenUtils.hasNotchAtVivo(getContext())) {
            bottomAdTop -= StatusBarUtil.getStatusBarHeight(getContext());
        }
    }


    /**
     * Returns false when the ad was cleared and this view hidden, because the page did not show or
     * no placement applies. Returns true otherwise, including when the factory or container is
     * missing and nothing was done.
     */
    public boolean loadAdInfo(int loadType) {
        if (mPageFactory != null && adFrameLayout != null) {
            if (!mPageFactory.isShowSuccess()) {
                // Clearing the factory's ad keeps a stale ad from being drawn on a page that
                // failed.
                mPageFactory.setAdNull();
                setVisibility(INVISIBLE);
                return false;
            }
            if (mPageFactory.isShowAdPager()) {
                setReadNativeWholeAdView(loadType);
            } else {
                if (!mPageFactory.isFreeBookLastPage()) {
                    setVisibility(INVISIBLE);
                    mPageFactory.setAdNull();
                    return false;
                } else {
                    setReadNativeAdView(loadType);
                }
            }
        }
        return true;
    }

    private void setReadNativeWholeAdView(int loadType) {
        adFrameLayout.setVisibility(GONE);
        setVisibility(INVISIBLE);
        // Margins are rewritten only when the container's top differs from the target, so repeated
        // loads at the same spot skip the layout change.
        if (adFrameLayout.getTop() != adWholeHeight){
            ScreenUtils.setFrameLayoutLayMargins(adFrameLayout, 0, adWholeHeight, 0, offset15Px);
        }
        // loadType 2 is sent as 1, and any other value as 2.
        adFrameLayout.initAd("neiye_chapter_middle", "1", mPageFactory.getBookId(), (2 == loadType) ? 1 : 2, false);
        adFrameLayout.setIBackgroundColor(ThemeManager.getThemeColor());
        mPageFactory.drawAdViewToBitmap(adFrameLayout, adWholeHeight);
    }

    private void setReadNativeAdView(int loadType) {
        adFrameLayout.setVisibility(GONE);
        if (mPageFactory.isFreeBookLastPage()) {
            // The ad top is the chapter's content height plus 30dp. For example, 900 px of text
            // with offset30Px at 90 px puts the container at 990 px.
            int contentHeight = mPageFactory.getLastChapterContentHeight();
            contentHeight += offset30Px;
            setVisibility(INVISIBLE);
            if (adFrameLayout.getTop() != contentHeight) {
                ScreenUtils.setFrameLayoutLayMargins(adFrameLayout, 0, contentHeight, 0, 0);
            }
            adFrameLayout.initAd("neiye_chapter_end", "3", mPageFactory.getBookId(), (2 == loadType) ? 1 : 2, false);
            adFrameLayout.setIBackgroundColor(ThemeManager.getThemeColor());
            mPageFactory.drawAdViewToBitmap(adFrameLayout, contentHeight);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Needs setPageFactory to have been called first, since nothing here is null-checked. Redraws
     * the loaded ad at the same positions as loadAdInfo without calling initAd, moving margins or
     * changing visibility. Returns false only when neither placement applies.
     */
    public boolean resetDrawCurrentAd(){
        if (mPageFactory.isShowAdPager()) {
            mPageFactory.drawAdViewToBitmap(adFrameLayout, adWholeHeight);
        } else {
            if (!mPageFactory.isFreeBookLastPage()) {
                return false;
            } else {
                int contentHeight = mPageFactory.getLastChapterContentHeight();
                contentHeight += offset30Px;
                mPageFactory.drawAdViewToBitmap(adFrameLayout, contentHeight);
            }
        }
        return true;
    }

    public void controlAdView() {
        // The free-book last page is checked before the ad page, although both branches act the
        // same. In both cases the container stays GONE while this view becomes visible.
        if (mPageFactory.isFreeBookLastPage()){
            adFrameLayout.setVisibility(GONE);
            setVisibility(VISIBLE);
        }else if (mPageFactory.isShowAdPager()){
            adFrameLayout.setVisibility(GONE);
            setVisibility(VISIBLE);
        } else{
            setVisibility(INVISIBLE);
        }
    }

    public void preLoadNextPageAd(){
        if (mPageFactory != null && adFrameLayout != null) {
            // A preload happens only after a page showed successfully, matching the first check in
            // loadAdInfo.
            if (mPageFactory.isShowSuccess()) {
                adFrameLayout.preLoadDspAdInfo();
            }
        }
    }

    public void setIBackgroundColor(int resId) {
        adFrameLayout.setIBackgroundColor(resId);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
