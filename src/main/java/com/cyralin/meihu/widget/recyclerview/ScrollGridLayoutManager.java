/*
 * Grid layout manager whose vertical scrolling can be switched off, for nesting inside another
 * scrolling container.
 */
package com.cyralin.meihu.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 可以关闭滚动的网格布局管理器，放在别的滚动布局里时关掉自身滚动
 */
public class ScrollGridLayoutManager extends GridLayoutManager {

    private boolean isScrollEnabled = true;

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // When disabled it reports no vertical scroll; when enabled it defers to the grid's own
        // orientation check.
        return isScrollEnabled && super.canScrollVertically();
    }
}
