/*
 * Shows a book page with a simulated page-curl turn, stacking three full-size children: a drawing
 * view that paints page bitmaps through SimulationPageAnimDraw, a loading/error view and an ad
 * view. The loading/error and ad views are mostly kept invisible and are rendered into bitmaps by
 * the page factory, so they appear inside the page being turned. Touches go to animationDraw only
 * while no animation runs. nextPage and prePage ask the factory to move, re-render the page bitmap
 * and then start an animation from a synthetic touch point. init must run first, because it
 * creates the children and sets hasData.
 */
package com.cyralin.meihu.activity.readerengine;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.WebViewActivity;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.manager.ThemeManager;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.List;

public class SimulationPageReadView extends ReaderBase {

    /**
     * Created once, on the first init; it is null before that, so most methods check it.
     */
    private SimulationPageDrawView drawView;
    /**
     * True once an ACTION_DOWN has been passed to animationDraw. MOVE is forwarded only while it
     * is true, and an UP without it is turned into a fresh down.
     */
    private boolean isDown = false;
    /**
     * Set only at the end of a successful init; until then onTouchEvent ignores every event.
     */
    private boolean hasData = false;
    private String mProductId = "1001";

    //要加载广告
    private SimulationAdControlView mAdFrameLayout;
    /**
     * Loading, review and network-error page. It is mostly drawn into the page bitmap by
     * catchViewBitmap and is shown as a live view only through controlOtherViewHideAndShow.
     */
    private ReadLoadAndShowView mReadLoadShowView;

    private boolean mNeedUpdateCanvas = true;
    //是否取消换页
    private boolean isCancel = false;

    //当前章节
    private static int currentChapter = 0;
    private boolean isChangeReadTheme = false;
    private boolean isChangeFontSize = false;


    //是否上一页,false：下一页
    private boolean isPrePage = true;

    /**
     * 进度条加载页面是否需要显示  true显示  false 不显示
     */
    public boolean reloadViewNeedShow = false;

    /**
     * Children are not created here; init builds them on its first call.
     */
    public SimulationPageReadView(Context context,
                                  String mBookId,
                                  List<Chapters> mChaptersList,
                                  OnReadStateChangeListener listener) {
        super(context, mBookId, mChaptersList, listener);

        //pagefactory 初始化
        pagefactory = new SimulationReaderPageFactory(context, mBookId, mChaptersList);
        pagefactory.setOnReadStateChangeListener(listener);
        animationDraw = new SimulationPageAnimDraw(pagefactory, listener, mScreenWidth, mScreenHeight, this, this);
    }

