// Part of the stand-in for MagicIndicator (not served by Maven Central), used by BookMarketFragment: one tab title.
// CommonNavigator tells it when its page is selected, and how far its page is entered or left while the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent);

    void onEnter(int index, int totalCount, float enterPercent);
}
