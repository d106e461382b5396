/*
 * A plain ScrollView subtype with no behaviour of its own; each of its three constructors only
 * passes its arguments to the matching ScrollView constructor.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 书籍详情页的内容滚动布局，滚动和触摸的监听由页面自己设置
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
