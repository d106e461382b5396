/*
 * Computes the gaps of a grid: with spanCount columns, spacing pixels lie between columns and
 * between rows, and with includeEdge the outer edges get spacing too. Each column's share of the
 * gaps is worked out from its index, so all columns get the same total inset and stay the same
 * width.
 */
package com.cyralin.meihu.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距：每列之间、每行之间都留 spacing 像素，includeEdge 为 true 时四周边缘也留同样的间距
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public PaddingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Each column gives up the same share of the gaps, so all columns stay the same width.
        if (includeEdge) {
            // Example with 3 columns and 30px: columns get left/right 30/10, 20/20 and 10/30, so
            // each gap is 10+20 = 30 and each column loses 40.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap; every row gets a bottom gap.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Example with 3 columns and 30px: left/right are 0/20, 10/10 and 20/0, so the inner
            // gaps are 30, the outer edges 0 and each column loses 20.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get their gap above, so no gap appears at the top or bottom.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
