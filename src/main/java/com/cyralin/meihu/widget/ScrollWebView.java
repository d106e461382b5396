package com.cyralin.meihu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可以监听滚动位置的webview
 */
public class ScrollWebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public interface OnScrollChangedCallback {
        /**
         * Gets the new scroll position, then the old one: x, y, oldx, oldy. The second value is
         * the page's scroll distance from the top, which the market header uses as its alpha.
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
