/*
 * Butter Knife view binding for BookMarketFragment: the constructor finds five views by id in the
 * inflated layout and stores them in the fragment's fields, and unbind clears those fields again.
 * Only one unbind is allowed per binding.
 */
package com.cyralin.meihu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyralin.meihu.R;
import com.cyralin.meihu.widget.CustomViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BookMarketFragment_ViewBinding<T extends BookMarketFragment> implements Unbinder {
    protected T target;

    @UiThread
    public BookMarketFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the id is absent from the layout or the view has a different type.
        target.vpMarket = Utils.findRequiredViewAsType(source, R.id.vp_market, "field 'vpMarket'", CustomViewPager.class);
        target.indicatorMarket = Utils.findRequiredViewAsType(source, R.id.indicator_market, "field 'indicatorMarket'", MagicIndicator.class);
        target.tvRecommTopSreach = Utils.findRequiredViewAsType(source, R.id.tv_recomm_top_sreach, "field 'tvRecommTopSreach'", ImageView.class);
        target.llIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'llIndicator'", LinearLayout.class);
        // vLine only needs to be a plain View, so no type check is made.
        target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vpMarket = null;
        target.indicatorMarket = null;
        target.tvRecommTopSreach = null;
        target.llIndicator = null;
        target.vLine = null;

        this.target = null;
    }
}
