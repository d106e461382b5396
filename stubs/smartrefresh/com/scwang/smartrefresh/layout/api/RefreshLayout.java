// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface, handed to the app's onRefresh/onLoadmore callbacks
// (BookRecommendFragment, ReadLogActivity, MessageListFragment, NoticeMsgListFragment call finishRefresh(int) on it).
// The members come from the served 2.x kernel's interface.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
