// Part of the stand-in for MagicIndicator (not served by Maven Central), used by BookMarketFragment: the mark under
// the selected tab. CommonNavigator hands it the title views (for their places) and the pager's events.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    void onTitleViewsProvided(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
