/*
 * Moves the activity's content into a FrameLayout that a ViewDragHelper can slide to the right. A
 * drag starts only at the left edge, keeps the content between 0 and its own width, and on release
 * settles fully out or back to 0, with computeScroll driving each frame. mContentLeft records the
 * offset so that layout passes keep it and so that the activity finishes, with no exit animation,
 * once the content rests fully off screen.
 */
package com.cyralin.meihu.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑返回：从屏幕左边缘向右拖动页面，超过1/3宽度或快速滑动时关闭页面
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private int mContentLeft;
    private boolean mEnableGesture = true;

    public SwipeBackLayout(Context context) {
        super(context);
        // The helper is bound to this layout, so it can move only its direct child, the content
        // view.
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only left-edge drags lead to a capture, because tryCaptureView refuses every direct
        // touch.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * 是否允许侧滑返回
     */
    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    /**
     * 把Activity的页面内容放进本布局
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The child must leave the decor before addView, since a view can have only one parent.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnableGesture || mContentView == null) {
            return false;
        }
        // An ArrayIndexOutOfBoundsException from the helper counts as not intercepting, so the
        // event goes on to the children.
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableGesture || mContentView == null) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so moves and the release reach
        // the helper.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // At offset 0 the normal layout is already right; otherwise the frame would put the
        // content back at 0, so the offset is applied again.
        if (mContentView != null && mContentLeft != 0) {
            mContentView.layout(mContentLeft, mContentView.getTop(),
                    mContentLeft + mContentView.getMeasuredWidth(), mContentView.getBottom());
        }
    }

    @Override
    public void computeScroll() {
        // Each call moves the settle one frame; once it stops, the helper goes idle and
        // onViewDragStateChanged checks for finishing.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (mEnableGesture && mContentView != null) {
                mDragHelper.captureChildView(mContentView, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With a width of 1080, a left of -20 becomes 0 and a left of 1200 becomes 1080.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the current top, so the content moves only sideways.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Stored for onLayout and for the finish check in onViewDragStateChanged.
            mContentLeft = left;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // Example with a width of 1080: the threshold is 360, so a slow release at 400 closes,
            // a slow release at 300 returns to 0, and a fling faster than the minimum velocity
            // closes from anywhere.
            boolean close = xvel > mDragHelper.getMinVelocity() || releasedChild.getLeft() > width / 3;
            mDragHelper.settleCapturedViewAt(close ? width : 0, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // This fires only at rest with the content fully off screen, so settling back to 0
            // does nothing, and isFinishing stops a second finish.
            if (state == ViewDragHelper.STATE_IDLE && mContentView != null
                    && mContentLeft >= mContentView.getWidth() && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                // Drops the exit animation because the page has already slid away.
                mActivity.overridePendingTransition(0, 0);
            }
        }
    }
}
