/*
 * ListView that measures to its full content height, so an enclosing ScrollView does the
 * scrolling.
 */
package com.cyralin.meihu.widget.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不自己滚动的ListView，高度撑开显示全部内容，用在ScrollView里
 */
public class OtherListView extends ListView {

    public OtherListView(Context context) {
        super(context);
    }

    public OtherListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the list grow to show every item. The shift by two keeps
        // the size within the 30 bits a measure spec leaves below its mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
