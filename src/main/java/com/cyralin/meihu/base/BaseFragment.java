/*
 * Gives each subclass the same setup: onAttach stores the context and host activity, and
 * onCreateView inflates the subclass layout, binds its views with ButterKnife, hands over the
 * arguments and only then calls processLogic, so bound views and argument fields are ready there.
 * onDestroyView unbinds the views, and onDestroy dismisses the loading dialog, which the first
 * showDialog creates and later calls reuse.
 */
package com.cyralin.meihu.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyralin.meihu.widget.CustomDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类：布局、ButterKnife、参数、加载框
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set on each onCreateView and not cleared by onDestroyView, unlike getView(), which
     * requireView checks.
     */
    protected View mRootView;
    protected Context mContext;
    protected FragmentActivity mActivity;

    private Unbinder mUnbinder;
    private CustomDialog mDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Null until onAttach runs, so showDialog does nothing before then.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getContentViewId(), container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        // Called before processLogic so values read from the bundle are in place when it runs.
        getArgument(getArguments());
        processLogic();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            // Cleared so a repeated call does not unbind twice; the next onCreateView binds again.
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    /**
     * 根布局；在 onCreateView 之前或 onDestroyView 之后调用时抛出 IllegalStateException
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    protected abstract int getContentViewId();

    /**
     * onCreateView 中、布局加载后调用
     */
    protected abstract void processLogic();

    /**
     * 参数（getArguments()，可能为 null）
     */
    protected void getArgument(Bundle bundle) {
    }

    public void showDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // Built once for the activity known at that moment, then reused by later calls.
            if (mDialog == null) {
                mDialog = CustomDialog.instance(mActivity);
            }
            mDialog.show();
        }
    }

    public void hideDialog() {
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    public void dismissDialog() {
        // Only a showing dialog is dismissed; the cached instance is kept either way.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
