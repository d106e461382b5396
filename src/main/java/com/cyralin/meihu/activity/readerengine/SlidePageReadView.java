/*
 * Shows a reader page turn as a horizontal slide, using three stacked page views (current, next
 * and previous) held in a drag holder. Touch events go to the shared animationDraw helper, which
 * reports the moving page's left edge. That offset drives a manual layout of the children and a
 * shadow drawn beside the moving edge. A successful page load restacks the views so the moving
 * page is on top. A value animator then slides it fully on or off, rotates the holder's roles when
 * it ends, and restores the resting stack.
 */
package com.cyralin.meihu.activity.readerengine;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.WebViewActivity;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.List;

public class SlidePageReadView extends ReaderBase {
    /**
     * Turn directions; loads that find no page set currentType to -1, which dispatchDraw and
     * invalidatePageView treat the same as INIT.
     */
    private static final int INIT = 1;
    private static final int NEXT = 2;
    private static final int PRE = 3;

    /**
     * Read by the layout, shadow and animator code to pick which page moves; addNextPage sets it
     * on each successful load.
     */
    public int currentType = INIT;
    private ValueAnimator valueAnimator;
    /**
     * True while a slide or spring-back animator runs; touches are consumed and programmatic flips
     * refused until it clears.
     */
    private boolean isMoveAnimal = false;

    /**
     * Working copies of the holder's views, taken by addNextPage before a turn; startAnimation's
     * end callback reads them to rotate the holder, so they still hold the pre-turn roles.
     */
    private ReadFlipContainerView currPage;
    private ReadFlipContainerView nextPage;
    private ReadFlipContainerView prePage;

    /**
     * Set once the pages that stay still during a drag have been placed, so later layout passes in
     * the same gesture only move the sliding page; cleared on each new gesture.
     */
    private boolean nextHasLayout = false;
    private boolean preHasLayout = false;

    /**
     * Holds the current, next and previous views in their present roles, rotated after each
     * completed turn.
     */
    private DragViewHolder mDragHolder = new DragViewHolder();

    public SlidePageReadView(Context context, String bookId, List<Chapters> chaptersList, OnReadStateChangeListener listener) {
        super(context, bookId, chaptersList, listener);
    }

    /**
     * isDown marks a gesture in progress so ACTION_UP is forwarded only after a down; hasData
     * stays false until init gets past loading, and touches are ignored before that.
     */
    private boolean isDown = false;
    private  boolean hasData = false;

