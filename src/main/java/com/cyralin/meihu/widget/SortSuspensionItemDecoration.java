/*
 * Reads each item's tag and show flag from the given list by layout position. getItemOffsets opens
 * a title-height gap above each item that starts a group, and onDraw paints that group's title
 * into the gap beneath the items. onDrawOver paints the first visible item's title over the top of
 * the list. Both getItemOffsets and onDraw decide group starts through isGroupFirst, so the gaps
 * and the drawn titles stay in step. The setters return this for chaining and only change values
 * read on later passes.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyralin.meihu.widget.recyclerview.widget.ISuspensionInterface;

import java.util.List;

/**
 * 分组悬停标题: a title row above the first item of each group (items with the same suspension
 * tag), and the current group's title kept at the top of the list, pushed up by the next one.
 */
public class SortSuspensionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The caller's list is kept by reference, not copied. RecyclerView positions index straight
     * into it, so its order must match the adapter's.
     */
    private List<? extends ISuspensionInterface> mDatas;
    private Paint mTextPaint;
    private Paint mBgPaint;
    private int mTitleHeight;
    private int mTitlePaddingLeft;

    public SortSuspensionItemDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(12 * density);
        mBgPaint = new Paint();
        // Defaults are 25dp title rows, 12dp text and a 16dp text inset. The colour setters have
        // no default here, so the Paint's own colours apply until they are called.
        mTitleHeight = (int) (25 * density);
        mTitlePaddingLeft = (int) (16 * density);
    }

    public SortSuspensionItemDecoration setTitleFontColor(int color) {
        mTextPaint.setColor(color);
        return this;
    }

    public SortSuspensionItemDecoration setTitleBgColor(int color) {
        mBgPaint.setColor(color);
        return this;
    }

    public SortSuspensionItemDecoration setTitleFontSize(int size) {
        mTextPaint.setTextSize(size);
        return this;
    }

    public SortSuspensionItemDecoration setTitleHeight(int height) {
        mTitleHeight = height;
        return this;
    }

    public SortSuspensionItemDecoration setTitlePaddingLeft(int paddingLeft) {
        mTitlePaddingLeft = paddingLeft;
        return this;
    }

    private String getTag(int position) {
        return mDatas.get(position).getSuspensionTag();
    }

    /**
     * true when the item at position starts a group that shows a title.
     */
    private boolean isGroupFirst(int position) {
        // Out-of-range positions, hidden items and null tags never start a group.
        if (position < 0 || position >= mDatas.size() || !mDatas.get(position).isShowSuspension()
                || getTag(position) == null) {
            return false;
        }
        // A group starts at position 0 or wherever the tag differs from the previous item's. A
        // null previous tag counts as different, since equals(null) is false.
        return position == 0 || !getTag(position).equals(getTag(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (isGroupFirst(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (isGroupFirst(position)) {
                // The title fills the gap above the child's top margin. A child with top 100,
                // margin 0 and a 25px title height gets a title from 75 to 100.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, bottom - mTitleHeight, right, bottom, getTag(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = ((RecyclerView.LayoutParams) first.getLayoutParams()).getViewLayoutPosition();
        // The first visible child's own item must show a title; otherwise no pinned title is
        // drawn.
        if (position < 0 || position >= mDatas.size() || !mDatas.get(position).isShowSuspension()
                || getTag(position) == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // 下一组的标题顶上来时把当前标题推上去
        if (isGroupFirst(position + 1) && first.getBottom() < top + mTitleHeight) {
            // With padding 0 and title height 25, a first child ending at 10 moves the title to
            // -15..10. Its bottom then follows the child's bottom up and off the list.
            top = first.getBottom() - mTitleHeight;
        }
        c.save();
        // Clipping to the padded area hides the part of a pushed title that rises above the top
        // padding.
        c.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());
        drawTitle(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                top + mTitleHeight, getTag(position));
        c.restore();
    }

    private void drawTitle(Canvas c, int left, int top, int right, int bottom, String title) {
        c.drawRect(left, top, right, bottom, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the text vertically. Ascent is negative, so top 0, bottom 25, ascent -11 and
        // descent 3 give a baseline of (25 + 11 - 3) / 2 = 16.5.
        float baseline = (top + bottom - fm.ascent - fm.descent) / 2;
        c.drawText(title, left + mTitlePaddingLeft, baseline, mTextPaint);
    }
}
