/*
 * Turns one touch gesture into a page-flip decision for the reader. actionDown must start each
 * gesture: it clears the per-gesture flags, records the start point and sorts the touch into a
 * reload tap, the middle third, or the left or right half. actionMove starts a drag once the
 * finger passes a small threshold, loads the neighbouring page once through
 * PageAnimationDrawListener and tracks the finger. actionUp then reports a center tap, loads a
 * page for an edge tap, and either reverts or runs the flip animation. The touch point, offset and
 * direction are kept in protected fields between calls.
 */
package com.cyralin.meihu.activity.readerengine;

import android.view.MotionEvent;

import com.cyralin.meihu.utils.ScreenUtils;

public class PageAnimationDraw {

    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * 控制器
     */
    protected OnReadStateChangeListener listener;
    protected ReaderPageFactory pagefactory = null;//页面管理类
    /**
     * True when the gesture targets the previous page and false for the next one; actionMove reads
     * it to detect a drag that has reversed.
     */
    protected boolean isPrePage;   //上一页or下一页
    //拖拽点的坐标
    protected float mTouchX, mTouchY;
    //起点位置
    protected float mStartX, mStartY;

    public enum Direction {
        /**
         * NONE, NEXT and PRE count as horizontal, while UP and DOWN do not.
         */
        NONE(true), NEXT(true), PRE(true), UP(false), DOWN(false);
        public final boolean isHorizontal;

        Direction(boolean isHorizontal) {
            this.isHorizontal = isHorizontal;
        }
    }

    protected Direction mDirection = Direction.NONE; //保存点击方向 左 中 右 上 下
    /**
     * Time of the last actionDown; actionUp counts a release within 1000 ms of it as a tap.
     */
    private long mClickIntervalsTime = 0;
    protected boolean isRunning;
    protected boolean isMoving;
    /**
     * When set at release, the loaded page is cancelled and the animation restored instead of
     * completing the flip.
     */
    protected boolean cancel = false;
    private boolean center = false;
    private int clickStatus = -1;
    private final int STATUS_LEFT = 0;
    private final int STATUS_RIGHT = 1;
    /**
     * Set once a neighbouring page has been requested in this gesture, so the request is not
     * repeated on every move.
     */
    private boolean hasInit = false;
    /**
     * Cleared when a page load fails, which makes the rest of the gesture return false.
     */
    private boolean hasPage = true;
    protected int currPageLeft = 0;  //view偏移距离
    protected PageAnimationDrawListener animationDrawListener;
    protected int cancelMoveSpace;
    private int moveSpace;
    private boolean isClick;
    private boolean isReload;
    /**
     * Largest horizontal distance from the start point seen in this gesture; actionUp compares it
     * with moveSpace to recognise a tap.
     */
    private int maxMove;
    private float moveLength;
    private ReaderBase view;

