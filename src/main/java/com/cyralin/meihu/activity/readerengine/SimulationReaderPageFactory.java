/*
 * Renders the current page of the simulated-turn reader into a caller-supplied bitmap. It chooses
 * a review, network-error, ad or text layout from mCurrentStatus and base-class flags, and saves
 * read progress after each successful layout. otherBitmap holds a snapshot of an off-screen view
 * (loading, error or review page) made by drawViewToBitmap, and onDraw paints it over the page. So
 * the view layer calls drawViewToBitmap before asking for a draw, and recycle frees the snapshot.
 */
package com.cyralin.meihu.activity.readerengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.manager.ThemeManager;
import com.cyralin.meihu.utils.ScreenUtils;

import java.util.List;

public class SimulationReaderPageFactory extends ReaderPageFactory {

    /**
     * Null means no overlay; each call to drawViewToBitmap replaces it.
     */
    private Bitmap otherBitmap;//其它View（加载页、错误页）生成的bitmap


    public SimulationReaderPageFactory(Context context, String bookid, List<Chapters> infoList) {
        super(context, bookid, infoList);
    }

    public SimulationReaderPageFactory(Context context, int mWidth, int mHeight,
                                       int fontSize, String bookid, List<Chapters> infoList) {
        super(context, mWidth, mHeight, fontSize, bookid, infoList);
    }


    /**
     * 绘制当前页
     *
     * @param bitmap       绘制目标
     * @param noNetRequest true 按加载失败绘制
     */
    @Override
    public synchronized void onDrawCurrentPage(Bitmap bitmap, boolean noNetRequest) {
        // Chapters count from 1, so currentChapter N reads index N-1. With 10 chapters, 10 reads
        // index 9 and 11 draws nothing. Values below 1 skip the status update and draw with the
        // existing status.
        if (chaptersList.size() == 0 || currentChapter > chaptersList.size()) {
            return;
        }
        if (currentChapter < 1) {
            onDraw(bitmap);
            return;
        }

        Chapters info = chaptersList.get(currentChapter - 1);

        //设置章节状态
        if (!"1".equals(info.getStatus())) {
            mCurrentStatus = BookStatus.NOT_AUDITED;
        } else if (mCurrentChapter.mCurrentChapter.size() != 0 && mCurrentChapter.mCurrentChapter.get(0).lines.size() != 0) {
            mCurrentStatus = BookStatus.LOAD_SUCCESS;
        } else {
            mCurrentStatus = BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
        }
        // Passing true overrides whatever status was derived above.
        if (noNetRequest) {
            mCurrentStatus = BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
        }
        onDraw(bitmap);
    }

