/*
 * Side index bar that sizes itself to fit its letters, draws them in equal rows and turns touches
 * into list scrolling. A touch position is divided into the same rows onDraw uses. That row is
 * marked pressed, drawn bold, and the layout manager scrolls to the first source item whose tag
 * matches. Touches scroll nothing until both setLayoutManager and setSourceDataList have been
 * called.
 */
package com.cyralin.meihu.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;

import com.cyralin.meihu.widget.recyclerview.bean.BaseIndexBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引条: draws the index letters top-down; touching a letter scrolls the list to the
 * first item whose index tag is that letter.
 */
public class IndexBar extends View {

    private Paint mPaint;
    /**
     * Empty space in pixels above the first row and below the last.
     */
    private int mPaintTop;
    private List<String> mIndexDataList = new ArrayList<>();
    private List<? extends BaseIndexBean> mSourceDataList;
    private LinearLayoutManager mLayoutManager;
    /**
     * Row currently touched, or -1 when no touch is in progress.
     */
    private int mPressedIndex = -1;

    public IndexBar(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Centered alignment lets onDraw pass the bar's horizontal middle as x.
        mPaint.setTextAlign(Paint.Align.CENTER);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public IndexBar setPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
        return this;
    }

    public IndexBar setPaintSize(int size) {
        mPaint.setTextSize(size);
        // Text size changes both the measured width and height, so layout is redone rather than
        // only a redraw.
        requestLayout();
        return this;
    }

    /**
     * 顶部偏移量
     */
    public IndexBar setPaintTop(int top) {
        mPaintTop = top;
        requestLayout();
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setIndexDataList(List<String> indexDataList) {
        mIndexDataList = indexDataList;
        requestLayout();
        return this;
    }

    public IndexBar setSourceDataList(List<? extends BaseIndexBean> sourceDataList) {
        mSourceDataList = sourceDataList;
        return this;
    }

    private float getLetterHeight() {
        // Each row takes 1.5 times the text size, which leaves space between letters.
        return mPaint.getTextSize() * 1.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (String index : mIndexDataList) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(index));
        }
        int width = (int) maxWidth + getPaddingLeft() + getPaddingRight();
        // For 30px text, 26 letters and a top of 20, the height is 20*2 + 45*26 = 1210 px.
        // resolveSize then limits it to what the parent allows.
        int height = (int) (mPaintTop * 2 + getLetterHeight() * mIndexDataList.size());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Row height of one letter, shrunk when the bar is shorter than the letters need.
     */
    private float getRowHeight() {
        if (mIndexDataList.isEmpty()) {
            return getLetterHeight();
        }
        // Fits all letters into the real height. An 800px bar with a top of 20 and 26 letters
        // gives (800-40)/26 ≈ 29.2, which is used instead of 45.
        return Math.min(getLetterHeight(), (getHeight() - mPaintTop * 2f) / mIndexDataList.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getRowHeight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative, so this offset moves from a row's center to the baseline that
        // centers the glyphs vertically in the row.
        float baseline = -(fm.ascent + fm.descent) / 2;
        float x = getWidth() / 2f;
        for (int i = 0; i < mIndexDataList.size(); i++) {
            float centerY = mPaintTop + rowHeight * i + rowHeight / 2;
            mPaint.setFakeBoldText(i == mPressedIndex);
            canvas.drawText(mIndexDataList.get(i), x, centerY + baseline, mPaint);
        }
        // The paint is also used for measuring, so the bold flag is reset after the loop.
        mPaint.setFakeBoldText(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Uses the same row height as onDraw, so the touched row matches the drawn letter.
                // The cast truncates toward zero, so touches up to one row above the first still
                // map to row 0. Touches further out, or below the last row, fall outside the range
                // and are ignored.
                int index = (int) ((event.getY() - mPaintTop) / getRowHeight());
                // Moving within the same row does not scroll again.
                if (index >= 0 && index < mIndexDataList.size() && index != mPressedIndex) {
                    mPressedIndex = index;
                    scrollToIndex(mIndexDataList.get(index));
                    invalidate();
                }
                // Returning true keeps the following move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressedIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollToIndex(String index) {
        if (mLayoutManager == null || mSourceDataList == null) {
            return;
        }
        for (int i = 0; i < mSourceDataList.size(); i++) {
            // Matches ignoring case, stops at the first match and puts that item at the top. With
            // no match, the list stays where it is.
            if (index.equalsIgnoreCase(mSourceDataList.get(i).getSuspensionTag())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
