/*
 * Linear layout manager whose vertical scrolling can be switched off, for nesting inside another
 * scrolling container.
 */
package com.cyralin.meihu.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 可以关闭滚动的线性布局管理器，放在别的滚动布局里时关掉自身滚动
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // When disabled it reports no vertical scroll; when enabled it defers to the orientation
        // check.
        return isScrollEnabled && super.canScrollVertically();
    }
}