    @Override
    public synchronized void init(int theme, int chapter,boolean needRestoreAnimate) {
        // Exceptions are printed and swallowed, so a failure before hasData is set leaves touch
        // input off.
        try {
            animationDraw.resetPageStatus();
            int[] progress = SettingManager.getInstance().getReadProgress(bookId);
            int result;
            // A chapter of -1 resumes the saved chapter with its two saved position values; a
            // different chapter starts at 0, 0. For example, saved progress {4, 2, 7} with chapter
            // 6 loads chapter 6 at {0, 0}.
            if (chapter == -1) {
                chapter = progress[0];
                result = pagefactory.loadBookPages(progress[0], new int[]{progress[1], progress[2]});
            } else {
                if (progress[0] != chapter) {
                    progress[1] = 0;
                    progress[2] = 0;
                }
                result = pagefactory.loadBookPages(chapter, new int[]{progress[1], progress[2]});
            }
            // A result of 0 from loadBookPages puts the factory into its network-error state.
            if (result == 0) {
                pagefactory.setNetError();
            } else {
                pagefactory.setLoadSuccess();
            }
            // The first call builds the views; each is added at index 0, so later ones go
            // underneath, giving a stack of previous, next, current from bottom to top. Only the
            // current view gets initData; the others load when a turn brings them up.
            if (currPage == null) {
                removeAllViews();
                currPage = pagefactory.getView();
                addView(currPage,0,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                pagefactory.initData(currPage, currentType);
                currPage.setTest("这个是中间一张");
                mDragHolder.currPage = currPage;

                nextPage = pagefactory.getView();
                addView(nextPage,0,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                //必须调用此方法进行初始化
                pagefactory.initListener(nextPage);
                nextPage.setTest("这个是下一张");
                mDragHolder.nextPage = nextPage;

                prePage = pagefactory.getView();
                addView(prePage,0,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                //必须调用此方法进行初始化
                pagefactory.initListener(prePage);
                prePage.setTest("这个是上一张");
                mDragHolder.prePage = prePage;
            } else {
                if(mDragHolder.currPage!=null){
                    mDragHolder.currPage.updateWithLoad(false,currentType);
                }
            }
            hasData = true;
            pagefactory.saveReadProgress();

            if (pagefactory != null) {
                pagefactory.onChapterChanged(chapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int currPageLeft = 0;
    private boolean needReload = true;
    private boolean isStartMove = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false before data is loaded and while the settings panel is showing, which
        // instead calls listener.onFlip; while an animator runs, every event is consumed and the
        // gesture is dropped.
        boolean onTouchEvent =false;
        if(!hasData){
            return onTouchEvent;
        }
        if (listener.settingShowStatus()) {
            listener.onFlip();
        } else if(isMoveAnimal){
            isDown = false;
            onTouchEvent = true;
        }else{
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDown = true;
                    needReload = true;
                    preHasLayout = false;
                    nextHasLayout = false;
                    // Each new gesture resets the layout flags and sets needReload; after every
                    // forwarded event the drag offset is read back from animationDraw.
                    onTouchEvent = animationDraw.actionDown(ev);
                    currPageLeft = animationDraw.getCurrPageLeft();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if(isMoveAnimal){
                        isDown = false;
                        break;
                    }
                    if (isDown) {
                        onTouchEvent = animationDraw.actionUp(ev);
                        currPageLeft = animationDraw.getCurrPageLeft();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(isMoveAnimal){
                        isDown = false;
                        break;
                    }
                    // A move with no prior down, such as after a gesture dropped during an
                    // animation, is handled as a fresh down.
                    if (!isDown) {
                        isDown = true;
                        preHasLayout = false;
                        nextHasLayout = false;
                        animationDraw.actionDown(ev);
                        currPageLeft = animationDraw.getCurrPageLeft();
                    } else {
                        onTouchEvent = animationDraw.actionMove(ev);
                        currPageLeft = animationDraw.getCurrPageLeft();
                    }
                    break;
                default:
                    onTouchEvent = true;
                    break;
            }
        }
        return onTouchEvent;
    }


    @Override
    public void refreshView() {
        requestLayout();
    }

    @Override
    public boolean setAnimalRunStatus(boolean isStartAnimal) {
        return false;
    }

    @Override
    public void animalFinish() {

    }

    @Override
    public void onCenterTouchUp() {

    }

    @Override
    public boolean loadPrePage() {
        boolean isSuccess = false;
        if (pagefactory != null) {
            BookStatus page = pagefactory.prePage();
            if (page == BookStatus.NO_PRE_PAGE) {
                ToastUtils.showSingleToast("没有上一页啦");
                currentType = -1;
            } else {
                if (page == BookStatus.LOAD_SUCCESS) {
                    // needReload is false after a spring-back, font or theme change until the next
                    // ACTION_DOWN or prePage. Until then a successful load keeps the view stack.
                    if(needReload){
                        addNextPage(PRE);
                    }
                } else if (page == BookStatus.NOT_AUDITED ||
                        page == BookStatus.NEXT_CHAPTER_LOAD_FAILURE ||
                        page == BookStatus.PRE_CHAPTER_LOAD_FAILURE) {
                    addNextPage(PRE);
                } else {
                    // Any other status returns false without restacking or notifying.
                    return isSuccess;
                }

                listener.onFlip();
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    @Override
    public boolean loadNextPage() {
        boolean isSuccess = false;
        if (pagefactory != null) {
            BookStatus page = pagefactory.nextPage();
            if (page == BookStatus.NO_NEXT_PAGE) {
                currentType = -1;
                ActiveLogInfo jsonLogParamInfo = new ActiveLogInfo();
                jsonLogParamInfo.urlfrom = "neiye";
                jsonLogParamInfo.urlto = "mytj";
                WebViewActivity.startActivity(getContext(),mBookDetailBean.getBookname(), StringUtils.getResourcesString(R.string.test_redover_to_story), "read_book_type");
            } else {
                if (page == BookStatus.LOAD_SUCCESS) {
                    addNextPage(NEXT);
                } else if (page == BookStatus.NOT_AUDITED ||
                        page == BookStatus.NEXT_CHAPTER_LOAD_FAILURE ||
                        page == BookStatus.PRE_CHAPTER_LOAD_FAILURE) {
                    addNextPage(NEXT);
                } else {
                    return isSuccess;
                }
                listener.onFlip();
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Restacks the children so the view that will move is drawn last, on top, and has the incoming
     * page load. It also sets isStartMove so onLayout places pages by hand. The parameter shadows
     * the field and is copied into it at the end.
     */
    private void addNextPage(int currentType) {
        if (mDragHolder.currPage != null) {
            isStartMove=true;
            prePage = mDragHolder.prePage;
            nextPage = mDragHolder.nextPage;
            currPage = mDragHolder.currPage;
            // NEXT stacks previous, next, current from bottom to top; the current page slides left
            // and uncovers the next page, which is shown and loaded.
            if (NEXT == currentType) {
                removeAllViews();
                mDragHolder.prePage.setViewIsShow(false);
                addView(mDragHolder.prePage);
                mDragHolder.nextPage.setViewIsShow(true);
                addView(mDragHolder.nextPage);
                mDragHolder.currPage.setViewIsShow(false);
                addView(mDragHolder.currPage);
                mDragHolder.nextPage.updateWithLoad(true,NEXT);
            } else {
                removeAllViews();
                mDragHolder.nextPage.setViewIsShow(false);
                addView(mDragHolder.nextPage);
                mDragHolder.currPage.setViewIsShow(false);
                addView(mDragHolder.currPage);
                mDragHolder.prePage.setViewIsShow(true);
                addView(mDragHolder.prePage);
                mDragHolder.prePage.updateWithLoad(true,PRE);
            }
            this.currentType = currentType;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = 0;
        // For NEXT the edge is the current page's right side: width 1080 and offset -300 give left
        // 780. For PRE the previous page's right edge sits at currPageLeft itself. No shadow is
        // drawn at 0 or at the full width, that is at rest or once the page has fully moved.
        if (currentType == NEXT) {
            if (currPageLeft < 0) {
                left = mScreenWidth - Math.abs(currPageLeft);
            } else {
                left = Math.abs(currPageLeft);
            }
        } else if (currentType == PRE) {
            left = currPageLeft;
        }
        if (left != 0 && left != mScreenWidth) {
            RectF rectF = new RectF(left, 0, mScreenWidth, mScreenHeight);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            LinearGradient linearGradient = new LinearGradient(left, 0, left + 16, 0, 0x7F333333, 0x00333333, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
            paint.setStyle(Paint.Style.FILL);//实心矩形
            canvas.drawRect(rectF, paint);//绘制矩形
        }
    }

    /**
     * While a turn is staged, FrameLayout's layout is skipped, the pages are placed from
     * currPageLeft, and the view is redrawn so the shadow follows.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isStartMove) {
            invalidatePageView();
            invalidate();
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    /**
     * NEXT puts next at 0 and previous just off the left edge once per gesture, and shifts current
     * by currPageLeft on every pass. PRE puts current and next at 0 once, with the previous page's
     * right edge at currPageLeft, so an offset of 400 places it at -680..400 on a 1080-wide
     * screen. Other directions lay the current page at 0.
     */
    private boolean invalidatePageView() {
        if (currentType == NEXT) {
            // Clearing the other direction's flag makes a switch back to PRE within a gesture
            // re-place its still pages.
            preHasLayout = false;
            if (nextPage != null && !nextHasLayout) {
                nextPage.layout(0, 0, nextPage.getMeasuredWidth(), nextPage.getMeasuredHeight());
            }
            if (prePage != null && !nextHasLayout) {
                prePage.layout(-prePage.getMeasuredWidth(), 0, 0, prePage.getMeasuredHeight());
            }
            if (currPage != null) {
                currPage.layout(currPageLeft, 0, currPageLeft + currPage.getMeasuredWidth(), currPage.getMeasuredHeight());
            }
            nextHasLayout = true;
        } else if (currentType == PRE) {
            nextHasLayout = false;
            if (currPage != null && !preHasLayout) {
                currPage.layout(0, 0, currPage.getMeasuredWidth(), currPage.getMeasuredHeight());
            }
            if (nextPage != null && !preHasLayout) {
                nextPage.layout(0, 0, nextPage.getMeasuredWidth(), nextPage.getMeasuredHeight());
            }
            if (prePage != null) {
                prePage.layout(currPageLeft - prePage.getMeasuredWidth(), 0, currPageLeft, prePage.getMeasuredHeight());
            }
            preHasLayout = true;
        } else {
            preHasLayout = false;
            nextHasLayout = false;
            if (mDragHolder.currPage != null) {
                mDragHolder.currPage.layout(0, 0, currPage.getMeasuredWidth(), currPage.getMeasuredHeight());
            }
        }
        return true;
    }
    
    @Override
    public void restoreAnimation() {
        // Clearing needReload keeps a successful loadPrePage from restacking the views until the
        // next ACTION_DOWN or prePage.
        isMoveAnimal =true;
        needReload =false;
        cancelAnimal();
        // Springs the moving page back from its offset to 0 over 250 ms at constant speed; each
        // step updates animationDraw and requests a layout, which runs invalidatePageView while
        // isStartMove holds.
        valueAnimator = ValueAnimator.ofInt(currPageLeft, 0);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isMoveAnimal =false;
                isStartMove =false;
                // Roles are not rotated, so the same current page returns to the top of the
                // resting stack.
                resetViewPosition();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isMoveAnimal =false;
                isStartMove =false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currpageLeft = (int) animation.getAnimatedValue();
                if (currentType == NEXT) {
                    currPageLeft = currpageLeft;
                    animationDraw.updateCurrPageLeft(currPageLeft);
                } else if (currentType == PRE) {
                    currPageLeft = currpageLeft;
                    animationDraw.updateCurrPageLeft(currPageLeft);
                }
                requestLayout();
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(250);
        valueAnimator.start();
    }

    @Override
    public void startAnimation() {
        isMoveAnimal =true;
        cancelAnimal();
        // A next turn slides the current page fully off to the left at -width. Otherwise the
        // offset goes to +width, where the previous page's right edge meets the screen edge and it
        // covers the screen.
        if (currentType == NEXT) {
            valueAnimator = ValueAnimator.ofInt(currPageLeft, -mScreenWidth);
        } else {
            valueAnimator = ValueAnimator.ofInt(currPageLeft, mScreenWidth);
        }
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Rotates the holder's roles after a turn. For NEXT, current A, next B, previous C
                // become current B, next C, previous A. For PRE they become current C, next A,
                // previous B.
                if(mDragHolder!=null){
                    if (currentType==NEXT) {
                        mDragHolder.currPage = nextPage;
                        mDragHolder.nextPage = prePage;
                        mDragHolder.prePage = currPage;
                        resetViewPosition();
                        if (listener!=null){
                            listener.pageAnimalFinish();
                        }
                    } else if(currentType==PRE){
                        mDragHolder.currPage = prePage;
                        mDragHolder.nextPage = currPage;
                        mDragHolder.prePage = nextPage;
                        resetViewPosition();
                        if (listener!=null){
                            listener.pageAnimalFinish();
                        }
                    }
                    isMoveAnimal =false;
                    isStartMove =false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isMoveAnimal =false;
                isStartMove =false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currpageLeft = (int) animation.getAnimatedValue();
                if (currentType == NEXT) {
                    currPageLeft = currpageLeft;
                    animationDraw.updateCurrPageLeft(currPageLeft);
                } else if (currentType == PRE) {
                    currPageLeft = currpageLeft;
                    animationDraw.updateCurrPageLeft(currPageLeft);
                }
                requestLayout();
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(250);
        valueAnimator.start();
    }
    
    /**
     * Restores the resting stack of previous, next, current from bottom to top, with only the
     * current view shown; once isStartMove is cleared, the next layout pass stacks them normally.
     */
    private void resetViewPosition() {
        this.removeAllViews();
        addView(mDragHolder.prePage);
        addView(mDragHolder.nextPage);
        addView(mDragHolder.currPage);
        mDragHolder.prePage.setViewIsShow(false);
        mDragHolder.nextPage.setViewIsShow(false);
        mDragHolder.currPage.setViewIsShow(true);
    }

    /**
     * On a started animator, cancel calls the listener's onAnimationCancel and then
     * onAnimationEnd.
     */
    public void cancelAnimal() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Override
    public void setFontSize(int fontSize) {
        // Re-renders only the current page at the new size; the other two pick it up when a turn
        // loads them through updateWithLoad.
        pagefactory.setTextFont(fontSize);
        if(mDragHolder.currPage!=null){
            needReload =false;
            mDragHolder.currPage.updateWithLoad(false,currentType);
        }
    }

    @Override
    public void setReadTheme() {
        if(mDragHolder.currPage!=null){
            needReload =false;
            mDragHolder.prePage.setBackgroundTheme();
            mDragHolder.currPage.setBackgroundTheme();
            mDragHolder.nextPage.setBackgroundTheme();
            pagefactory.setTextColor();
            mDragHolder.currPage.updateWithLoad(false,currentType);
        }
    }

    @Override
    public void setTime(String sysTime) {
        super.setTime(sysTime);
    }

    @Override
    public void setBattery(int level) {
        super.setBattery(level);
        pagefactory.setBattery(level);
    }

    @Override
    public void refreshBookPageView() {
        if(mDragHolder!=null&&mDragHolder.currPage!=null){
            mDragHolder.currPage.finishUpdate(currentType);
            if(pagefactory.isFreeBook()){
                mDragHolder.nextPage.preLoadNextPageAd();
            }
        }
    }

    @Override
    public void reLoadChapterDetailFinish() {
        if(mDragHolder!=null&&mDragHolder.currPage!=null){
            mDragHolder.currPage.finishUpdate(currentType);
            if(pagefactory.isFreeBook()){
                mDragHolder.nextPage.preLoadNextPageAd();
            }
        }
    }

    @Override
    public void nextPage() {
        if(!isMoveAnimal && loadNextPage()){
            excutePageAnimate();
        }
    }

    @Override
    public void prePage() {
        if(isMoveAnimal){
            return;
        }
        // Setting needReload here makes a successful previous-page load restack even right after a
        // spring-back or a font or theme change.
        needReload = true;
        if(loadPrePage()){
            excutePageAnimate();
        }
    }

    /**
     * Zeroes the offset and layout flags so the animator starts from rest and the still pages are
     * placed again.
     */
    private void excutePageAnimate() {
        resetAnimateParameters();
        if(!isMoveAnimal){
            startAnimation();
        }
    }

    private void resetAnimateParameters() {
        currPageLeft =0;
        preHasLayout = false;
        nextHasLayout = false;
    }
}