    /**
     * 绘制当前页
     *
     * @param bitmap 绘制目标
     */
    @Override
    public synchronized void onDraw(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                Canvas canvas = new Canvas(bitmap);
                if (mCurrentStatus == BookStatus.NOT_AUDITED) {
                    mLines.clear();
                    if (otherBitmap != null) {
                        canvas.drawBitmap(otherBitmap, 0, 0, mBitMapPaint);
                    } else {
                        canvas.drawColor(ThemeManager.getThemeColor());
                    }
                    SettingManager.getInstance().saveReadProgress(bookId, currentChapter, curBeginPos, curEndPos);
                } else if (isNetError()) {
                    mLines.clear();
                    // A network error is recorded as a chapter load failure so later checks see
                    // the failure state.
                    mCurrentStatus = BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
                    if (otherBitmap != null) {
                        canvas.drawBitmap(otherBitmap, 0, 0, mBitMapPaint);
                    } else {
                        canvas.drawColor(ThemeManager.getThemeColor());
                    }
                    SettingManager.getInstance().saveReadProgress(bookId, currentChapter, curBeginPos, curEndPos);
                } else if (isShowAdPager()) {
                    // An ad page is the theme background with the ad at mTop, plus the bottom bar
                    // when it is enabled.
                    canvas.drawColor(ThemeManager.getThemeColor());
                    if (adBitmap != null) {
                        canvas.drawBitmap(adBitmap, 0, mTop, mBitMapPaint);
                    }
                    if (isNeedDrawBottom()) {
                        onDrawBottom(canvas, currentChapter);
                    }
                    SettingManager.getInstance().saveReadProgress(bookId, currentChapter, curBeginPos, curEndPos);
                } else {
                    if (mLines.size() > 0) {
                        // Text starts two margins plus two line spaces down; with marginHeight 40
                        // and mLineSpace 20, y starts at 120.
                        int y = marginHeight + marginHeight + (mLineSpace << 1);
                        canvas.drawColor(ThemeManager.getThemeColor());
                        // For chapter 0 only the background is filled, and no progress is saved.
                        if (currentChapter == 0) {
                            return;
                        }

                        // On a chapter's first page the wrapped title is drawn in at most two
                        // lines. Each line moves y down by 2*mLineSpace + mNumFontSize.
                        if (curBeginPos == 0) {
                            String title = chaptersList.get(currentChapter - 1).getTitle();
                            mTitleLines = titlePageDown(title);
                            for (int i = 0; i < mTitleLines.size(); i++) {
                                y += mLineSpace;
                                canvas.drawText(mTitleLines.get(i), marginWidth, y, mTitlePaint);
                                y += (mLineSpace + mNumFontSize);
                                if (i >= 1) {
                                    break;
                                }
                            }
                        } else {
                            String title = chaptersList.get(currentChapter - 1).getTitle();
                            // Later pages draw the title as a small header at the top, lowered by
                            // the status bar height on notched screens.
                            if (hasNotch) {
                                canvas.drawText(title, marginWidth, Math.abs(mTipPaint.getFontMetrics().top) + offset5Px + statusHeight, mTipPaint);
                            } else {
                                canvas.drawText(title, marginWidth, Math.abs(mTipPaint.getFontMetrics().top) + offset5Px, mTipPaint);
                            }
                        }
                        int mIndex = 0;
                        for (String strLine : mLines) {
                            y += mLineSpace;
                            if (mIndex == 0 && hasNotch) {
                                // On notched screens the first body line moves down a further 1.3
                                // line spaces, truncated to int by the compound assignment; with
                                // mLineSpace 20 that adds 26.
                                y += mLineSpace * 1.3;
                            }
                            // A line ending in "@" has that character removed and leaves an extra
                            // mLineSpace gap below it.
                            if (strLine.endsWith("@")) {
                                strLine = strLine.substring(0, strLine.length() - 1);
                                canvas.drawText(strLine, marginWidth, y, mPaint);
                                y += mLineSpace;
                            } else {
                                canvas.drawText(strLine, marginWidth, y, mPaint);
                            }
                            y += mFontSize;
                            mIndex++;
                        }

                        if (otherBitmap != null) {
                            canvas.drawBitmap(otherBitmap, 0, 0, mBitMapPaint);
                        }
                        if (adBitmap != null) {
                            // A positive mTop places the ad there; otherwise it sits right below
                            // the last text line.
                            if (mTop > 0) {
                                canvas.drawBitmap(adBitmap, 0, mTop, mBitMapPaint);
                            } else {
                                canvas.drawBitmap(adBitmap, 0, y, mBitMapPaint);
                            }
                        }
                        if (isNeedDrawBottom()) {
                            onDrawBottom(canvas, currentChapter);
                        }

                        // The ad is drawn again after the bottom bar, so it covers any overlap
                        // with the bar.
                        if (adBitmap != null) {
                            if (mTop > 0) {
                                canvas.drawBitmap(adBitmap, 0, mTop, mBitMapPaint);
                            } else {
                                canvas.drawBitmap(adBitmap, 0, y, mBitMapPaint);
                            }
                        }
                        SettingManager.getInstance().saveReadProgress(bookId, currentChapter, curBeginPos, curEndPos);
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (listener != null)
                    listener.outOfMemoryError();
            }
        }
    }

    /**
     * 画布转换成bitmap
     *
     * @param view 要转成bitmap的view
     */
    @Override
    public void drawViewToBitmap(View view) {
        // The view is measured to exactly the full screen and laid out. Its drawing cache is then
        // copied into a new bitmap, so the cache can be destroyed right afterwards.
        if (view == null) {
            otherBitmap = null;
        } else {
            try {
                view.setDrawingCacheEnabled(true);
                view.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(), View.MeasureSpec.EXACTLY));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.buildDrawingCache();
                Bitmap bitmap = null;
                // If no cache was produced, the overlay becomes null.
                if (view.getDrawingCache() != null) {
                    bitmap = Bitmap.createBitmap(view.getDrawingCache());
                }
                view.setDrawingCacheEnabled(false);
                view.destroyDrawingCache();
                otherBitmap = bitmap;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (listener != null)
                    listener.outOfMemoryError();
            }
        }
    }

    @Override
    public void drawAdViewToBitmap(View showAdView, int mTopY) {
        super.drawAdViewToBitmap(showAdView, mTopY);

    }

    @Override
    public void recycle() {
        if (otherBitmap != null && !otherBitmap.isRecycled()) {
            otherBitmap.recycle();
            otherBitmap = null;
            Log.e("ReaderPageFactory", "mBookPageBg recycle");
        }
    }
}
