/*
 * GridView that measures to its full content height, so an enclosing ScrollView does the
 * scrolling.
 */
package com.cyralin.meihu.widget.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不自己滚动的GridView，高度撑开显示全部内容，用在ScrollView里
 */
public class OtherGridView extends GridView {

    public OtherGridView(Context context) {
        super(context);
    }

    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid grow to show all its rows. The value is shifted
        // right by two because a measure spec keeps its mode in the top two bits, leaving 30 bits
        // for the size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
