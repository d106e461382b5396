/*
 * Draws a page turn in which a corner of the page is lifted and folded over. It keeps two page
 * bitmaps: the page on screen and the page being turned to. After the finger is lifted they are
 * swapped, so that the current bitmap always holds the page now shown. The finger position and the
 * direction come from the base class. calcCorner fixes once per gesture which corner lifts. onDraw
 * draws the fold from that corner and the drag point. startAnim and scrollAnim move the drag point
 * with a Scroller, and when it stops they swap the bitmaps and report the end.
 */
package com.cyralin.meihu.activity.readerengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.widget.Scroller;

import com.cyralin.meihu.manager.ThemeManager;
import com.cyralin.meihu.utils.ScreenUtils;

/**
 * 仿真翻页：拖起页角，折线为页角与拖拽点连线的中垂线，翻起部分露出下一页，背面为本页镜像。
 * 下一页：当前页翻起；上一页：上一页从左边铺回来。
 */
public class SimulationPageAnimDraw extends PageAnimationDraw {
    /**
     * Length of the finishing or returning animation in milliseconds, passed to
     * Scroller.startScroll.
     */
    private static final int ANIM_DURATION = 400;
    private Bitmap mCurPageBitmap;//当前显示的页
    private Bitmap mNextPageBitmap;//翻到的页
    private Scroller mScroller;
    /**
     * True from startAnim until scrollAnim sees the Scroller finish; while it is true, onDraw
     * keeps drawing the fold.
     */
    private boolean isAnimalRun;
    private int mCornerY = -1;//翻起的角(右上0，右下屏高)，-1 本次手势还未定
    /**
     * Set by calcCorner and read by onDraw, which then pins the drag point's y to the corner so
     * that the fold is vertical.
     */
    private boolean isFlat;//整页竖直翻起
    private Path mPath = new Path();
    private Matrix mMatrix = new Matrix();
    private Paint mShadowPaint = new Paint();
    private Paint mBackPaint = new Paint();
    private int mShadowWidth = ScreenUtils.dpToPxInt(25);

