// Part of the stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by Maven Central), used by
// BookMarketFragment: what MagicIndicator hands the pager's events and its attach/detach to (CommonNavigator).
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
