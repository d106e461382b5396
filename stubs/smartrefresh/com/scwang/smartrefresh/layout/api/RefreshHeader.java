// Stand-in for SmartRefreshLayout 1.x's RefreshHeader interface (BookRecommendFragment's header callbacks,
// com.scwang.smartrefresh.header.MaterialHeader); the members come from the served 2.x kernel's interface.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends com.scwang.smart.refresh.layout.api.RefreshHeader {
}
