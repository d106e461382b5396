/*
 * Root view contract; each extending view must implement initView for its own setup.
 */
package com.cyralin.meihu.iView;

/**
 * view层的抽象最上层的view
 */
public interface IBaseView {

    void initView();
}
