/*
 * Tracks each gesture from its down point and stops intercepting once the finger has moved
 * sideways past the touch slop and further than it moved vertically. Otherwise it leaves the
 * decision to SwipeRefreshLayout's own interception.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 只响应竖直方向下拉的刷新布局，横向滑动留给外层的viewpager
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The system touch slop in pixels, read in the two-argument constructor, which the
     * one-argument constructor also goes through.
     */
    private int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mIsHorizontalDrag;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mIsHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsHorizontalDrag) {
                    return false;
                }
                // With a slop of 16, a move of dx 20, dy 10 counts as horizontal, while dx 20, dy
                // 30 is passed on to super.
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // A drag that leaves the slop sideways first stays with the pager for the rest of
                // the gesture.
                if (dx > mTouchSlop && dx > dy) {
                    mIsHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared at the end so the next gesture starts undecided; DOWN clears it as well.
                mIsHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