    public SimulationPageAnimDraw(ReaderPageFactory pagefactory, OnReadStateChangeListener listener, int width, int height, PageAnimationDrawListener adapter, ReaderBase view) {
        super(pagefactory, listener, width, height, adapter, view);
        mScroller = new Scroller(view.getContext());
        mCurPageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mNextPageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void onDrawCurrentPage(boolean isError) {
        pagefactory.onDrawCurrentPage(mCurPageBitmap, isError);
    }

    /**
     * The factory renders into the target bitmap during a turn, because the page under the fold is
     * the page being turned to.
     */
    public void drawCurrentBitMap() {
        //翻页中工厂已在翻到的页
        pagefactory.onDraw(isAnimalRun || isRunning ? mNextPageBitmap : mCurPageBitmap);
    }

    public void drawNextBitMap() {
        pagefactory.onDraw(mNextPageBitmap);
    }

    public boolean isAnimalRun() {
        return isAnimalRun;
    }

    @Override
    public void doSomething() {
        // Resets the corner so that the next gesture picks it again in calcCorner.
        mCornerY = -1;
    }

    private void calcCorner() {
        // The corner is fixed at the first frame of a gesture and not recomputed as the finger
        // moves.
        if (mCornerY >= 0) {
            return;
        }
        // 上一页或从中间拖动时整页翻，否则翻起靠近拖拽点的角
        isFlat = mDirection == Direction.PRE || (mStartY > mScreenHeight / 3 && mStartY < mScreenHeight * 2 / 3);
        // Example with a height of 1800: a start y of 600 or less, or 1200 or more, is not flat,
        // and a touch y of 900 or less lifts the top corner (0); otherwise the bottom corner
        // (1800) lifts.
        mCornerY = isFlat || mTouchY > mScreenHeight / 2 ? mScreenHeight : 0;
    }

    public void onDraw(Canvas canvas) {
        // With no drag or animation running, only the current page is shown.
        if (!isRunning && !isAnimalRun) {
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
            return;
        }
        calcCorner();
        boolean pre = mDirection == Direction.PRE;
        // When going back, the page being turned to lies flat underneath, and the current page is
        // the part that folds.
        Bitmap top = pre ? mNextPageBitmap : mCurPageBitmap;
        canvas.drawBitmap(top, 0, 0, null);
        // 拖拽点：上一页时折线跟着手指走；页不能离开左边的书脊
        float tx = pre ? mTouchX * 2 - mScreenWidth : mTouchX, ty = isFlat ? mCornerY : mTouchY;
        // d is the distance from the drag point to the spine point (0, mCornerY); capping it at
        // the screen width keeps the folded page attached to the left edge. Example: a flat drag
        // to tx = -1500 on a 1080 wide screen is pulled back to -1080.
        float d = (float) Math.hypot(tx, ty - mCornerY);
        if (d > mScreenWidth) {
            tx = tx * mScreenWidth / d;
            ty = mCornerY + (ty - mCornerY) * mScreenWidth / d;
        }
        float len = (float) Math.hypot(mScreenWidth - tx, mCornerY - ty);
        // With the drag point at the corner there is no fold, and the division by len below would
        // blow up, so only the top page is drawn.
        if (len < 1) {
            return;
        }
        // (ux, uy) is the unit vector from the drag point to the corner and (mx, my) is their
        // midpoint, so the fold is the line through (mx, my) perpendicular to u.
        float ux = (mScreenWidth - tx) / len, uy = (mCornerY - ty) / len, mx = (mScreenWidth + tx) / 2, my = (mCornerY + ty) / 2;
        // 折线靠页角一侧的半平面
        float l = 2 * (mScreenWidth + mScreenHeight);
        mPath.reset();
        mPath.moveTo(mx - uy * l, my + ux * l);
        mPath.lineTo(mx + uy * l, my - ux * l);
        mPath.lineTo(mx + uy * l + ux * l, my - ux * l + uy * l);
        mPath.lineTo(mx - uy * l + ux * l, my + ux * l + uy * l);
        mPath.close();
        // The shadow shrinks for small folds so that it never reaches past half the gap between
        // the fold and the corner.
        float sw = Math.min(mShadowWidth, len / 2);
        // The gradient runs from half-transparent black at the fold to clear, over sw pixels
        // toward the corner.
        mShadowPaint.setShader(new LinearGradient(mx, my, mx + ux * sw, my + uy * sw, 0x88000000, 0, Shader.TileMode.CLAMP));
        // 翻起处露出的下面一页，折线处有阴影
        canvas.save();
        canvas.clipPath(mPath);
        canvas.drawBitmap(pre ? mCurPageBitmap : mNextPageBitmap, 0, 0, null);
        canvas.drawRect(0, 0, mScreenWidth, mScreenHeight, mShadowPaint);
        canvas.restore();
        // 背面：沿折线镜像本页，蒙上页面底色，折痕处加深
        float k = 2 * (mx * ux + my * uy);
        mMatrix.setValues(new float[]{1 - 2 * ux * ux, -2 * ux * uy, k * ux, -2 * ux * uy, 1 - 2 * uy * uy, k * uy, 0, 0, 1});
        canvas.save();
        // The clip is applied after the mirror, so it lands on the drag side, and only the part of
        // the page that lay past the fold shows there, flipped.
        canvas.concat(mMatrix);
        canvas.clipPath(mPath);
        canvas.drawBitmap(top, 0, 0, null);
        // The back keeps the theme's RGB at 0xDD alpha, so the mirrored text shows only faintly
        // through it.
        mBackPaint.setColor(0xDD000000 | (ThemeManager.getThemeColor() & 0xFFFFFF));
        canvas.drawRect(0, 0, mScreenWidth, mScreenHeight, mBackPaint);
        canvas.drawRect(0, 0, mScreenWidth, mScreenHeight, mShadowPaint);
        canvas.restore();
    }

    /**
     * 手指抬起后翻完或(cancel 时)退回
     */
    public void startAnim() {
        calcCorner();
        boolean pre = mDirection == Direction.PRE;
        // The target x depends on direction and cancel. A finished next turn goes to -width, which
        // folds the page off the left. A cancelled next turn goes to width, back to the corner. A
        // finished previous turn goes to width: tx = 2*width - width = width, so there is no fold
        // and the target page covers the screen. A cancelled previous turn goes to 0, giving tx =
        // -width and the current page fully back.
        int x = pre != cancel ? mScreenWidth : (pre ? 0 : -mScreenWidth);
        mScroller.startScroll((int) mTouchX, (int) mTouchY, x - (int) mTouchX, mCornerY - (int) mTouchY, ANIM_DURATION);
        isAnimalRun = true;
        animationDrawListener.refreshView();
    }

    public void scrollAnim() {
        // Each frame moves the drag point along the Scroller path and asks for another redraw,
        // which calls this again.
        if (mScroller.computeScrollOffset()) {
            setTouchPoint(mScroller.getCurrX(), mScroller.getCurrY());
            animationDrawListener.refreshView();
        } else if (isAnimalRun) {
            isAnimalRun = false;
            isRunning = false;
            mCornerY = -1;
            // Only a completed turn swaps the bitmaps; after a cancel the current bitmap still
            // holds the page on screen.
            if (!cancel) {
                Bitmap temp = mCurPageBitmap;
                mCurPageBitmap = mNextPageBitmap;
                mNextPageBitmap = temp;
            }
            animationDrawListener.animalFinish();
            // pageAnimalFinish is sent only when the page actually changed.
            if (!cancel && listener != null) {
                listener.pageAnimalFinish();
            }
            animationDrawListener.refreshView();
        }
    }
}