    @Override
    public void init(int theme, int chapter, boolean needReload) {
        try {

            animationDraw.resetPageStatus();

            int[] pos = SettingManager.getInstance().getReadProgress(bookId);
            int chapterStatus;
            if (chapter == -1) {
                chapter = pos[0];
                chapterStatus = pagefactory.loadBookPages(pos[0], new int[]{pos[1], pos[2]});
            } else {
                if (pos[0] != chapter) {
                    pos[1] = 0;
                    pos[2] = 0;
                }
                chapterStatus = pagefactory.loadBookPages(chapter, new int[]{pos[1], pos[2]});
            }
            // A status of 0 from loadBookPages counts as a network error; any other value counts
            // as success.
            if (chapterStatus == 0) {
                pagefactory.setNetError();
            } else {
                pagefactory.setLoadSuccess();
            }

            // The order of addView sets the stacking: the drawing view is at the bottom and the ad
            // view on top, and the ad view starts out invisible.
            if (drawView == null) {
                removeAllViews();
                drawView = new SimulationPageDrawView(getContext());
                drawView.setDrawView((SimulationPageAnimDraw) animationDraw);
                addView(drawView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

                mReadLoadShowView = new ReadLoadAndShowView(getContext());
                mReadLoadShowView.setmPageFactory(pagefactory);
                mReadLoadShowView.setVisibility(VISIBLE);
                addView(mReadLoadShowView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

                mAdFrameLayout = new SimulationAdControlView(getContext());
                mAdFrameLayout.setIBackgroundColor(ThemeManager.getThemeColor());
                mAdFrameLayout.setVisibility(INVISIBLE);
                mAdFrameLayout.setPageFactory(pagefactory);
                addView(mAdFrameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

                mAdFrameLayout.loadAdInfo(1);
                mAdFrameLayout.preLoadNextPageAd();//同时也请求了下一页的广告bitmap
            }

            // Passing false makes a failed load show the network-error page instead of the
            // spinner. This must run before onDrawCurrentPage so the overlay bitmap already exists
            // when the page is painted.
            catchViewBitmap(false);
            if (chapterStatus == 0) {
                drawView.onDrawCurrentPage(true);
            } else {
                drawView.onDrawCurrentPage(false);
            }

            drawView.invalidate();
            hasData = true;
            pagefactory.saveReadProgress();
            if (pagefactory != null) {
                pagefactory.onChapterChanged(chapter);
            }
            // This stores the saved chapter pos[0], not the chapter that was opened.
            currentChapter = pos[0];
            controlOtherViewHideAndShow();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouch = false;
        if (!hasData) {
            return false;
        }
        // While listener.settingShowStatus() is true, the touch only calls onFlip and is reported
        // as not consumed.
        if (listener.settingShowStatus()) {
            listener.onFlip();
            return isTouch;
        }
        //只要正在动画，不受外力影响
        if (drawView.isAnimalRun()) {
            isDown = false;
            return true;
        } else {
            // Any touch outside an animation hides the live loading overlay.
            if (mReadLoadShowView != null) {
                mReadLoadShowView.setVisibility(INVISIBLE);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDown = true;
                    isTouch = animationDraw.actionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (drawView.isAnimalRun()) {
                        isDown = false;
                        return false;
                    }
                    if (isDown) {
                        isTouch = animationDraw.actionMove(event);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (drawView.isAnimalRun()) {
                        isDown = false;
                        return false;
                    }
                    // An UP or CANCEL with no forwarded DOWN is replayed as a down and returns
                    // false. The next gesture then continues from it.
                    if (!isDown) {
                        isDown = true;
                        animationDraw.actionDown(event);
                        break;
                    }
                    isTouch = animationDraw.actionUp(event);
                    break;
                // Other actions, such as extra pointers, are reported as consumed.
                default:
                    isTouch = true;
                    break;
            }
            return isTouch;
        }
    }


    @Override
    public void nextPage() {

        if (loadNextPage()) {
            // 设置翻页方向
            excutePageAnimate(false);
        }
    }

    @Override
    public void prePage() {

        if (loadPrePage()) {
            // 设置翻页方向
            excutePageAnimate(true);
        }
    }

    //开始执行翻页动画
    private void excutePageAnimate(boolean isPrePage) {
        // 设置动画的显示
        if (animationDraw == null || drawView == null) {
            return;
        }
        if (mReadLoadShowView != null) {
            mReadLoadShowView.setVisibility(INVISIBLE);
        }
        // The direction must be set before the touch point so that animationDraw uses the matching
        // curl.
        animationDraw.setDirection(isPrePage ? PageAnimationDraw.Direction.PRE
                : PageAnimationDraw.Direction.NEXT);
        // The synthetic start uses display metrics, not the view size. On a 1080x1920 screen a
        // previous-page turn starts at (108, 1920) and a next-page turn at (720, 1).
        DisplayMetrics dm = AppUtil.getResource().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // 设置为非取消状态
        animationDraw.setCancel(false);
        int x = isPrePage ? width / 10 : width * 2 / 3;
        int y = isPrePage ? height : 1;
        animationDraw.setTouchPoint(x, y);
        animationDraw.setStartPoint(x, y);
        // 开启动画

        if (!drawView.isAnimalRun()) {
            drawView.startAnimation();
        }
        // The canvas refreshes when either the stored or the new direction is previous. Through
        // nextPage and prePage the stored flag already matches, so only previous-page turns
        // refresh.
        if (drawView != null && this.isPrePage) {
            drawView.updateCanvas();
        } else if (drawView != null && this.isPrePage != isPrePage && isPrePage) {
            drawView.updateCanvas();
        }
        this.isPrePage = isPrePage;
    }

    @Override
    public boolean loadPrePage() {
        boolean isRetrivePre = false;
        if (pagefactory != null) {
            // The current page is redrawn with a reset ad before the factory moves away from it.
            updateCurrentAdPage();
            BookStatus status = pagefactory.prePage();
            // At the first page this shows a toast and returns false, so no animation starts; any
            // status not listed also returns false.
            if (status == BookStatus.NO_PRE_PAGE) {
                ToastUtils.showSingleToast("没有上一页啦");
            } else if (status == BookStatus.LOAD_SUCCESS) {

                //重新缓存当前画面，后续从缓存拿
                drawPageBitMap();
                if (drawView != null) {
                    drawView.drawNextBitMap();
                }
                isRetrivePre = true;
            } else if (status == BookStatus.NOT_AUDITED || status == BookStatus.NEXT_CHAPTER_LOAD_FAILURE ||
                    status == BookStatus.PRE_CHAPTER_LOAD_FAILURE) {
                drawPageBitMap();
                if (drawView != null) {
                    drawView.drawNextBitMap();
                }
                isRetrivePre = true;
            }
            //记录翻页类型，用于广告绘制
            if (isRetrivePre) {
                // currentType is passed to loadAdInfo by the next catchViewBitmap: 3 after a
                // previous-page turn and 2 after a next-page turn.
                currentType = 3;
                listener.onFlip();
                isPrePage = true;
            }
        }
        return isRetrivePre;
    }

    /**
     * 加载下一页，没有下一页时打开推荐页面
     *
     * @return true表示加载成功，false表示切页失败
     */
    @Override
    public boolean loadNextPage() {
        boolean isRetriveNext = false;

        if (pagefactory != null) {
            updateCurrentAdPage();
            BookStatus status = pagefactory.nextPage();

            // At the end of the book, a WebViewActivity opens with the book name and returns
            // false, so no turn animation runs.
            if (status == BookStatus.NO_NEXT_PAGE) {
                ActiveLogInfo jsonLogParam = new ActiveLogInfo();
                jsonLogParam.urlfrom = "neiye"; //正文
                jsonLogParam.urlto = "mytj";
                WebViewActivity.startActivity(getContext(), mBookDetailBean.getBookname(), StringUtils.getResourcesString(R.string.test_redover_to_story), "read_book_type");

            } else if (status == BookStatus.LOAD_SUCCESS) {
                //重新绘制画面
                drawPageBitMap();
                if (drawView != null) {
                    drawView.drawNextBitMap();
                }
                isRetriveNext = true;
            } else if (status == BookStatus.NOT_AUDITED || status == BookStatus.NEXT_CHAPTER_LOAD_FAILURE ||
                    status == BookStatus.PRE_CHAPTER_LOAD_FAILURE) {
                //重新绘制画面
                drawPageBitMap();
                if (drawView != null) {
                    drawView.drawNextBitMap();
                }
                isRetriveNext = true;
            }
            //记录翻页类型，用于广告绘制
            if (isRetriveNext) {
                currentType = 2;
                listener.onFlip();
                isPrePage = false;
            }
        }
        return isRetriveNext;
    }

    /**
     * This acts only when the ad view exists, the page shows successfully and the book is free. It
     * returns true if the ad view reset its current ad, after the current page has been redrawn in
     * its normal state.
     */
    private boolean updateCurrentAdPage() {
        if (mAdFrameLayout != null && pagefactory.isShowSuccess() && pagefactory.isFreeBook()) {
            if (mAdFrameLayout.resetDrawCurrentAd()) {
                drawView.onDrawCurrentPage(false);
                return true;
            }
        }

        return false;
    }

    /**
     * 绘制下一页图片
     */
    private void drawPageBitMap() {
        catchViewBitmap(true);
    }

    @Override
    public void restoreAnimation() {
        if (drawView != null) {
            drawView.restoreAnimation();
            if (!updateCurrentAdPage()) {
                drawPageBitMap();
            }
        }
    }

    @Override
    public void startAnimation() {
        if (drawView != null) {
            drawView.startAnimation();
        }
    }

    @Override
    public void refreshView() {
        if (drawView != null) {
            drawView.postInvalidate();
        }
    }

    @Override
    public boolean setAnimalRunStatus(boolean isStart) {
        return false;
    }

    /**
     * 控制其它view的隐藏和显示
     */
    private void controlOtherViewHideAndShow() {
        if (pagefactory.isFreeBook()) {
            mAdFrameLayout.controlAdView();
        }
        if (reloadViewNeedShow) {
            mReadLoadShowView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onCenterTouchUp() {
    }

    @Override
    public void setFontSize(int fontsize) {
        pagefactory.setTextFont(fontsize);
        drawPageBitMap();
        updateCanvas();
    }
    @Override
    public void setReadTheme() {
        setTextColor();
        updateCanvas();
    }

    @Override
    public void setBattery(int power) {
        super.setBattery(power);
        pagefactory.setBattery(power);
    }

    @Override
    public void animalFinish() {
        controlOtherViewHideAndShow();
    }

    /**
     * 请求广告后加载广告bitmap
     */
    @Override
    public void refreshBookPageView() {
        if (drawView != null) {
            drawView.finishUpdate();
            mAdFrameLayout.preLoadNextPageAd();//同时也请求了下一页的广告bitmap
        }
    }

    /**
     * 章节详情重新加载完成后刷新页面
     */
    @Override
    public void reLoadChapterDetailFinish() {
        if (drawView != null) {
            // A failed reopen keeps the factory's previous load state. The bitmap is regenerated
            // either way, with false selecting the error page over the spinner.
            boolean openBookResult = pagefactory.reOpenBook();
            if (openBookResult) {
                pagefactory.setLoadSuccess();
            }
            catchViewBitmap(false);
            mAdFrameLayout.preLoadNextPageAd();//同时也请求了下一页的广告bitmap
            drawView.updateCanvas();

        }
    }

    @Override
    public boolean isNeedReloadData() {
        // When the base class reports that a reload is needed, passing true shows the loading page
        // instead of the network-error page.
        boolean isNeedReloadData = super.isNeedReloadData();
        if (isNeedReloadData) {
            catchViewBitmap(true);
            if (drawView != null)
                drawView.finishUpdate();

        }
        return isNeedReloadData;
    }

    /**
     * 生成其它View的bitmap，同时需要判断释放生成广告bitmap
     *
     * @param showLoading 请求失败时，是否显示加载页
     */
    private void catchViewBitmap(boolean showLoading) {
        if (pagefactory != null) {
            if (mReadLoadShowView.getVisibility() != INVISIBLE) {
                mReadLoadShowView.setVisibility(INVISIBLE);
            }
            if (mAdFrameLayout.getVisibility() != INVISIBLE) {
                mAdFrameLayout.setVisibility(INVISIBLE);
            }
            reloadViewNeedShow = true;
            if (pagefactory.isShowSuccess()) {
                boolean isNeedDraw = true;
                if (pagefactory.isAuditedPass()) {//审核中
                    mReadLoadShowView.showErrPage(R.drawable.book_not_reviewed, "章节审核中...");
                } else {
                    isNeedDraw = false;
                    reloadViewNeedShow = false;
                    pagefactory.setNeedDrawBottom(true);
                }
                if (pagefactory.isFreeBook() && mAdFrameLayout.loadAdInfo(currentType)) {
                    drawReloadViewBitmap(null);
                    reloadViewNeedShow = false;
                } else {
                    pagefactory.setAdNull();
                    if (isNeedDraw) {
                        drawReloadViewBitmap(mReadLoadShowView);
                    } else {
                        drawReloadViewBitmap(null);
                    }
                }
            } else {
                pagefactory.setAdNull();
                if (pagefactory.isAuditedPass()) {
                    mReadLoadShowView.showErrPage(R.drawable.book_not_reviewed, "章节审核中...");
                } else if (showLoading) {
                    mReadLoadShowView.showLoading();
                } else {
                    mReadLoadShowView.showErrPage(R.drawable.no_novel_icon, "网络异常,点击屏幕刷新");
                }
                drawReloadViewBitmap(mReadLoadShowView);
            }
        }
    }

    /**
     * Passing null clears the factory's overlay bitmap.
     */
    private void drawReloadViewBitmap(View view) {
        pagefactory.drawViewToBitmap(view);
    }


    @Override
    public void updateCanvas() {
        if (drawView != null) {
            drawView.updateCanvas();
        }
    }
}