    public PageAnimationDraw(ReaderPageFactory pagefactory, OnReadStateChangeListener listener, int width, int height, PageAnimationDrawListener adapter, ReaderBase view) {
        this.pagefactory = pagefactory;
        this.listener = listener;
        this.mScreenWidth = width;
        this.mScreenHeight = height;
        this.animationDrawListener = adapter;
        this.view = view;
        // Both thresholds are 10 dp. moveSpace is the distance before a drag starts and the tap
        // limit; cancelMoveSpace is the drag length at or below which a release reverts.
        moveSpace = ScreenUtils.dpToPxInt(10);
        cancelMoveSpace = ScreenUtils.dpToPxInt(10);
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /**
     * Sets the gesture target back to the previous page.
     */
    public void resetPageStatus() {
        this.isPrePage = true;
    }

    /**
     * 拖拽点的坐标
     *
     * @param x
     * @param y
     */
    public void setTouchPoint(float x, float y) {
        this.mTouchX = x;
        this.mTouchY = y;
    }

    public void setStartPoint(float x, float y) {
        this.mStartX = x;
        this.mStartY = y;
    }

    /**
     * Returns false only when the touch asked for a chapter reload; every other touch returns true
     * so that the move and up events follow.
     */
    public boolean actionDown(MotionEvent e) {
        mClickIntervalsTime = System.currentTimeMillis();
        setStartPoint((int) e.getX(), (int) e.getY());
        clickStatus = -1;
        hasInit = false;
        maxMove = 0;
        hasPage = true;
        isMoving = false;
        cancel = false;
        center = false;
        isClick = false;
        isReload = false;
        isRunning = false;
        setDirection(Direction.NONE);
        doSomething();
        // On a network error, with isAuditedPass false, a touch in the middle third of both axes
        // reloads the current chapter. On a 1080×1920 screen that means x from 360 to 720 and y
        // from 640 to 1280.
        if (null != pagefactory && pagefactory.isNetError()
                && (mStartX >= (mScreenWidth / 3) && !pagefactory.isAuditedPass() && mStartX <= (mScreenWidth * 2 / 3))
                && (mStartY >= (mScreenHeight / 3) && mStartY <= (mScreenHeight * 2 / 3))) {//中间刷新当前页
            isReload = true;
            listener.reLoadChapterContent(pagefactory.getCurrentChapter());
        } else {
            // Any other touch in the middle horizontal third is a center tap. Outside it, x below
            // half the width is left and the rest is right; for example, x = 200 on a 1080 wide
            // screen is left.
            if ((mStartX >= (mScreenWidth / 3) && mStartX <= (mScreenWidth * 2 / 3))) {
                center = true;
            } else {
                currPageLeft = 0;
                center = false;
                if (mStartX < mScreenWidth / 2) {
                    clickStatus = STATUS_LEFT;
                } else if (mStartX >= mScreenWidth / 2) {
                    clickStatus = STATUS_RIGHT;
                }
            }
            return true;
        }
        return false;
    }

    public boolean actionMove(MotionEvent e) {
        if (isReload)
            return false;
        if (isClick)
            return true;
        int mx = (int) e.getX();
        // A positive value means the finger moved left of the start point, which targets the next
        // page.
        int move = (int) (mStartX - mx);
        if (!isMoving) {
            if (Math.abs(move) > moveSpace) {
                isMoving = true;
                // Once the threshold is crossed, the start point moves to the current finger. For
                // example, with a 30 px moveSpace, start at 500 and finger at 465, the move is 35,
                // so dragging begins from 465 and maxMove becomes 35.
                setStartPoint((int) e.getX(), (int) e.getY());
                center = false; // 解决快速滑动时产生正中心
                maxMove = Math.abs(move);
            }

        } else {
            if (center)
                return true;
            if (!hasPage)
                return false;//本次手势加载失败过，不再重复加载
            if (Math.abs(move) > maxMove) {
                maxMove = Math.abs(move);
            }
            float x = e.getX();
            moveLength = x - mStartX;
            // This is the horizontal offset of the page; it is negative while dragging left.
            currPageLeft = (int) (x - mStartX);
            if (move > 0) {
                // The direction is fixed by the first move after the threshold. hasInit stops the
                // page loading again. If loading fails, hasPage ends the rest of the gesture.
                if (!hasInit) {
                    setDirection(Direction.NEXT);
                    isPrePage = false;
                    hasInit = true;
                    boolean flag = animationDrawListener.loadNextPage();
                    if (!flag) {
                        hasInit = false;
                        hasPage = false;//加载下一页失败
                        return flag;
                    }
                }
            } else if (move < 0) {
                if (!hasInit) {
                    setDirection(Direction.PRE);
                    isPrePage = true;
                    hasInit = true;
                    boolean falg = animationDrawListener.loadPrePage();
                    if (!falg) {
                        hasInit = false;
                        hasPage = false;//加载上一页失败
                        return falg;
                    }
                }
            }
            isRunning = true;
            hasPage = true;
            // The release reverts when the drag is short or when it points against the loaded
            // page. For example, if PRE was loaded and move is now 40, the finger is back left of
            // the start, so cancel becomes true.
            cancel = Math.abs(move) <= cancelMoveSpace;
            if (!cancel && ((isPrePage && move > 0) || (!isPrePage && move < 0))) {
                cancel = true;
            }
            setTouchPoint(e.getX(), e.getY());
            animationDrawListener.refreshView();
        }
        return true;
    }

    /**
     * Returns false when the gesture was a reload or when a page load failed; otherwise it returns
     * true after a center callback, a revert or a flip.
     */
    public boolean actionUp(MotionEvent e) {
        isMoving = false;
        if (isReload)
            return false;
        if (isClick)
            return false;
        if (!hasPage)
            return hasPage;
        long t = System.currentTimeMillis();
        if (center) {
            listener.onCenterClick();
            animationDrawListener.onCenterTouchUp();
            return true;
        }
        // A release with almost no movement within one second is a tap, so the touch point is
        // placed for a click flip.
        if (maxMove < moveSpace && t - mClickIntervalsTime < 1000) {
            if (hasInit) {
                pagefactory.cancelPage();
            }
            hasInit = false;
            clickDoSomething();
        }
        // A left or right touch that never started a drag loads its page here at release.
        if (clickStatus == STATUS_LEFT) {
            if (!hasInit) {
                setDirection(Direction.PRE);
                hasInit = true;
                isPrePage = true;
                boolean flag = animationDrawListener.loadPrePage();
                if (!flag)
                    return flag;
            }
        } else if (clickStatus == STATUS_RIGHT) {
            if (!hasInit) {
                setDirection(Direction.NEXT);
                hasInit = true;
                isPrePage = false;
                boolean flag1 = animationDrawListener.loadNextPage();
                if (!flag1)
                    return flag1;
            }
        }
        // A revert cancels the page in the factory before the animation is restored; a flip
        // animates and then notifies the host.
        if (cancel) {
            pagefactory.cancelPage();
            animationDrawListener.restoreAnimation();
        } else {
            animationDrawListener.startAnimation();
            //翻页监听
            if (listener != null) {
                listener.onSingleTapUp();
            }
        }

        return true;
    }


    /**
     * This offset is set during drags and reset to 0 by an edge touch in actionDown.
     */
    public int getCurrPageLeft() {
        return currPageLeft;
    }

    public void updateCurrPageLeft(int mCurrPageLeft) {
        this.currPageLeft = mCurrPageLeft;
    }

    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    /**
     * 点击翻页时设置拖拽点的坐标
     */
    public void clickDoSomething() {
        if (mStartX > mScreenWidth / 2) {
           mTouchX = mScreenWidth-moveSpace;
        } else {
            mTouchX = moveSpace;
        }
        if (mStartY <= mScreenHeight * 2 / 3) {
            if (clickStatus == STATUS_RIGHT) {
                mTouchY = 1f;
            } else {
                mTouchY = mScreenHeight;
            }
        } else {
            mTouchY = mScreenHeight;
        }
    }

    /**
     * Empty hook that actionDown runs after it resets the per-gesture flags.
     */
    public void doSomething() {
    }
    public boolean isRunning() {
        return isRunning;
    }
}
