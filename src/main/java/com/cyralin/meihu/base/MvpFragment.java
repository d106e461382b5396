/*
 * Because onCreate precedes onCreateView, the presenter already exists when processLogic runs;
 * release comes after the base class has dismissed its dialog.
 */
package com.cyralin.meihu.base;

import android.os.Bundle;

import com.cyralin.meihu.presenter.IBasePresenter;

/**
 * 带 Presenter 的 Fragment：onCreate 时由 initPresenter() 创建，onDestroy 时释放
 */
public abstract class MvpFragment<P extends IBasePresenter> extends BaseFragment {

    protected P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initPresenter may return null, and release is then skipped.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    protected abstract P initPresenter();
}
