/*
 * Binds MainActivity's pager and the text and icon views of its three tabs, and sends clicks on
 * the three tab layouts to the activity's onClick. The layouts are not stored in activity fields;
 * this object keeps them so that unbind can remove their listeners. unbind nulls every field it
 * assigned, detaches the listeners and clears target, and a second unbind throws.
 */
package com.cyralin.meihu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyralin.meihu.R;
import com.cyralin.meihu.widget.CustomViewPager;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    private View viewLayoutRecommend;

    private View viewLayoutLives;

    private View viewLayoutFinance;

    @UiThread
    public MainActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the layout lacks the id or the view has another type, so the
        // layout has to contain all of these views.
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", CustomViewPager.class);
        target.tvRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
        target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
        target.tvAttention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tvAttention'", TextView.class);
        target.ivAttention = Utils.findRequiredViewAsType(source, R.id.iv_attention, "field 'ivAttention'", ImageView.class);
        target.tvFinance = Utils.findRequiredViewAsType(source, R.id.tv_Finance, "field 'tvFinance'", TextView.class);
        target.ivFinance = Utils.findRequiredViewAsType(source, R.id.iv_Finance, "field 'ivFinance'", ImageView.class);
        // The tab layouts only get a listener, so the error text names the method and no field.
        view = Utils.findRequiredView(source, R.id.layout_recommend, "method 'onClick'");
        viewLayoutRecommend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // One onClick serves all three tabs; the activity tells them apart by the id of
                // p0.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_lives, "method 'onClick'");
        viewLayoutLives = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_Finance, "method 'onClick'");
        viewLayoutFinance = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target doubles as the "still bound" flag.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.pager = null;
        target.tvRecommend = null;
        target.ivRecommend = null;
        target.tvAttention = null;
        target.ivAttention = null;
        target.tvFinance = null;
        target.ivFinance = null;

        // The layouts are reached through this object's own fields, because the activity has no
        // field for them.
        viewLayoutRecommend.setOnClickListener(null);
        viewLayoutRecommend = null;
        viewLayoutLives.setOnClickListener(null);
        viewLayoutLives = null;
        viewLayoutFinance.setOnClickListener(null);
        viewLayoutFinance = null;

        // Cleared last, so a repeated unbind throws at the check above.
        this.target = null;
    }
}
