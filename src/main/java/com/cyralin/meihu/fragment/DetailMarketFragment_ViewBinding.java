/*
 * Butter Knife view binding for DetailMarketFragment: the constructor looks up the web view and
 * the swipe layout by id and stores them in the fragment, and unbind sets both fields back to
 * null. Lookups throw when an id is missing or has the wrong type, and a second unbind throws.
 */
package com.cyralin.meihu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralin.meihu.R;
import com.cyralin.meihu.widget.ScrollWebView;
import com.cyralin.meihu.widget.VerticalSwipeRefreshLayout;

public class DetailMarketFragment_ViewBinding<T extends DetailMarketFragment> implements Unbinder {
    protected T target;

    @UiThread
    public DetailMarketFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.marketWebView = Utils.findRequiredViewAsType(source, R.id.market_webView, "field 'marketWebView'", ScrollWebView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", VerticalSwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.marketWebView = null;
        target.swipeLayout = null;

        this.target = null;
    }
}
