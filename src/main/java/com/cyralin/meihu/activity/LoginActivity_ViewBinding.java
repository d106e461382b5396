/*
 * Connects LoginActivity's view fields to the views in its layout and sends clicks on four of them
 * to the activity's onViewClicked. The constructor looks up each view by id in source, casts it to
 * the field's type and assigns it. The clickable views are also kept in this object so that unbind
 * can detach their listeners. unbind undoes all of this: it nulls the activity's fields, removes
 * the listeners and drops the target, so a second call throws.
 */
package com.cyralin.meihu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyralin.meihu.R;
import com.cyralin.meihu.widget.CustomEditInputView;
import com.cyralin.meihu.widget.LineEditText;
import com.cyralin.meihu.widget.SmsCodeTextView;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
    /**
     * Set to null by unbind, and used as the marker that the bindings were already cleared.
     */
    protected T target;

    /**
     * The clickable views are kept here and not read back from target, because unbind nulls
     * target's fields before it removes the listeners.
     */
    private View viewTvSendSms;

    private View viewTvLogin;

    private View viewImClose;

    private View viewTvDsc;

    @UiThread
    public LoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
        target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", LineEditText.class);
        // A view with a click handler is found as a plain View first and then cast, so the same
        // reference is stored in the field, kept for unbind and given the listener.
        view = Utils.findRequiredView(source, R.id.tv_sendSms, "field 'tvSendSms' and method 'onViewClicked'");
        target.tvSendSms = Utils.castView(view, R.id.tv_sendSms, "field 'tvSendSms'", SmsCodeTextView.class);
        viewTvSendSms = view;
        // ButterKnife's debouncing listener ignores a click that arrives before the previous one
        // has been handled, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four clickable views share onViewClicked, so the activity has to tell them
                // apart by the id of p0.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
        target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
        viewTvLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.edCode = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'edCode'", CustomEditInputView.class);
        view = Utils.findRequiredView(source, R.id.tv_dsc, "field 'tvDsc' and method 'onViewClicked'");
        target.tvDsc = Utils.castView(view, R.id.tv_dsc, "field 'tvDsc'", TextView.class);
        viewTvDsc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.im_close, "field 'imClose' and method 'onViewClicked'");
        target.imClose = Utils.castView(view, R.id.im_close, "field 'imClose'", ImageView.class);
        viewImClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llDesLayout = Utils.findRequiredViewAsType(source, R.id.ll_des_layout, "field 'llDesLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The null target is the only guard against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvAppName = null;
        target.edPhone = null;
        target.tvSendSms = null;
        target.tvLogin = null;
        target.edCode = null;
        target.tvDsc = null;
        target.imClose = null;
        target.llDesLayout = null;

        // Removing the listeners drops the anonymous classes, which hold the activity through the
        // final target parameter.
        viewTvSendSms.setOnClickListener(null);
        viewTvSendSms = null;
        viewTvLogin.setOnClickListener(null);
        viewTvLogin = null;
        viewImClose.setOnClickListener(null);
        viewImClose = null;
        viewTvDsc.setOnClickListener(null);
        viewTvDsc = null;

        // Cleared last, so any later unbind hits the check at the top.
        this.target = null;
    }
}
