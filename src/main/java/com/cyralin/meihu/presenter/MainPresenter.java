/*
 * Presenter for the main view; it makes no requests and only inherits init and release from the
 * base.
 */
package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.iView.MainView;

public class MainPresenter extends IBasePresenter<MainView> {
    public MainPresenter(MainView mIView, Context mContext) {
        super(mIView, mContext);
    }
}
